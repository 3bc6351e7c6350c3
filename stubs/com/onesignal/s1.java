package com.onesignal;

import android.util.Log;

/**
 * Stand-in for the OneSignal push service's tag call (the service is not served here): it logs
 * the tag instead of sending it.
 */
public class s1 {
    private static final String TAG = "OneSignal";

    /** sendTag */
    public static void h1(String key, String value) {
        Log.i(TAG, "tag " + key + "=" + value);
    }
}
