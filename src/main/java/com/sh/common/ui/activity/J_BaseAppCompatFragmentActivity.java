/*
 * Base for the app's screens. onCreate registers the activity with CustomeApplication, and Usr()
 * reads the stored user back from it. supprotToolbar makes the layout's toolbar the action bar.
 * The J_Callback defaults ignore success and show a failed request's message as a toast, so
 * subclasses override onSuccess to handle answers.
 */
package com.sh.common.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import c.Activity.BaseAppCompatFragmentActivity;

import com.sh.common.CustomeApplication;
import com.sh.common.R;
import com.sh.common.bean.Usr;
import com.sh.common.http.protocol.J_Callback;
import com.sh.common.http.protocol.J_IProtocol;
import com.sh.common.ui.J_IBase;

/**
 * 应用页面的基类：登记到 CustomeApplication，提供当前用户、工具栏和请求回调的默认处理。
 */
public abstract class J_BaseAppCompatFragmentActivity extends BaseAppCompatFragmentActivity implements J_IBase, J_Callback<Object> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base class has set up, so each created instance is registered once.
        CustomeApplication.get().push((J_IBase) this);
    }

    /**
     * 已保存的用户；没有时返回一个空的 Usr。
     */
    public Usr Usr() {
        Object usr = CustomeApplication.get().get(Usr.class.getName(), null);
        // Anything stored under the class name that is not a Usr, null included, gives a new empty
        // Usr whose getters return null, so callers get an object and never null.
        return usr instanceof Usr ? (Usr) usr : new Usr();
    }

    /**
     * 把当前布局里的工具栏（R.id.id_toolbar）设为 ActionBar，左侧返回箭头关闭本页。
     * 工具栏里带自定义标题（R.id.title）时不再显示默认标题。
     */
    public void supprotToolbar() {
        // Must run after setContentView with a layout that contains R.id.id_toolbar; the toolbar
        // is kept in the base class's field.
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(toolbar.findViewById(R.id.title) == null);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelf();
            }
        });
    }

    @Override
    public <T> void onSuccess(J_IProtocol protocol, String ret) {
    }

    @Override
    public <T> void onFailed(J_IProtocol protocol, Exception e) {
        showToast(e.getMessage());
    }
}
