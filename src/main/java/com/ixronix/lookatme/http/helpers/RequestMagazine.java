/*
 * Fetches one magazine issue's page list by POSTing its id. onBackgroundTask then parses the
 * response, uses or downloads each page image into a per-date folder on storage, and builds two
 * display lists: one with a page per entry, and a spread list with the cover alone followed by
 * page pairs. Progress percentages go to the download listener with a message that switches
 * between loading and downloading text, and onTaskComplete hands both lists to the registered
 * listeners. A wake lock taken in the constructor is released in onTaskComplete.
 * setMagazineDetails should be called first, since the progress messages are null until it runs.
 */
package com.ixronix.lookatme.http.helpers;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.ixronix.lookatme.R;
import com.ixronix.lookatme.data.constant.AppConstant;
import com.ixronix.lookatme.http.network.BaseNetwork;
import com.ixronix.lookatme.http.network.FileDownloader;
import com.ixronix.lookatme.http.parser.MagazineDataParser;
import com.ixronix.lookatme.listeners.PageDownloadListener;
import com.ixronix.lookatme.listeners.PageLoadListener;
import com.ixronix.lookatme.model.PageModel;
import com.ixronix.lookatme.model.PagerModel;
import com.ixronix.lookatme.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class RequestMagazine extends BaseNetwork {
    private Context mContext;
    private FileDownloader fileDownloader;
    private ArrayList<PagerModel> singleItemList, doubleItemList;
    private PageDownloadListener pageDownloadListener;
    private PageLoadListener pageLoadListener;
    /**
     * count is the number of pages now available locally, percent is count as a share of
     * totalPage, and totalPage is the parsed page count; all three feed progress reporting and the
     * completion check.
     */
    private int count = 0, percent = 0, totalPage;
    private String downloadingMessage, preparingMessage, loadingMessage, message;
    /**
     * Set by stopProcess or by onTaskComplete; the page loop checks it after each page, so the
     * page currently being fetched always finishes first.
     */
    private boolean isInterrupted = false;
    private PowerManager.WakeLock wakeLock;

    public RequestMagazine(Context context) {
        super(context);
        mContext = context;

        setRequestUrl("http://magazine.example/apps/magazine_jpg.php", "POST");
        fileDownloader = new FileDownloader(context);
        singleItemList = new ArrayList<>();
        doubleItemList = new ArrayList<>();

        //Keep device alive for download
        wakeLock = Utils.keepDeviceAlive(context);
    }

    public void setMagazineDetails(String magazineDate) {
        downloadingMessage = mContext.getResources().getString(R.string.downloading_issue)
                + AppConstant.SPACE + magazineDate;
        preparingMessage = mContext.getResources().getString(R.string.preparing_issue)
                + AppConstant.SPACE + magazineDate;
        loadingMessage = mContext.getResources().getString(R.string.loading_issue)
                + AppConstant.SPACE + magazineDate;
        message = loadingMessage;
    }

    public void buildParams(String magazineId) {
        Log.e("Look@Me", "Magazine ID: " + magazineId);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Id", magazineId);
        setRequestParams(hashMap);
    }

    public void setPageDownloadListener(PageDownloadListener pageDownloadListener) {
        this.pageDownloadListener = pageDownloadListener;
    }

    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    public void stopProcess() {
        isInterrupted = true;
    }

    @Override
    public void onBackgroundTask(String response) {
        MagazineDataParser magazineDataParser = new MagazineDataParser();
        ArrayList<PageModel> arrayList = magazineDataParser.getMagazineData(response);

        // With no pages nothing is built, so both lists stay empty and onTaskComplete reports the
        // run as interrupted.
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        totalPage = arrayList.size();

        for (PageModel pageModel : arrayList) {
            cacheOrDownloadPage(pageModel);
            if (isInterrupted) {
                break;
            }
        }

        // Runs even after an interruption; pages never fetched keep whatever imagePath the parser
        // gave them.
        buildData(arrayList);

        Log.e("Magazine list 1 : ", "Size: " + arrayList.size());
    }

    @Override
    public void onTaskComplete() {
        // Any shortfall marks the result interrupted: fewer than all pages available, or either
        // list empty. For example, 9 of 10 pages gives percent 90 and a true flag even without
        // stopProcess.
        if (percent < 100 || singleItemList.isEmpty() || doubleItemList.isEmpty()) {
            isInterrupted = true;
        }

        if (pageDownloadListener != null) {
            pageDownloadListener.onComplete(singleItemList, doubleItemList, isInterrupted);
        }

        if (pageLoadListener != null) {
            pageLoadListener.onComplete(singleItemList, doubleItemList);
        }

        //Release device locking
        Utils.releaseDevice(wakeLock);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (pageDownloadListener != null) {
            // Forwards only the first value, together with whichever message the last processed
            // page left set.
            pageDownloadListener.onProgress(values[0], false, message);
        }
    }

    private void cacheOrDownloadPage(PageModel pageModel) {
        boolean isDownloaded = true;
        String urlToSave = buildPageUrl(pageModel);
        if (urlToSave == null) {
            return;
        }

        // An existing file counts as done without downloading, so rerunning an issue only fetches
        // missing pages; both success branches swap imagePath from the remote source to the local
        // path.
        if (new File(urlToSave).exists()) {
            pageModel.imagePath = urlToSave;
            message = loadingMessage;
        } else {
            // imagePath still holds the parsed source at this point and is used as the download
            // address.
            isDownloaded = fileDownloader.downloadFile(pageModel.imagePath, urlToSave);
            if (isDownloaded) {
                pageModel.imagePath = urlToSave;
                message = downloadingMessage;
                Utils.addImageGallery(mContext, urlToSave);
            }
        }

        // A failed download leaves count unchanged, so percent never reaches 100 for that run. For
        // example, the 3rd stored page of 8 gives 3*100/8 = 37.
        if (isDownloaded) {
            count++;
            percent = (count * 100) / totalPage;
            publishProgress(percent);
        }
    }

    private String buildPageUrl(PageModel pageModel) {
        String pageName = pageModel.pageNo + AppConstant.IMAGE_SUFFIX;
        // Rejects a date or page name that contains a .. segment, so neither part can step up out
        // of its folder; a rejected page is skipped and never counted.
        if (!staysInside(pageModel.formattedDate) || !staysInside(pageName)) {
            return null;
        }
        return Utils.generateSdCardUrl(AppConstant.APP_DIRECTORY + AppConstant.SLASH
                + pageModel.formattedDate, pageName);
    }

    /**
     * Splits on / and fails on any segment exactly equal to ..; null passes. For example, a/../b
     * fails, while a..b passes because no segment is exactly ..
     */
    private static boolean staysInside(String relativePath) {
        if (relativePath == null) {
            return true;
        }
        for (String part : relativePath.split("/")) {
            if (part.equals("..")) {
                return false;
            }
        }
        return true;
    }

    private void buildData(ArrayList<PageModel> arrayList) {
        //Single page-view view
        for (PageModel pageModel : arrayList) {
            // indexOf gives the 1-based page number shown as current/total, for example 3/12.
            int currentPage = arrayList.indexOf(pageModel) + 1;
            String pageInfo = currentPage + AppConstant.SLASH + totalPage;

            //Add single images to list
            PagerModel pagerModel = new PagerModel(pageModel.imagePath, pageInfo);
            singleItemList.add(pagerModel);
        }

        //Double page-view view
        String pageInfo = AppConstant.ONE + AppConstant.SLASH + totalPage;

        //Add cover page
        PagerModel pagerModel = new PagerModel(arrayList.get(0).imagePath, pageInfo);
        doubleItemList.add(pagerModel);
        pageInfo = AppConstant.EMPTY_STRING;

        //Add middle pages
        String imgPath1 = null, imgPath2 = null;
        // An odd i starts a pair with the left page and resets the label, and an even i completes
        // it. Tracing 5 pages: the cover is 1/5, then i=1,2 give 2-3/5 and i=3,4 give 4-5/5, with
        // nothing left over.
        for (int i = 1; i < arrayList.size(); i++) {
            int currentPage = i + 1;
            if (i % 2 == 0) {
                imgPath2 = arrayList.get(i).imagePath;
                pageInfo += AppConstant.DASH + currentPage + AppConstant.SLASH + totalPage;
                Log.e("buildData", "Pos even: " + i);
            } else {
                imgPath1 = arrayList.get(i).imagePath;
                pageInfo = String.valueOf(currentPage);
                Log.e("buildData", "Pos odd: " + i);
            }

            if (imgPath1 != null && imgPath2 != null) {
                PagerModel pagerModel1 = new PagerModel(imgPath1, imgPath2, pageInfo);
                doubleItemList.add(pagerModel1);

                imgPath1 = null;
                imgPath2 = null;
                pageInfo = AppConstant.EMPTY_STRING;
            }
        }

        //Add last page, unless it was paired above
        if (imgPath1 != null) {
            // With an even page count the last page has no partner. For 4 pages the spreads are
            // 1/4, then 2-3/4, then page 4 alone as 4/4.
            pageInfo = totalPage + AppConstant.SLASH + totalPage;
            PagerModel pagerModel1 = new PagerModel(arrayList.get(arrayList.size() - 1).imagePath, pageInfo);
            doubleItemList.add(pagerModel1);
        }
    }
}
