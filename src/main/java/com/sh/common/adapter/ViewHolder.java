/*
 * Base class for row holders. It keeps the row view in the package-visible field v.
 */
package com.sh.common.adapter;

import android.view.View;

public abstract class ViewHolder {

    View v;

    public ViewHolder(View v) {
        this.v = v;
    }

}
