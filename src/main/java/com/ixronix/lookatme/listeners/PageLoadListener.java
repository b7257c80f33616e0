/*
 * Receives the single and double page lists once pages are loaded.
 */
package com.ixronix.lookatme.listeners;

import com.ixronix.lookatme.model.PagerModel;

import java.util.ArrayList;

public interface PageLoadListener {
    void onComplete(ArrayList<PagerModel> singleItemList, ArrayList<PagerModel> doubleItemList);
}
