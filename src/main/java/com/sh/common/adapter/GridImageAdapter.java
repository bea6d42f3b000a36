/*
 * Backs a RecyclerView grid of picked media: one cell for each LocalMedia in list, plus an add
 * cell at the end when mChoose is nonzero and fewer than selectMax items are picked. Every cell
 * uses the same layout, and onBindViewHolder tells the add cell from a picture by its position
 * alone. Taps go through Holder.onClick, which sends add (type 0) and delete (type 1) to
 * onAddPicClickListener and any other tap to OnItemClickListener. The adapter never removes an
 * item itself.
 */
package com.sh.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sh.common.R;
import com.sh.common.util.FrescolUtill;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the picked media, each with a delete control, followed by an add cell while fewer than
 * the max are picked. A choose of 0 offers no add cell (no media type chosen yet).
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.Holder> {

    public interface onAddPicClickListener {
        /** type 0: the add cell was tapped; 1: delete the item at position. */
        void onAddPicClick(int type, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    static final int TYPE_ADD = 1, TYPE_PICTURE = 2;
    LayoutInflater mInflater;
    onAddPicClickListener mOnAddPicClickListener;
    OnItemClickListener mOnItemClickListener;
    /**
     * setList stores the caller's list as it is and calls no notify method, so refreshing the grid
     * is left to the caller.
     */
    List<LocalMedia> list = new ArrayList<>();
    int selectMax = 9;
    int mChoose;

    public GridImageAdapter(Context context, onAddPicClickListener listener, int choose) {
        mInflater = LayoutInflater.from(context);
        mOnAddPicClickListener = listener;
        mChoose = choose;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: selectMax 9 with 3 picked gives 4 cells; with 9 picked, or with mChoose 0, the
        // count is just list.size().
        return list.size() + (mChoose != 0 && list.size() < selectMax ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last picture is the add cell, and that position exists
        // only when getItemCount counted it.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because both kinds share gv_filter_image; binding decides the image
        // and whether delete shows.
        return new Holder(mInflater.inflate(R.layout.gv_filter_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.drawable.apputil_add);
            holder.delete.setVisibility(View.GONE);
        } else {
            FrescolUtill.showThumb(holder.image, "file://" + list.get(position).getPath(), 100, 100);
            holder.delete.setVisibility(View.VISIBLE);
        }
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView image;
        ImageView delete;

        Holder(View v) {
            super(v);
            image = (SimpleDraweeView) v.findViewById(R.id.apputil_image);
            delete = (ImageView) v.findViewById(R.id.apputil_delete);
            image.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder is being removed or the data changed without a new
            // layout, so the tap is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (v == delete) {
                if (mOnAddPicClickListener != null) {
                    // Taken before the callback: count == size means no add cell was showing.
                    int size = list.size(), count = getItemCount();
                    mOnAddPicClickListener.onAddPicClick(1, position);
                    // the listener removed one item; below the max the add cell comes back
                    if (count == size && getItemCount() > list.size()) {
                        // Example: 9 of 9 picked gives count 9; after the listener removes one,
                        // list has 8 and getItemCount is 9, so the add cell is inserted at 8. With
                        // mChoose 0 the count stays 8 and nothing is inserted.
                        notifyItemInserted(list.size());
                    }
                }
            } else if (getItemViewType() == TYPE_ADD) {
                // The check above uses the holder's own view type, set when it was bound, to spot
                // the add cell.
                if (mOnAddPicClickListener != null) {
                    mOnAddPicClickListener.onAddPicClick(0, position);
                }
            } else if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, v);
            }
        }
    }
}
