/*
 * Binds a list of PagerModel entries to a RecyclerView of thumbnails, choosing per position
 * between a one-image and a two-image row layout and loading each image with Glide.
 * getItemViewType decides the layout, onCreateViewHolder inflates it, and DataObjectHolder looks
 * up only the image views that layout holds, which onBindViewHolder then fills. Selection lives in
 * each model's isSelected flag: setSelection rewrites the flags and rebinds the list, and binding
 * draws or clears a border from that flag. Taps are forwarded to the listener with the row's
 * layout position.
 */
package com.ixronix.lookatme.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixronix.lookatme.R;
import com.ixronix.lookatme.listeners.ItemClickListener;
import com.ixronix.lookatme.model.PagerModel;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.DataObjectHolder> {
    public static final int VIEW_TYPE_SINGLE = 0;
    public static final int VIEW_TYPE_DOUBLE = 1;

    private ArrayList<PagerModel> dataList;
    private Context mContext;
    private ItemClickListener mItemClickListener;
    /**
     * Layout type used for double-page items; single-page items ignore it. It stays
     * VIEW_TYPE_SINGLE until setViewType changes it.
     */
    private int selectedViewType = VIEW_TYPE_SINGLE;

    public ThumbnailAdapter(Context context, ArrayList<PagerModel> dataList) {
        mContext = context;
        this.dataList = dataList;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any viewType other than VIEW_TYPE_SINGLE falls through to the two-image layout.
        if (viewType == VIEW_TYPE_SINGLE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_thumbnail_pager, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_thumbnail_pager_double, parent, false);
        }

        // The listener current at creation time is copied into the holder, so holders built before
        // setItemClickListener keep a null listener and ignore taps.
        return new DataObjectHolder(view, viewType,
                mItemClickListener);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // Chooses targets by the model's isDoubleView flag, filling imageView for single items and
        // imageView1 and imageView2 for double items.
        if (!dataList.get(position).isDoubleView) {
            Glide.with(mContext)
                    .load(dataList.get(position).imagePath)
                    .placeholder(R.color.colorSelectedItem)
                    .crossFade()
                    .fitCenter()
                    .into(holder.imageView);
        } else {
            Glide.with(mContext)
                    .load(dataList.get(position).imagePath1)
                    .placeholder(R.color.colorSelectedItem)
                    .crossFade()
                    .fitCenter()
                    .into(holder.imageView1);

            Glide.with(mContext)
                    .load(dataList.get(position).imagePath2)
                    .placeholder(R.color.colorSelectedItem)
                    .crossFade()
                    .fitCenter()
                    .into(holder.imageView2);
        }

        // Both branches are needed because holders are recycled; without resetting the background
        // to 0, a previously selected row's border would carry over to another item.
        if (dataList.get(position).isSelected) {
            holder.selectedBorderView.setBackgroundResource(R.drawable.bg_selected_img);
        } else {
            holder.selectedBorderView.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Clears every flag first so exactly one item ends up marked, then rebinds all rows so each
     * border reflects the new state. An index outside the list makes ArrayList.get throw after the
     * flags are already cleared.
     */
    public void setSelection(int selectedIndex) {
        for (PagerModel pagerModel : dataList) {
            pagerModel.isSelected = false;
        }

        dataList.get(selectedIndex).isSelected = true;
        notifyDataSetChanged();
    }

    public void setViewType(int viewType) {
        selectedViewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        if (!dataList.get(position).isDoubleView) {
            return VIEW_TYPE_SINGLE;
        }
        return selectedViewType;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView, imageView1, imageView2;
        private RelativeLayout selectedBorderView;
        private ItemClickListener mItemClickListener;

        public DataObjectHolder(View itemView, int viewType, ItemClickListener itemClickListener) {
            super(itemView);
            // Only the views of the inflated layout are looked up; the fields for the other layout
            // stay null.
            if (viewType == VIEW_TYPE_SINGLE) {
                imageView = itemView.findViewById(R.id.imageView);
            } else {
                imageView1 = itemView.findViewById(R.id.imageView1);
                imageView2 = itemView.findViewById(R.id.imageView2);
            }
            selectedBorderView = itemView.findViewById(R.id.selectedBorderView);
            mItemClickListener = itemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getLayoutPosition gives the row's position in the current layout, which the
                // listener can use to index the list.
                mItemClickListener.onItemClicked(getLayoutPosition(), view);
            }
        }
    }
}
