/*
 * Shows the magazine covers held in the shared AppConstant.coverModels list in a cover-flow
 * carousel and turns a tap on a cover into opening or downloading that issue. Each cover's
 * downloadStatus picks the path: 1 loads the pages in the background and opens ViewActivity, -1
 * starts a download with a bottom progress bar, and 2 only shows a message. The isDownloading flag
 * and the requestMagazine field are shared by the listeners, the cancel button and onDestroy, so
 * only one download runs at a time and it can be stopped.
 */
package com.ixronix.lookatme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixronix.lookatme.R;
import com.ixronix.lookatme.adapter.CoverFlowAdapter;
import com.ixronix.lookatme.data.constant.AppConstant;
import com.ixronix.lookatme.http.helpers.RequestMagazine;
import com.ixronix.lookatme.listeners.PageDownloadListener;
import com.ixronix.lookatme.listeners.PageLoadListener;
import com.ixronix.lookatme.model.CoverModel;
import com.ixronix.lookatme.model.PagerModel;
import com.ixronix.lookatme.utility.Utils;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

import java.util.ArrayList;

/**
 * The onCreate steps run in order because each needs the fields set by the one before it.
 */
public class MagazineActivity extends AppCompatActivity {

    private Activity mActivity;
    private Context mContext;

    private CoverFlowAdapter mAdapter;
    private FeatureCoverFlow mCoverFlow;
    /**
     * The adapter and the click handler both use this one list, so its positions match the
     * carousel's positions.
     */
    private ArrayList<CoverModel> mData;

    private ImageView topLogo;

    private TextView magazineNameView;
    private TextView downloadPercentageView;
    private ProgressBar downloadProgress;

    private LinearLayout lytBottomProgress;

    private ImageButton downloadCancelButton;

    private RequestMagazine requestMagazine;

