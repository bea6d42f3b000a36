/*
 * Extends ListAdapter with hooks to inflate a row view, wrap it in a holder and fill it by
 * position.
 */
package com.sh.common.adapter;

import android.view.View;
import android.widget.ListAdapter;

public interface IListAdapter<VH extends ViewHolder> extends ListAdapter{

    VH newHolder(View pView);

    View bindView(int position);

    void bindData(VH pVH, int position);
}
