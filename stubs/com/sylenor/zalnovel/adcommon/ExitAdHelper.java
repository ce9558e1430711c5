package com.sylenor.zalnovel.adcommon;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the ad service's exit dialog (stubs/, see README): no ad is shown, only a plain
 * confirm dialog; confirming runs the callback.
 */
public class ExitAdHelper {
    public static void popExitDialog(Activity activity, Runnable onExit) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> onExit.run())
                .show();
    }
}
