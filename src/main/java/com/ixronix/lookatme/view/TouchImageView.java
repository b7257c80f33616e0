/*
 * On the first pinch, the view copies its current image matrix and switches to MATRIX scale type,
 * so zooming starts from the image as it was displayed. Each later scale step multiplies that
 * matrix about the gesture focus, and the total zoom stays within 1x to 4x.
 */
package com.ixronix.lookatme.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An image that zooms with a pinch; a tap without a pinch still counts as a click. */
public class TouchImageView extends ImageView {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private ScaleGestureDetector scaleDetector;
    private Matrix zoomMatrix = new Matrix();
    private float zoom = MIN_ZOOM;
    private boolean isPinched;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Clamps the total zoom, then scales by the ratio to the old zoom. For example, at
                // 3.5 with factor 1.5 the new zoom is 4, not 5.25, so the matrix grows by only
                // 4/3.5.
                float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                zoomMatrix.postScale(newZoom / zoom, newZoom / zoom, detector.getFocusX(), detector.getFocusY());
                zoom = newZoom;
                setImageMatrix(zoomMatrix);
                isPinched = true;
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // DOWN starts a new gesture and clears the pinch flag. UP then clicks for any gesture that
        // never scaled, a drag included.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            isPinched = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !isPinched) {
            performClick();
        }
        // Claiming every event keeps the rest of each gesture coming to this view and the
        // detector.
        return true;
    }
}
