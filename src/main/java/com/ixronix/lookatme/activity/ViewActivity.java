/*
 * Shows one issue's pages in a swipeable pager with a horizontal thumbnail strip. onCreate reads
 * the issue id, PDF URL, date and a serialized page list from the starting intent. It takes the
 * double-page list in landscape and the single-page list otherwise, and hands the same list to
 * both adapters, so pager position n matches thumbnail n. This activity is the click listener of
 * both adapters, and a page-change listener keeps the thumbnail highlight on the current page. The
 * options menu shares the issue id as text or queues the PDF with the system download manager.
 */
package com.ixronix.lookatme.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixronix.lookatme.R;
import com.ixronix.lookatme.adapter.PageAdapter;
import com.ixronix.lookatme.adapter.ThumbnailAdapter;
import com.ixronix.lookatme.data.constant.AppConstant;
import com.ixronix.lookatme.listeners.ItemClickListener;
import com.ixronix.lookatme.model.PagerModel;
import com.ixronix.lookatme.utility.Utils;

import java.io.File;
import java.util.ArrayList;

public class ViewActivity extends AppCompatActivity implements ItemClickListener {

    private ViewPager viewPager;
    private RecyclerView thumbnailView;
    /**
     * Kept as a field because the page-change listener updates its selection after onCreate
     * returns.
     */
    private ThumbnailAdapter thumbnailAdapter;

    /**
     * The id feeds the share text, the URL the PDF download, and the date the title and the
     * download file name.
     */
    private String magazineId, magazineUrl, magazineDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        viewPager = findViewById(R.id.viewPager);
        thumbnailView = findViewById(R.id.thumbnailView);

        Intent intent = getIntent();
        magazineId = intent.getStringExtra(AppConstant.MAGAZINE_ID_BUNDLE_KEY);
        magazineUrl = intent.getStringExtra(AppConstant.MAGAZINE_URL);
        magazineDate = intent.getStringExtra(AppConstant.MAGAZINE_F_DATE_BUNDLE_KEY);
        setTitle(magazineDate);

        boolean isLandscape = Utils.isLandscape(this);
        // In landscape the double list is used, where an entry can hold two facing pages; the cast
        // is unchecked, so the extra must be an ArrayList of PagerModel.
        ArrayList<PagerModel> pages = (ArrayList<PagerModel>) intent.getSerializableExtra(isLandscape
                ? AppConstant.MAGAZINE_DOUBLE_LIST_BUNDLE_KEY : AppConstant.MAGAZINE_SINGLE_LIST_BUNDLE_KEY);

        PageAdapter pageAdapter = new PageAdapter(this, pages);
        pageAdapter.setItemClickListener(this);
        viewPager.setAdapter(pageAdapter);

        thumbnailAdapter = new ThumbnailAdapter(this, pages);
        if (isLandscape) {
            // Switches the thumbnails to the layout that shows an entry's two pages.
            thumbnailAdapter.setViewType(ThumbnailAdapter.VIEW_TYPE_DOUBLE);
        }
        thumbnailAdapter.setItemClickListener(this);
        thumbnailView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnailView.setAdapter(thumbnailAdapter);
        // The first thumbnail is highlighted only when there is at least one page.
        if (!pages.isEmpty()) {
            thumbnailAdapter.setSelection(0);
        }

        // Page changes from a swipe and from setCurrentItem in onItemClicked both arrive here, so
        // the highlight follows either way.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                thumbnailAdapter.setSelection(position);
            }
        });
    }

    /** A thumbnail turns the pager to its page; a page (position -1) shows or hides the thumbnails. */
    @Override
    public void onItemClicked(int position, View view) {
        if (position == -1) {
            thumbnailView.setVisibility(thumbnailView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            // When the page actually changes, this fires onPageSelected above, which moves the
            // highlight.
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // For id 1001 the text is SHARED_TEXT followed by 1001.
            intent.putExtra(Intent.EXTRA_TEXT, AppConstant.SHARED_TEXT + magazineId);
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
            return true;
        } else if (item.getItemId() == R.id.action_download) {
            // For the date January 2026 the name is MAGAZINE_PREFIX, then January 2026, then
            // MAGAZINE_SUFFIX.
            String fileName = AppConstant.MAGAZINE_PREFIX + magazineDate + AppConstant.MAGAZINE_SUFFIX;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(magazineUrl));
            request.setTitle(AppConstant.LOOK_ME + AppConstant.SPACE + magazineDate + AppConstant.SPACE
                    + AppConstant.DOWNLOAD_TITLE_SUFFIX);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file goes under the app directory on external storage, with its path built the
            // same way as the page paths.
            request.setDestinationUri(Uri.fromFile(new File(Utils.generateSdCardUrl(AppConstant.APP_DIRECTORY, fileName))));
            ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
