/*
 * Decodes the image twice: first only its dimensions, then the pixels with the largest
 * power-of-two sample size that keeps both sides at least cover size.
 */
package com.ixronix.lookatme.image.processor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageScalar {
    private static final int COVER_WIDTH = 300;
    private static final int COVER_HEIGHT = 400;

    /** Decodes the image file scaled down by powers of two to about a cover's size. */
    public static Bitmap getBitmapFromImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        // A 1200x1600 image tries 2 (600x800) and 4 (300x400), then stops at 8 (150x200), so it
        // decodes to 300x400. An unreadable file leaves outWidth non-positive, so the loop never
        // runs.
        while (options.outWidth / (sampleSize * 2) >= COVER_WIDTH
                && options.outHeight / (sampleSize * 2) >= COVER_HEIGHT) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
