/*
 * Shows a two-tab home screen, each tab with its own pull-to-refresh list: tab 1 lists police
 * alerts, with the first alert moved into an image banner header, and tab 2 lists notices. Both
 * tabs share one item list and one page counter. The tab buttons, pull-refresh and load-more each
 * send a paged request whose tag and listener is the hosting activity. onSuccess and onFailed take
 * the results and filter them by protocol kind and the current type, so a reply for the other tab
 * is ignored. A page-1 reply replaces the list and a later page appends to it.
 */
package com.sh.common.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sh.common.R;
import com.sh.common.adapter.HomeAdapter;
import com.sh.common.bean.PoliceAlerts;
import com.sh.common.config.Config;
import com.sh.common.http.J_ClientApi;
import com.sh.common.http.protocol.J_IProtocol;
import com.sh.common.http.protocol.PoliceAlertsProtocol;
import com.sh.common.http.protocol.SearchNoticesProtocol;
import com.sh.common.ui.activity.IBrower;
import com.sh.common.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import v.Widget.listview.RefreshListView;

/**
 * 首页的fragment
 * @see HomeAdapter
 * @see IBrower
 *
 *
 */
public class Home extends Fragment implements RefreshListView.IListViewListener,View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Hosting activity, set in onViewCreated; every request here passes it as both tag and
     * listener, so it must be assigned before the first request.
     */
    MainActivity activity;

    private RefreshListView mPullListView;
    private TextView tv1,tv2;
    private ImageView iv1,iv2;
    private HomeAdapter mHomeAdapter;
    /**
     * Backing data shared by both tabs' adapters. Switching tabs clears it, and in tab 1 it holds
     * alerts from the second one on, because the first is moved into the banner.
     */
    List<PoliceAlerts> mPoliceAlertses = new ArrayList<>();
    private RefreshListView mPullListView02;
    private RelativeLayout mRelativeLayout;

    SimpleDraweeView simpleDraweeView;
    TextView mtv;
    View headView;
    /**
     * 面上 头部的布局
     */
    LinearLayout head;
    private PoliceAlerts oldPoliceAlerts;
    /**
     * 报警的第一条
     */
    PoliceAlerts firstPoliceAlers;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
    /**
     * Current tab: 1 for alerts, 2 for notices; the click, item-click, refresh, load-more and
     * result handlers all branch on it.
     */
    int type = 1;
    /**
     * 1-based page of the current tab: onLoadMore increments it before requesting, onRefresh and
     * tab switches reset it to 1, and onFailed rolls back a failed load-more.
     */
    int page = 1;
    /**
     *
     * 上下拉刷新 ListView
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化控件
        tv1 = (TextView) view.findViewById(R.id.textView1);
        tv2 = (TextView) view.findViewById(R.id.textView2);
        iv1 = (ImageView) view.findViewById(R.id.imageView1);
        iv2 = (ImageView) view.findViewById(R.id.imageView2);
        mPullListView = (RefreshListView) view.findViewById(R.id.pull01);
        mPullListView02 = (RefreshListView) view.findViewById(R.id.pull02);
        // The alerts tab is the default, so the notices list starts hidden.
        mPullListView02.setVisibility(View.GONE);
        view.findViewById(R.id.add_commodity01).setOnClickListener(this);
       //中间的按钮默认为"报警"的状态
        tv1.setTextColor(getResources().getColor(R.color.colorPrimary));
        view.findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
        tv2.setTextColor(getResources().getColor(R.color.black));
        view.findViewById(R.id.imageView2).setVisibility(View.INVISIBLE);

        //设置ListView
        mPullListView.setOnItemClickListener(this);
        mPullListView.setIListViewListener(this);
        mPullListView.setPullRefreshEnable(true);
        mPullListView.setPullLoadEnable(true);
        mPullListView02.setOnItemClickListener(this);
        mPullListView02.setPullRefreshEnable(true);
        mPullListView02.setIListViewListener(this);
        mPullListView02.setPullLoadEnable(true);
        //设置适配器
        mHomeAdapter = new HomeAdapter(getActivity(), mPoliceAlertses,1);
        view.findViewById(R.id.add_commodity02).setOnClickListener(this);
        headView = getActivity().getLayoutInflater().inflate(R.layout.home_head_item, null);
        // Alpha 127 out of 255 makes the caption strip roughly half transparent over the banner
        // image.
        headView.findViewById(R.id.ll_01).getBackground().setAlpha(127);
        simpleDraweeView = (SimpleDraweeView) headView.findViewById(R.id.imageView1);
        //计算顶部图片的高度和屏幕的比例
        ViewGroup.LayoutParams params = simpleDraweeView.getLayoutParams();
        int screenWidth = Config.get().getScreenWidth();
        // The banner height is half the screen width, giving a 2:1 image; for example, a width of
        // 1080 px gives 1080 * 100 / 200 = 540 px.
        int imgHeight = screenWidth * 100 / 200;
        params.height = imgHeight;
        simpleDraweeView.setLayoutParams(params);
        mtv = (TextView) headView.findViewById(R.id.tv_title);
        // The banner header is added before setAdapter, which older ListView versions require for
        // header views.
        mPullListView.addHeaderView(headView);
        mPullListView.setAdapter(mHomeAdapter);
        activity = (MainActivity) getActivity();
        //请求网络,第一次进入 显示报警信息!
        J_ClientApi.get().makeRequest(new PoliceAlertsProtocol(""+page).tag(activity),
                activity, J_ClientApi.ProtocolType.TEXT);
        //图片点击的跳转!

        mRelativeLayout = (RelativeLayout) headView.findViewById(R.id.ll_head);
        // Opens the detail screen for the banner alert with mode extra 0; the null check covers
        // taps made before the first page has arrived.
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstPoliceAlers != null) {
                    startActivity(new Intent(getActivity(), IBrower.class).putExtra(IBrower.class.getSimpleName(), 0).putExtra("id", firstPoliceAlers.getId()));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab button shows its own list, highlights its label, clears the shared data, resets
        // page to 1 and requests page 1. A fresh adapter with that tab's mode is then set on that
        // tab's list.
        switch (v.getId()) {
            case R.id.add_commodity01:
                type = 1;
                mPullListView02.setVisibility(View.GONE);
                mPullListView.setVisibility(View.VISIBLE);
                tv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv1.setVisibility(View.VISIBLE);
                tv2.setTextColor(getResources().getColor(R.color.black));
                iv2.setVisibility(View.INVISIBLE);
                //清空集合内的数据!重新设置数据
                mPoliceAlertses.clear();
                page = 1;
                //请求网络
                J_ClientApi.get().makeRequest(new PoliceAlertsProtocol(""+page).tag(activity),
                        activity, J_ClientApi.ProtocolType.TEXT);
                // The new adapter wraps the same list, now empty; the reply handled in onSuccess
                // fills it.
                mHomeAdapter = new HomeAdapter(getActivity(), mPoliceAlertses,1);
                mPullListView.setAdapter(mHomeAdapter);
                break;
            case R.id.add_commodity02:
                type = 2;
                mPullListView02.setVisibility(View.VISIBLE);
                mPullListView.setVisibility(View.GONE);
                tv2.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv1.setVisibility(View.INVISIBLE);
                tv1.setTextColor(getResources().getColor(R.color.black));
                iv2.setVisibility(View.VISIBLE);
                mPoliceAlertses.clear();
                page = 1;
                J_ClientApi.get().makeRequest(new SearchNoticesProtocol(""+page).tag(activity),
                        activity, J_ClientApi.ProtocolType.TEXT);
                mHomeAdapter = new HomeAdapter(getActivity(), mPoliceAlertses,2);
                mPullListView02.setAdapter(mHomeAdapter);

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // In tab 1, data rows sit two positions after the list start, so index = position - 2; for
        // example, tapping position 3 opens mPoliceAlertses[1]. Position 1 is the banner row, and
        // tapping it only re-binds the banner listener, which opens firstPoliceAlers.
        if (type==1){
            Log.d("333333333333", "post: "+position);
            Log.d("333333333333", "post: "+mPoliceAlertses.size());
            if (position==1){
                mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (firstPoliceAlers != null) {
                            startActivity(new Intent(getActivity(), IBrower.class).putExtra(IBrower.class.getSimpleName(), 0).putExtra("id", firstPoliceAlers.getId()));
                        }
                    }
                });
            }else {
                //跳转界面
                startActivity(new Intent(getActivity(), IBrower.class).putExtra(IBrower.class.getSimpleName(), 0).putExtra("id", mPoliceAlertses.get(position - 2).getId()));
            }
        }else {
            // Tab 2 has no banner, so only one row precedes the data: position 1 opens index 0.
            // The mode extra is 1 here, against 0 for alerts.
            startActivity(new Intent(getActivity(), IBrower.class).putExtra(IBrower.class.getSimpleName(), 1).putExtra("id", mPoliceAlertses.get(position - 1).getId()));
        }

    }

    /**
     * Handles a successful page reply. Alert replies are used only while type is 1, and notice
     * replies only while type is 2.
     */
    public void onSuccess(J_IProtocol j_iProtocol, String response) {
        //判断是警报信息
        if (j_iProtocol instanceof PoliceAlertsProtocol && type == 1) {
            PoliceAlertsProtocol resp = (PoliceAlertsProtocol) j_iProtocol;
            int empty = resp.getEmpty();
            // Page 1 replaces the rows, so a refresh does not duplicate what is already shown.
            if (page==1) {
                mPoliceAlertses.clear();
            }
            mPoliceAlertses.addAll(resp.getResponse());
            //设置ListView是否可以加载
            mPullListView.setPullLoadEnable(page < resp.getAll_page() ? true : false);
            if (page==1){
                mPullListView.stopRefresh(true);
            }else {
                mPullListView.stopLoadMore();
            }
            //判断界面显示的由两种
            if (empty == 1&&page==1) {
                //对的请求的数据进行,没有数据进行 界面的更改!
                mPullListView.removeHeaderView(headView);
            } else {
                Log.e("66666666", "onSuccess: " + mPullListView.getHeaderViewsCount());
                if (mPullListView.getHeaderViewsCount() == 1&&page==1) {
                    mPullListView.addHeaderView(headView);
                }
                //图片的更新
                if (page==1){
                    // On page 1 the first alert becomes the banner and is removed from the list,
                    // so it is not also shown as a row.
                    firstPoliceAlers = mPoliceAlertses.get(0);
                    //界面在顶部
                    simpleDraweeView.setImageURI(Uri.parse(mPoliceAlertses.get(0).getImageUrl()));
                    mtv.setText(mPoliceAlertses.get(0).getContent());
                    mPoliceAlertses.remove(0);
                    mHomeAdapter.notifyDataSetChanged();
                }else {
                    // Later pages keep the banner on the alert saved from page 1.
                    simpleDraweeView.setImageURI(Uri.parse(firstPoliceAlers.getImageUrl()));
                    mtv.setText(firstPoliceAlers.getContent());
                    mHomeAdapter.notifyDataSetChanged();
                }
            }
            mHomeAdapter.setList(mPoliceAlertses);
        }

        //通告信息
        if (j_iProtocol instanceof SearchNoticesProtocol && type == 2){

            SearchNoticesProtocol resp = (SearchNoticesProtocol) j_iProtocol;
            if (page==1) {
                mPoliceAlertses.clear();
            }
            mPoliceAlertses.addAll(resp.getResponse());
            mPullListView02.setPullLoadEnable(page < resp.getAll_page() ? true : false);
            if (page==1){
                mPullListView02.stopRefresh(true);
            }else {
                mPullListView02.stopLoadMore();
            }
            mHomeAdapter.setList(mPoliceAlertses);
        }
    }

    /**
     * The inequality returns early when the failed protocol does not belong to the current tab,
     * for example an alerts failure that arrives after switching to notices.
     */
    public void onFailed(J_IProtocol j_iProtocol, Exception e) {
        if ((j_iProtocol instanceof PoliceAlertsProtocol) != (type == 1)) {
            return;
        }
        RefreshListView list = type == 1 ? mPullListView : mPullListView02;
        if (page == 1) {
            list.stopRefresh(false);
        } else {
            // Undoes onLoadMore's increment so the next load-more asks for the same page again: if
            // page 3 fails, page goes back to 2 and the next load requests 3.
            page--;
            list.stopLoadMore();
        }
    }
    //下拉刷新
    @Override
    public void onRefresh() {
        //判断接口进行刷新,如果是警报的接口,进行更新
        if (type==1){
          // Refresh restarts at page 1; the old rows stay until the reply arrives and onSuccess
          // replaces them.
          page = 1;
          J_ClientApi.get().makeRequest(new PoliceAlertsProtocol(""+page).tag(activity),
            activity, J_ClientApi.ProtocolType.TEXT);
        }else {
            page = 1;
            J_ClientApi.get().makeRequest(new SearchNoticesProtocol(""+page).tag(activity),
                    activity, J_ClientApi.ProtocolType.TEXT);
        }


    }
    //加载更多
    @Override
    public void onLoadMore() {
        //判断接口调用的是 那个接口
        if (type==1){
            // Incremented before the request so onSuccess sees the page being loaded.
            page++;
            J_ClientApi.get().makeRequest(new PoliceAlertsProtocol(""+page).tag(activity),
                    activity, J_ClientApi.ProtocolType.TEXT);
        }else {
            page ++;
            J_ClientApi.get().makeRequest(new SearchNoticesProtocol(""+page).tag(activity),
                    activity, J_ClientApi.ProtocolType.TEXT);
        }
    }
}