    /**
     * True from the start of a download until its onComplete runs. While it is true, taps on other
     * not-yet-downloaded covers only show a "wait" message.
     */
    private boolean isDownloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initVars();
        initView();
        initFunctionality();
        initListeners();
        loadData();
    }

    private void initVars() {
        mActivity = this;
        mContext = mActivity.getApplicationContext();
        mData = new ArrayList<>();
    }

    private void initView() {
        setContentView(R.layout.activity_magazine);
        mCoverFlow = findViewById(R.id.coverflow);
        lytBottomProgress = findViewById(R.id.lytBottomProgress);
        magazineNameView = findViewById(R.id.magazineNameView);
        downloadPercentageView = findViewById(R.id.downloadPercentageView);
        downloadProgress = findViewById(R.id.downloadProgress);
        topLogo = findViewById(R.id.topLogo);
        downloadCancelButton = findViewById(R.id.downloadCancelButton);
    }

    /**
     * The adapter is built on the still-empty list, and the covers are added before setAdapter.
     * refreshDimension reads AppConstant.coverModels rather than mData, so it already sees the
     * covers.
     */
    private void initFunctionality() {
        mAdapter = new CoverFlowAdapter(this, mData);
        refreshDimension(Utils.isLandscape(mContext));
        mData.addAll(AppConstant.coverModels);
        mCoverFlow.setAdapter(mAdapter);
    }

    private void initListeners() {
        mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scrolls using the list size plus the tapped index. With 5 covers, tapping index
                // 2 scrolls to position 7.
                mCoverFlow.scrollToPosition(mData.size() + position);
                if (Utils.isNetworkAvailable(mContext)) {
                    CoverModel selectedItem = mData.get(position);
                    downloadMagazine(selectedItem);
                } else {
                    Utils.noInternetWarning(mCoverFlow, mContext);
                }
            }
        });

        downloadCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestMagazine != null) {
                    requestMagazine.stopProcess();
                }
            }
        });
    }

    /**
     * With no covers loaded there is nothing to select, so the initial scroll is skipped.
     */
    private void loadData() {
        if (!AppConstant.coverModels.isEmpty()) {
            manageSelection();
        }
    }

    /**
     * Only the status values 2, 1 and -1 are handled; any other value does nothing.
     */
    private void downloadMagazine(final CoverModel selectedItem) {
        if (selectedItem.downloadStatus == 2) {
            Snackbar.make(lytBottomProgress, getString(R.string.downloading), Snackbar.LENGTH_LONG).show();
        } else if (selectedItem.downloadStatus == 1) {
            Snackbar.make(lytBottomProgress, getString(R.string.opening), Snackbar.LENGTH_LONG).show();
            // This request is a local variable, so the cancel button and onDestroy, which act only
            // on the field, do not reach it.
            RequestMagazine requestMagazine = new RequestMagazine(mContext);
            requestMagazine.setMagazineDetails(selectedItem.formattedDate);
            requestMagazine.buildParams(selectedItem.magazineId);
            requestMagazine.setPageLoadListener(new PageLoadListener() {
                @Override
                public void onComplete(ArrayList<PagerModel> singleItemList, ArrayList<PagerModel> doubleItemList) {
                    invokeMagazineView(singleItemList, doubleItemList, selectedItem.magazineId, selectedItem.magazineUrl, selectedItem.formattedDate);
                }
            });
            // Runs on the thread-pool executor instead of the default serial one, so opening an
            // issue is not queued behind a running download.
            requestMagazine.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (selectedItem.downloadStatus == -1) {
            if (!isDownloading) {
                isDownloading = true;
                // The status is set before the request starts, so tapping the same cover again
                // shows the "downloading" message instead of starting a second request.
                selectedItem.downloadStatus = 2;
                lytBottomProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgress(0);
                downloadProgress.setMax(100);
                // Starts indeterminate until the first onProgress call reports a real percentage.
                downloadProgress.setIndeterminate(true);
                magazineNameView.setText(getString(R.string.loading_issue) + " " + selectedItem.formattedDate);
                downloadPercentageView.setText("");
                requestMagazine = new RequestMagazine(mContext);
                requestMagazine.setMagazineDetails(selectedItem.formattedDate);
                requestMagazine.buildParams(selectedItem.magazineId);
                requestMagazine.setPageDownloadListener(new PageDownloadListener() {
                    @Override
                    public void onProgress(int percentage, boolean isIndeterminate, String message) {
                        downloadProgress.setIndeterminate(isIndeterminate);
                        downloadProgress.setProgress(percentage);
                        magazineNameView.setText(message);
                        downloadPercentageView.setText(percentage + "%");
                    }

                    @Override
                    public void onComplete(ArrayList<PagerModel> singleItemList, ArrayList<PagerModel> doubleItemList, boolean isInterrupted) {
                        if (isInterrupted) {
                            selectedItem.downloadStatus = -1;
                            Snackbar.make(lytBottomProgress, getString(R.string.downloading_cancelled), Snackbar.LENGTH_LONG).show();
                        } else {
                            Utils.storeDownloadedMagazineId(mContext, selectedItem.magazineId);
                            selectedItem.downloadStatus = 1;
                            invokeMagazineView(singleItemList, doubleItemList, selectedItem.magazineId, selectedItem.magazineUrl, selectedItem.formattedDate);
                        }
                        isDownloading = false;
                        lytBottomProgress.setVisibility(View.GONE);
                    }
                });
                requestMagazine.execute();
            } else {
                Snackbar.make(lytBottomProgress, getString(R.string.wait_downloading), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Scrolls to the position equal to the list size. With 5 covers this is position 5.
     */
    private void manageSelection() {
        mCoverFlow.scrollToPosition(mData.size());
    }

    /**
     * This is called only for changes the activity handles itself instead of being recreated.
     * Orientations other than landscape and portrait leave the logo unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            refreshDimension(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            refreshDimension(false);
        }
    }

    /**
     * Hides the top logo in landscape and shows it in portrait, but only when there are covers to
     * show.
     */
    private void refreshDimension(boolean isLandscape) {
        if (!AppConstant.coverModels.isEmpty()) {
            if (isLandscape) {
                topLogo.setVisibility(View.INVISIBLE);
            } else {
                topLogo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passes the page lists and the issue's id, URL and formatted date to ViewActivity as extras
     * under the AppConstant keys.
     */
    private void invokeMagazineView(ArrayList<PagerModel> singleItemList, ArrayList<PagerModel> doubleItemList, String mId, String mUrl, String mDate) {
        Intent intent = new Intent(mActivity, ViewActivity.class);
        intent.putExtra(AppConstant.MAGAZINE_SINGLE_LIST_BUNDLE_KEY, singleItemList);
        intent.putExtra(AppConstant.MAGAZINE_DOUBLE_LIST_BUNDLE_KEY, doubleItemList);
        intent.putExtra(AppConstant.MAGAZINE_ID_BUNDLE_KEY, mId);
        intent.putExtra(AppConstant.MAGAZINE_URL, mUrl);
        intent.putExtra(AppConstant.MAGAZINE_F_DATE_BUNDLE_KEY, mDate);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, anchored on the carousel view.
        Utils.noInternetWarning(mCoverFlow, mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running download kept in the field so it does not keep going after the activity
        // is gone.
        if (requestMagazine != null) {
            requestMagazine.stopProcess();
        }
    }
}
