/*
 * Supplies the pages of a ViewPager from a list of PagerModel entries. For each position it
 * inflates either a one-image or a two-image layout and fills the image views through Glide,
 * showing a black placeholder while loading. instantiateItem adds the inflated view to the
 * container and returns that same view as the page key, so isViewFromObject compares by identity
 * and destroyItem removes the object it is handed. An optional click listener is attached to each
 * image when the page is built.
 */
package com.ixronix.lookatme.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ixronix.lookatme.R;
import com.ixronix.lookatme.listeners.ItemClickListener;
import com.ixronix.lookatme.model.PagerModel;

import java.util.ArrayList;

public class PageAdapter extends PagerAdapter {
    /**
     * Serves both as the Glide request context and as the source of the layout inflater obtained
     * in the constructor.
     */
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    private ArrayList<PagerModel> pagerModels;
    private ItemClickListener itemClickListener;

    public PageAdapter(Activity activity, ArrayList<PagerModel> pagerModels) {
        mActivity = activity;
        this.pagerModels = pagerModels;

        mLayoutInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return pagerModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Both start null so the click-listener block below only wires the views the chosen layout
        // contains; in single mode largeImageView2 stays null.
        ImageView largeImageView1 = null, largeImageView2 = null;
        boolean isDoubleView = pagerModels.get(position).isDoubleView;
        View itemView;

        //Use single or double view
        if (isDoubleView) {
            // Inflated with attachToRoot false because the view is added to the container
            // explicitly at the end of this method.
            itemView = mLayoutInflater.inflate(R.layout.item_page_image_double, container, false);
            String imgPath1 = pagerModels.get(position).imagePath1;
            String imgPath2 = pagerModels.get(position).imagePath2;

            largeImageView1 = itemView.findViewById(R.id.largeImageView1);
            Glide.with(mActivity)
                    .load(imgPath1)
                    .placeholder(R.color.colorBlack)
                    .crossFade()
                    .into(largeImageView1);

            largeImageView2 = itemView.findViewById(R.id.largeImageView2);
            Glide.with(mActivity)
                    .load(imgPath2)
                    .placeholder(R.color.colorBlack)
                    .crossFade()
                    .into(largeImageView2);
        } else {
            itemView = mLayoutInflater.inflate(R.layout.item_page_image, container, false);
            String imgPath = pagerModels.get(position).imagePath;
            largeImageView1 = itemView.findViewById(R.id.largeImageView);

            Glide.with(mActivity)
                    .load(imgPath)
                    .placeholder(R.color.colorBlack)
                    .crossFade()
                    .into(largeImageView1);
        }

        //Set click listener if exists
        if (itemClickListener != null) {
            // The listener is read when the page is built, so pages instantiated before
            // setItemClickListener is called get no click handling.
            if (largeImageView1 != null) {
                largeImageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is reported as -1 because no page index is captured here;
                        // the listener learns only which view was tapped.
                        itemClickListener.onItemClicked(-1, v);
                    }
                });
            }
            if (largeImageView2 != null) {
                largeImageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClicked(-1, v);
                    }
                });
            }
        }

        //Add view to container
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Receives the view that instantiateItem returned for this position and detaches it from
        // the pager's container.
        container.removeView((LinearLayout) object);
    }
}
