package com.facebook.adx.commons;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.adx.firebase.BaseLog;

import java.util.HashMap;
import java.util.Map;

public class LogUtils {
    private static final String TAG = "AdxSdk";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(Throwable throwable) {
        Log.e(TAG, throwable.getMessage(), throwable);
    }

    public static void logEvent(Context context, String name, Bundle bundle) {
        Map<String, String> params = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            params.put(key, String.valueOf(bundle.get(key)));
        }
        BaseLog.getInstance(context).logEvent(name, params);
    }
}
