/*
 * A shared singleton that starts an activity by class. When asked, it then finishes the calling
 * activity; finish is called only after startActivity.
 */
package com.ixronix.lookatme.utility;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {
    private static final ActivityUtils INSTANCE = new ActivityUtils();

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    public void invokeActivity(Activity activity, Class<?> activityClass, boolean shouldFinish) {
        activity.startActivity(new Intent(activity, activityClass));
        if (shouldFinish) {
            activity.finish();
        }
    }
}
