/*
 * Holds one cover's parsed fields plus a decoded bitmap and downloadStatus, which starts at -1.
 */
package com.ixronix.lookatme.model;

import android.graphics.Bitmap;

public class CoverModel {
    public String magazineId;
    public String formattedDate;
    public String magazineUrl;
    public String coverImageUrl;
    public Bitmap coverBitmap;
    public int downloadStatus = -1;
}
