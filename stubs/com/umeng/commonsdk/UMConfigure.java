package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's UMConfigure (stubs/, see README): it sends nothing and only
 * logs that the SDK was set up, under the tag "UMConfigure".
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init " + context.getPackageName() + " device " + deviceType);
    }
}
