package com.sh.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a List of T: a new row comes from bindView and newHolder, the holder is kept
 * in the row's tag, and bindData fills the row for its position.
 */
public abstract class AbstractAdapter<T, K, VH extends ViewHolder> extends BaseAdapter implements IListAdapter<VH> {

    protected LayoutInflater inflater;
    protected List<T> list;

    public AbstractAdapter(Context pContext, List<T> pObjects) {
        inflater = LayoutInflater.from(pContext);
        list = pObjects;
    }

    public void setList(List<T> pObjects) {
        list = pObjects;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            convertView = bindView(position);
            holder = newHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        bindData(holder, position);
        return convertView;
    }
}
