/*
 * Profile tab: shows the stored user's nickname and avatar and opens Setting when the ll_01 row is
 * tapped. The user is read again from the host activity on every onResume and each time the
 * fragment is shown again, so changes made in Setting appear on return. The host must be a
 * J_BaseAppCompatFragmentActivity, because initPerson casts getActivity() to it.
 */
package com.sh.common.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sh.common.R;
import com.sh.common.bean.Usr;
import com.sh.common.ui.activity.J_BaseAppCompatFragmentActivity;
import com.sh.common.ui.activity.Setting;
import com.sh.common.util.FrescolUtill;

/**
 * 首页的第二个标签：用户头像和昵称，点击进入设置。
 */
public class Person extends Fragment implements View.OnClickListener {

    SimpleDraweeView mHead;
    TextView tv_nicheng;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_person, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHead = (SimpleDraweeView) view.findViewById(R.id.imageView1);
        tv_nicheng = (TextView) view.findViewById(R.id.tv_nicheng);
        // Only ll_01 gets this listener, so onClick needs no check of v.
        view.findViewById(R.id.ll_01).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initPerson();
    }

    /**
     * 标签切换时是 show/hide，重新显示时刷新用户信息。
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide do not run onResume, so the refresh is needed here as well.
        if (!hidden) {
            initPerson();
        }
    }

    void initPerson() {
        Usr usr = ((J_BaseAppCompatFragmentActivity) getActivity()).Usr();
        // A user with no name sets null, which a TextView shows as empty text; an empty head pic
        // clears the image in showThumb, and any other is decoded at 64 x 64 dp.
        tv_nicheng.setText(usr.getName());
        FrescolUtill.showThumb(mHead, usr.getHeadPic(), 64, 64);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(), Setting.class));
    }
}
