/*
 * Reports download progress, then the single and double page lists and whether the download was
 * interrupted.
 */
package com.ixronix.lookatme.listeners;

import com.ixronix.lookatme.model.PagerModel;

import java.util.ArrayList;

public interface PageDownloadListener {
    void onProgress(int percentage, boolean isIndeterminate, String message);

    void onComplete(ArrayList<PagerModel> singleItemList, ArrayList<PagerModel> doubleItemList, boolean isInterrupted);
}
