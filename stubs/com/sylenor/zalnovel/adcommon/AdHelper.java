package com.sylenor.zalnovel.adcommon;

/**
 * Stand-in for the ad service (stubs/, see README): only the callback type that the app hands to
 * the ad calls.
 */
public class AdHelper {
    public interface IAdCallback {
        void onCallback(String tag, Object data, int code);
    }
}
