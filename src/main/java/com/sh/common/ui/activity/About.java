/*
 * Shows the about screen: inflates its layout, sets up the toolbar through the base activity and
 * sets the title 关于.
 */
package com.sh.common.ui.activity;

import android.os.Bundle;

import com.sh.common.R;

public class About extends J_BaseAppCompatFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        supprotToolbar();
        setTitle("关于");
    }
}
