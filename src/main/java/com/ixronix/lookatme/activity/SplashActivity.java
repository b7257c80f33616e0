/*
 * Splash screen that fetches the cover list once the network is available and copies it into the
 * shared AppConstant.coverModels list. It then opens MagazineActivity, marks the first launch as
 * done and, if not already registered, starts push registration. onResume calls loadData until a
 * request has been started. If there is no network, the flag stays false, so coming back to the
 * screen tries again.
 */
package com.ixronix.lookatme.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixronix.lookatme.R;
import com.ixronix.lookatme.data.constant.AppConstant;
import com.ixronix.lookatme.data.preference.AppPreference;
import com.ixronix.lookatme.data.preference.PrefKey;
import com.ixronix.lookatme.http.helpers.RequestCover;
import com.ixronix.lookatme.http.helpers.RequestRegisterGcm;
import com.ixronix.lookatme.listeners.ResponseListener;
import com.ixronix.lookatme.model.CoverModel;
import com.ixronix.lookatme.utility.ActivityUtils;
import com.ixronix.lookatme.utility.Utils;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {

    private Context mContext;
    private TextView splashMessageView;
    private ProgressBar progressBar;

    /**
     * Read before initView because initView uses it to choose the first-launch message.
     */
    private boolean isFirstTime;

    /**
     * Set only when a cover request is actually sent, so repeated onResume calls do not start a
     * second request.
     */
    private boolean isOperationTriggered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVars();
        initView();
    }

    private void initVars() {
        mContext = getApplicationContext();
        isFirstTime = AppPreference.getInstance(mContext).getBoolean(PrefKey.IS_FIRST_TIME, true);
    }

    private void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loading);
        splashMessageView = findViewById(R.id.textView);
        progressBar = findViewById(R.id.progressBar);
        if (isFirstTime) {
            splashMessageView.setText(getString(R.string.first_load));
        }
    }

    private void loadData() {
        if (Utils.isNetworkAvailable(mContext)) {
            isOperationTriggered = true;
            splashMessageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            RequestCover requestCover = new RequestCover(mContext);
            requestCover.setResponseListener(new ResponseListener() {
                @Override
                public void onResponse(Object obj) {
                    // Replaces the shared list's contents instead of the list itself, so any code
                    // holding a reference to it sees the new covers.
                    ArrayList<CoverModel> responseData = (ArrayList<CoverModel>) obj;
                    AppConstant.coverModels.clear();
                    AppConstant.coverModels.addAll(responseData);
                    invokeApp();
                    // The first-time flag is cleared only after a successful response, so a launch
                    // that failed offline still shows the first-load message next time.
                    AppPreference.getInstance(mContext).setBoolean(PrefKey.IS_FIRST_TIME, false);
                    boolean isPushAdded = AppPreference.getInstance(mContext).getBoolean(PrefKey.GCM_STATUS, false);
                    if (!isPushAdded) {
                        new RequestRegisterGcm(mContext).execute();
                    }
                }
            });
            requestCover.execute();
        } else {
            // The message is hidden and the no-internet warning is anchored on it.
            // isOperationTriggered stays false, so the next resume retries.
            splashMessageView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
            Utils.noInternetWarning(splashMessageView, mContext);
        }
    }

    private void invokeApp() {
        ActivityUtils.getInstance().invokeActivity(this, MagazineActivity.class, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isOperationTriggered) {
            loadData();
            Log.e("SplashActivity", "Loading data");
        }
    }
}
