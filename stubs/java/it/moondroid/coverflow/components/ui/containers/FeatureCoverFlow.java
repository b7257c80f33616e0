/*
 * Stand-in for the moondroid coverflow library's FeatureCoverFlow (not served here): a framework Gallery.
 * Like the real one it loops, so a position past the end selects that position modulo the item count.
 */
package it.moondroid.coverflow.components.ui.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class FeatureCoverFlow extends Gallery {

    public FeatureCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToPosition(int position) {
        if (getCount() > 0) {
            setSelection(position % getCount());
        }
    }
}
