package com.sylenor.zalnovel.adcommon;

import android.util.Log;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad service's banner (stubs/, see README): no ad is loaded or shown; the call
 * is logged under the tag "AdHelper1" and the container stays empty.
 */
public class AdHelper1 {
    private static final AdHelper1 INSTANCE = new AdHelper1();

    public static AdHelper1 getInstance() {
        return INSTANCE;
    }

    public void showBanner(RelativeLayout container, int heightDp) {
        Log.i("AdHelper1", "showBanner " + heightDp);
    }
}
