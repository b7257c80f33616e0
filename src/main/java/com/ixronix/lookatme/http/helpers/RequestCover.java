/*
 * Fetches the cover list with a GET request and parses the response into cover models. Each cover
 * image is then kept in the cover directory, and is downloaded only if that file is absent. Each
 * cached model is rewritten to hold the local path and a decoded bitmap, and is flagged when its
 * magazine is already downloaded. Afterwards it registers with Google Cloud Messaging if
 * preferences record no registration status. onTaskComplete then hands the list built in
 * onBackgroundTask to the listener.
 */
package com.ixronix.lookatme.http.helpers;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixronix.lookatme.R;
import com.ixronix.lookatme.data.constant.AppConstant;
import com.ixronix.lookatme.data.preference.AppPreference;
import com.ixronix.lookatme.data.preference.PrefKey;
import com.ixronix.lookatme.http.network.BaseNetwork;
import com.ixronix.lookatme.http.network.FileDownloader;
import com.ixronix.lookatme.http.parser.CoverDataParser;
import com.ixronix.lookatme.image.processor.ImageScalar;
import com.ixronix.lookatme.listeners.ResponseListener;
import com.ixronix.lookatme.model.CoverModel;
import com.ixronix.lookatme.utility.Utils;

import java.io.File;
import java.util.ArrayList;

public class RequestCover extends BaseNetwork {
    public Context mContext;
    private FileDownloader fileDownloader;
    /**
     * Filled by onBackgroundTask and passed on by onTaskComplete, so the listener gets null if
     * parsing never ran.
     */
    private ArrayList<CoverModel> arrayList;
    private ResponseListener responseListener;

    public RequestCover(Context context) {
        super(context);
        mContext = context;

        setRequestUrl("http://magazine.example/apps/cover.php", "GET");
        fileDownloader = new FileDownloader(context);
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public void onBackgroundTask(String response) {
        CoverDataParser coverDataParser = new CoverDataParser();
        arrayList = coverDataParser.getCoverData(response);
        Log.e("Cover list 1 : ", "Size: " + arrayList.size());
        // Covers are processed one at a time in list order. A model whose caching fails stays in
        // the list with its remote URL and no bitmap.
        for (CoverModel coverModel : arrayList) {
            cacheCovers(coverModel);
        }
        // Runs only after every cover is handled, and its failures are just logged, so
        // registration cannot change the list given to the listener.
        requestGcmKey();
        Log.e("Cover list 2: ", "Size: " + arrayList.size());
    }

    @Override
    public void onTaskComplete() {
        // With no listener set, the parsed list is simply dropped.
        if (responseListener != null) {
            responseListener.onResponse(arrayList);
        }
    }

    private void cacheCovers(CoverModel coverModel) {
        String magazineId = coverModel.magazineId;
        // The magazine id becomes the file name, so an id such as "../x" or "a/b" is skipped and
        // that cover gets no bitmap.
        if (!isFileName(magazineId)) {
            return;
        }
        String urlToSave = Utils.generateSdCardUrl(AppConstant.COVER_DIRECTORY, magazineId);

        // An existing file is reused without downloading again, even if the remote image has
        // changed.
        if (new File(urlToSave).exists()) {
            try {
                addCover(coverModel, urlToSave);
                Thread.sleep(70);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            downloadCovers(coverModel, urlToSave);
        }
    }

    private static boolean isFileName(String name) {
        return name != null && !name.isEmpty() && !name.contains("/")
                && !name.equals(".") && !name.equals("..");
    }

    private void downloadCovers(CoverModel coverModel, String urlToSave) {
        String coverImageUrl = coverModel.coverImageUrl;
        // On a failed download the model keeps its remote URL and a null bitmap.
        boolean isDownloaded = fileDownloader.downloadFile(coverImageUrl, urlToSave);
        if (isDownloaded) {
            addCover(coverModel, urlToSave);
        }
    }

    private void addCover(CoverModel coverModel, String urlToSave) {
        coverModel.coverBitmap = ImageScalar.getBitmapFromImageFile(urlToSave);
        // From here on the URL field holds the local file path, not the remote address.
        coverModel.coverImageUrl = urlToSave;

        // Status 1 is set only when both checks pass. Otherwise downloadStatus keeps whatever
        // value the parser gave it.
        if (Utils.isMagazineExists(coverModel)
                && Utils.isMagazineDownloaded(mContext, coverModel.magazineId)) {
            coverModel.downloadStatus = 1;
        }
    }

    private void requestGcmKey() {
        boolean isGcmRegistered = AppPreference.getInstance(mContext).getBoolean(PrefKey.GCM_STATUS, false);

        // Registration is tried whenever GCM_STATUS is false. This method stores GCM_KEY but never
        // writes GCM_STATUS.
        if (!isGcmRegistered) {
            try {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mContext);

                //register for gcm device token
                String id = gcm.register(mContext.getResources().getString(R.string.gcm_project_id));

                if (id != null) {
                    //Save token in preferences
                    AppPreference.getInstance(mContext).setString(PrefKey.GCM_KEY, id);
                    Log.e("RequestGcmKey", "Id received");
                } else {
                    Log.e("GCM", "GCM registration failed!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
