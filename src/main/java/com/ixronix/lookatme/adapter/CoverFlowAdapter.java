/*
 * Supplies one view per shelf cover to a list-style widget through the BaseAdapter contract,
 * showing the cover's already loaded bitmap and its formatted date; the cover list is held by
 * reference, not copied.
 */
package com.ixronix.lookatme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronix.lookatme.R;
import com.ixronix.lookatme.model.CoverModel;

import java.util.ArrayList;

public class CoverFlowAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<CoverModel> mData;

    public CoverFlowAdapter(Context context, ArrayList<CoverModel> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CoverModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not stay with its cover if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // A recycled view is reused as is; a new one is inflated without attaching, since the
        // widget adds it to the parent itself.
        if (itemView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_cover, parent, false);
        }
        CoverModel coverModel = getItem(position);
        ((ImageView) itemView.findViewById(R.id.coverImageView)).setImageBitmap(coverModel.coverBitmap);
        ((TextView) itemView.findViewById(R.id.coverDateView)).setText(coverModel.formattedDate);
        return itemView;
    }
}
