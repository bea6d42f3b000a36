package v.Widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.cj.R;

/**
 * ListView with a pull-to-refresh header (always header 0, added here first) and a load-more
 * footer. Releasing a pull longer than the header height calls onRefresh; tapping the footer or
 * scrolling to the last row calls onLoadMore while loading is enabled.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface IListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** A finger move of n pixels opens the header by n / PULL_RATIO. */
	private static final float PULL_RATIO = 2f;

	private IListViewListener mListener;
	private final LinearLayout mHeader;
	/** Inner row of the header; its height is the visible part of the header. */
	private final LinearLayout mHeaderContent;
	private final TextView mHeaderText;
	private final ProgressBar mHeaderProgress;
	/** Open height of the header while refreshing, and the pull needed to refresh. */
	private final int mHeaderHeight;
	private final LinearLayout mFooter;
	private final LinearLayout mFooterContent;
	private final TextView mFooterText;
	private final ProgressBar mFooterProgress;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	private int mScrollState = SCROLL_STATE_IDLE;
	private float mLastY = -1;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderContent = row(context);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderProgress = (ProgressBar) mHeaderContent.getChildAt(0);
		mHeaderText = (TextView) mHeaderContent.getChildAt(1);
		mHeaderText.setText(R.string.widget_pull_to_refresh);
		mHeader = new LinearLayout(context);
		mHeader.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeader, null, false);

		mFooterContent = row(context);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setMinimumHeight(mHeaderHeight * 5 / 6);
		mFooterProgress = (ProgressBar) mFooterContent.getChildAt(0);
		mFooterText = (TextView) mFooterContent.getChildAt(1);
		mFooterText.setText(R.string.widget_load_more);
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooter = new LinearLayout(context);
		mFooter.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addFooterView(mFooter, null, false);

		setOnScrollListener(this);
	}

	/** A row of a hidden small progress bar and a text. */
	private static LinearLayout row(Context context) {
		LinearLayout row = new LinearLayout(context);
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		bar.setVisibility(View.GONE);
		row.addView(bar);
		TextView text = new TextView(context);
		text.setPadding(16, 0, 16, 0);
		row.addView(text);
		return row;
	}

	public void setIListViewListener(IListViewListener listener) {
		mListener = listener;
	}

	public IListViewListener getListViewListener() {
		return mListener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable && !mRefreshing) {
			setVisibleHeight(0);
		}
	}

	/** Shows or hides the footer; hiding it also ends a running load. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			stopLoadMore();
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/** Closes the header; state tells whether the refresh succeeded (the header closes either way). */
	public void stopRefresh(boolean state) {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText(R.string.widget_pull_to_refresh);
		setVisibleHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText(R.string.widget_load_more);
	}

	/** Takes the refresh header out of the list; pulling is then off. */
	public void removeHeadView() {
		mEnablePullRefresh = false;
		removeHeaderView(mHeader);
	}

	/** Takes the load-more footer out of the list; loading is then off. */
	public void removeFootView() {
		mEnablePullLoad = false;
		removeFooterView(mFooter);
	}

	/** Adds v (e.g. a ViewPager of pictures) as a header below the refresh header. */
	public void addView_ViewPager(View v) {
		addHeaderView(v);
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / PULL_RATIO));
				if (!mRefreshing) {
					mHeaderText.setText(getVisibleHeight() > mHeaderHeight
							? R.string.widget_release_to_refresh : R.string.widget_pull_to_refresh);
				}
				// keeps the header at the top while it grows
				setSelection(0);
			}
			break;
		default:
			// up or cancel: refresh when pulled far enough, else close back
			mLastY = -1;
			if (mRefreshing) {
				setVisibleHeight(Math.min(getVisibleHeight(), mHeaderHeight));
			} else if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& getVisibleHeight() > mHeaderHeight) {
				startRefresh();
			} else {
				setVisibleHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText(R.string.widget_refreshing);
		setVisibleHeight(mHeaderHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	/** Starts one load unless loading is off or a refresh or load is running. */
	private void startLoadMore() {
		if (!mEnablePullLoad || mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText(R.string.widget_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState != SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	/** Loads more when the user's scroll brings the last row (the footer) into view. */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
