/*
 * Wraps a RefreshListView in a FrameLayout, with a full-size status overlay above it that shows a
 * progress bar or a message with an icon. changeTo switches among NORMAL, LOAD, EMPTY and ERROR
 * and remembers the current mode. Entering LOAD calls the list listener's onRefresh, and
 * stopRefresh later picks the next mode from the outcome and from whether the adapter holds
 * anything beyond header and footer views. List settings come from XML attributes read in the
 * constructor, and most public methods forward to the inner list.
 */
package v.Widget.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.cj.R;

public class PullListView extends FrameLayout {
	public final static int NORMAL = 0;
	public final static int LOAD = 1;
	public final static int EMPTY = 2;
	public final static int ERROR = 3;
	/**
	 * Kept in step with the list by the setters; initListView reads both once at construction,
	 * when pull-load is still off.
	 */
	public boolean mEnablePullRefresh = true;
	public boolean mEnablePullLoad;
	boolean mEnableFooterDivider = true;
	boolean mEnableHeaderDivider = true;
	boolean mIsLoadFirst = false;
	/**
	 * Starts as NORMAL, so an early changeTo(NORMAL) is ignored.
	 */
	int mCurrentMode = NORMAL;
	/**
	 * Whether overlay touches fall through to the list; set true only by EMPTY and reset to false
	 * by LOAD and ERROR.
	 */
	boolean mCanPullListview = false;
	RefreshListView mListView;
	View mView;
	Drawable mDivider;
	int mDividerHeight;
	int mFoucsMode;
	Drawable mListSelector;
	int mCacheColorHint;
	Drawable mProgressDrawable;
	Drawable mErrorDrawable;
	Drawable mEmptyDrawable;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read before initListView, which applies them; header and footer dividers
		// default to false and focus to FOCUS_BLOCK_DESCENDANTS.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PullListView);
		mDivider = typedArray.getDrawable(R.styleable.PullListView_Divider);
		mDividerHeight = typedArray.getDimensionPixelOffset(
				R.styleable.PullListView_DividerHeight, 0);
		mFoucsMode = typedArray.getInteger(
				R.styleable.PullListView_DescendantFocusability,
				ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mEnableFooterDivider = typedArray
				.getBoolean(R.styleable.PullListView_FooterDividersEnabled,
						false);
		mEnableHeaderDivider = typedArray
				.getBoolean(R.styleable.PullListView_HeadererDividersEnabled,
						false);
		mListSelector = typedArray
				.getDrawable(R.styleable.PullListView_ListSelector);
		mCacheColorHint = typedArray.getColor(
				R.styleable.PullListView_CacheColorHint, 0);
		mProgressDrawable = typedArray
				.getDrawable(R.styleable.PullListView_ProgressDrawable);
		mErrorDrawable = typedArray
				.getDrawable(R.styleable.PullListView_ErrorDrawable);
		mEmptyDrawable = typedArray
				.getDrawable(R.styleable.PullListView_EmptyDrawable);
		mIsLoadFirst = typedArray
				.getBoolean(R.styleable.PullListView_isloadfirst, false);
		typedArray.recycle();
		// The list is added before the overlay, so the overlay, as the later FrameLayout child,
		// draws on top and gets touches first.
		initListView();
		initProgress();

		/**
		 * 不可下拉时由提示视图消费触摸事件
		 */
		mView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch; in EMPTY mode false lets it fall through to
				// the list beneath, which then still receives the gesture.
				return !mCanPullListview;

			}
		});

	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mListView.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mListView.setPullLoadEnable(enable);

	}

	public void addHeadviewWidget_Viewpager(View v) {
		mListView.addView_ViewPager(v);
	}

	void initListView() {
		mListView = new RefreshListView(getContext());
		mListView.setPullLoadEnable(mEnablePullLoad);
		mListView.setPullRefreshEnable(mEnablePullRefresh);
		// Divider, selector and cache colour hint are applied only when set (non-null or
		// non-zero), leaving the list's own defaults otherwise.
		if (mDivider != null)
			mListView.setDivider(mDivider);
		mListView.setDividerHeight(mDividerHeight);
		mListView.setDescendantFocusability(mFoucsMode);
		mListView.setFooterDividersEnabled(mEnableFooterDivider);
		mListView.setHeaderDividersEnabled(mEnableHeaderDivider);
		if (mListSelector != null) {
			mListView.setSelector(mListSelector);
		}
		if (mCacheColorHint != 0) {
			mListView.setCacheColorHint(mCacheColorHint);
		}
		addView(mListView);
	}

	public void setIListViewListener(RefreshListView.IListViewListener iListViewListener) {
		mListView.setIListViewListener(iListViewListener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mListView.setOnItemClickListener(l);

	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
		mListView.setOnItemLongClickListener(l);

	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) {
		mListView.setOnItemSelectedListener(l);
	}

	/**
	 * A request for the mode already shown is ignored, so a second LOAD does not call onRefresh
	 * again and a new ERROR message does not replace the old one; an unknown mode changes nothing
	 * on screen but is still stored.
	 */
	public void changeTo(int mode, String msg) {
		if (mView == null) {
			Log.e("error", "mview == null");
			return;
		} else if (mCurrentMode == mode) {
			return;
		}
		switch (mode) {
		case LOAD:
			mCanPullListview = false;
			showProgress();
			break;
		case NORMAL:
			showNormal();
			break;
		case EMPTY:
			showEmptyMessage(msg);
			break;
		case ERROR:
			mCanPullListview = false;
			showRetryMessage(msg);
			break;
		}
		mCurrentMode = mode;
	}

	// 显示进度复条
	void showProgress() {
		mView.setVisibility(View.VISIBLE);
		mView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.textViewMessage).setVisibility(View.GONE);
		// Calls onRefresh on the list's listener directly, so one should be set with
		// setIListViewListener before any LOAD, including the delayed one from isloadfirst.
		mListView.getListViewListener().onRefresh();
	}

	/**
	 * A GONE overlay receives no touches, so mCanPullListview need not change here.
	 */
	void showNormal() {
		mView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	// 显示错误信息
	void showRetryMessage(String msg) {

		mView.setVisibility(View.VISIBLE);
		mView.findViewById(R.id.progressBar).setVisibility(View.GONE);
		TextView textView = (TextView) mView
				.findViewById(R.id.textViewMessage);
		textView.setVisibility(View.VISIBLE);
		textView.setText(msg);
		// Falls back to ic_error when no ErrorDrawable attribute was given.
		Drawable dw = getResources().getDrawable(R.drawable.ic_error);
		textView.setCompoundDrawablesWithIntrinsicBounds(null,
				mErrorDrawable != null ? mErrorDrawable : dw, null, null);
		// Tapping the message retries: the mode is ERROR, so LOAD passes the same-mode check and
		// triggers onRefresh.
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTo(LOAD, null);
			}
		});
	}

	// 显示空数据
	void showEmptyMessage(String msg) {
		mView.setVisibility(View.VISIBLE);
		mCanPullListview = true;

		mView.findViewById(R.id.progressBar).setVisibility(View.GONE);
		TextView textView = (TextView) mView.findViewById(R.id.textViewMessage);
		textView.setVisibility(View.VISIBLE);
		textView.setText(msg);
		// Clears a retry listener left from an earlier ERROR, so tapping the empty message does
		// nothing.
		textView.setOnClickListener(null);
		Drawable dw = getResources().getDrawable(R.drawable.ic_empty);
		textView.setCompoundDrawablesWithIntrinsicBounds(null,
				mEmptyDrawable != null ? mEmptyDrawable : dw, null, null);

	}

	void initProgress() {
		mView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_pulllistview, null);
		mView.findViewById(R.id.progressBar);
		addView(mView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mView.setVisibility(View.GONE);

		// The post runs 100 ms after the constructor returns, on the constructing thread's looper,
		// so a listener set right after inflation is in place before LOAD calls onRefresh.
		if (mIsLoadFirst) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					changeTo(LOAD, null);

				}
			}, 100);

		}

	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public ListAdapter getAdapter() {

		return mListView.getAdapter();
	}

	public void removeFootView() {
		if (mListView != null) {
			mListView.removeFootView();
		}
	}

	public void removeHeadView() {
		if (mListView != null) {
			mListView.removeHeadView();
		}
	}

	/**
	 * state is the outcome; when the adapter count equals header plus footer views (e.g. count 2
	 * with one of each), a failure with an exception shows ERROR with its message and a success
	 * shows EMPTY; anything else, including a failure with data or a null exception, returns to
	 * NORMAL.
	 */
	public void stopRefresh(boolean state, Throwable e) {
		mListView.stopRefresh(state);
		if (!state && e != null
				&& mListView.getAdapter().getCount() == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
			changeTo(ERROR, e.getMessage());

		} else if (state
				&& mListView.getAdapter().getCount() == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
			changeTo(EMPTY, getContext().getString(R.string.empty_nodata));
		} else {
			changeTo(NORMAL, null);
		}
	}

	public void stopLoadMore() {
		mListView.stopLoadMore();
	}

	public RefreshListView getListView() {

		return mListView;
	}

}
