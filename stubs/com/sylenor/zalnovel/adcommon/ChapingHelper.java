package com.sylenor.zalnovel.adcommon;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad service's interstitial (stubs/, see README): no ad is shown; the call is
 * logged under the tag "ChapingHelper".
 */
public class ChapingHelper {
    public static void showChaping(Activity activity, AdHelper.IAdCallback callback) {
        Log.i("ChapingHelper", "showChaping " + activity.getClass().getName());
    }
}
