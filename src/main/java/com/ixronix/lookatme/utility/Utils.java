/*
 * Static helpers the activities share: connectivity checks, orientation, file paths under external
 * storage, a preference-backed list of downloaded issue ids, wake locks and media scanning. The
 * only state they share is that list, written by storeDownloadedMagazineId and read by
 * isMagazineDownloaded. A wake lock from keepDeviceAlive stays held until it is passed to
 * releaseDevice.
 */
package com.ixronix.lookatme.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.ixronix.lookatme.R;
import com.ixronix.lookatme.data.constant.AppConstant;
import com.ixronix.lookatme.data.preference.AppPreference;
import com.ixronix.lookatme.data.preference.PrefKey;
import com.ixronix.lookatme.model.CoverModel;

import java.io.File;
import java.util.Arrays;

public class Utils {
    private static final String LIST_SEPARATOR = ",";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void noInternetWarning(View view, Context context) {
        if (!isNetworkAvailable(context)) {
            Snackbar.make(view, context.getString(R.string.no_internet), Snackbar.LENGTH_LONG).show();
        }
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Joins the external storage root, the directory and the file name with SLASH; pages, covers
     * and PDFs are placed through it.
     */
    public static String generateSdCardUrl(String directory, String fileName) {
        return Environment.getExternalStorageDirectory() + AppConstant.SLASH + directory
                + AppConstant.SLASH + fileName;
    }

    public static boolean isMagazineExists(CoverModel coverModel) {
        // Looks for an entry named by the issue's formatted date, not its id, under the app
        // directory.
        return new File(generateSdCardUrl(AppConstant.APP_DIRECTORY, coverModel.formattedDate)).exists();
    }

    public static boolean isMagazineDownloaded(Context context, String magazineId) {
        String downloadedList = AppPreference.getInstance(context).getString(PrefKey.DOWNLOADED_LIST);
        // Ids are stored as 1001,1002, with a trailing separator, which split drops; matching is
        // by whole element, so 100 does not match 1001.
        return Arrays.asList(downloadedList.split(LIST_SEPARATOR)).contains(magazineId);
    }

    public static void storeDownloadedMagazineId(Context context, String magazineId) {
        // The check keeps an id from being appended twice.
        if (!isMagazineDownloaded(context, magazineId)) {
            AppPreference preference = AppPreference.getInstance(context);
            preference.setString(PrefKey.DOWNLOADED_LIST,
                    preference.getString(PrefKey.DOWNLOADED_LIST) + magazineId + LIST_SEPARATOR);
        }
    }

    public static PowerManager.WakeLock keepDeviceAlive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "lookatme:download");
        // Acquired with no timeout, so the lock is held until releaseDevice.
        wakeLock.acquire();
        return wakeLock;
    }

    public static void releaseDevice(PowerManager.WakeLock wakeLock) {
        // Skipping an unheld lock lets this be called more than once.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public static void addImageGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
