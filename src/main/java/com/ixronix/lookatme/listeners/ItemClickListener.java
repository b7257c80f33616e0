/*
 * Reports a click on an item, with its position and view.
 */
package com.ixronix.lookatme.listeners;

import android.view.View;

public interface ItemClickListener {
    void onItemClicked(int position, View view);
}
