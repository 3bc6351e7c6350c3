/*
 * Sends named events with string parameters to Firebase Analytics through one lazily created
 * shared instance. logEvent returns early when the "no_firebase_log" config flag is true;
 * otherwise it copies the parameters into a Bundle and forwards it only if the Firebase class can
 * be loaded.
 */
package com.facebook.adx.firebase;

import android.content.Context;
import android.os.Bundle;

import com.facebook.adx.commons.AppConfig;
import com.facebook.adx.commons.LogUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class BaseLog {
    private static BaseLog instance;
    private Context context;

    private BaseLog(Context context) {
        this.context = context;
    }

    private boolean canLogEvent() {
        try {
            // This reflection check returns false instead of crashing when Firebase Analytics is
            // absent from the classpath.
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static synchronized BaseLog getInstance(Context context) {
        if (instance == null) {
            instance = new BaseLog(context.getApplicationContext());
        }

        return instance;
    }

    public void logEvent(String name, Map<String, String> params) {
        boolean isSkip = AppConfig.getInstance(context).getBoolean("no_firebase_log", false);
        if (isSkip) {
            LogUtils.log("Skip Register Token Firebase");
            return;
        }

        final Bundle bundle = new Bundle();
        // Null params still log the event, with an empty bundle.
        if (params != null) {
            for (String s : params.keySet()) {
                bundle.putString(s, params.get(s));
            }
        }
        if (canLogEvent()) FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }
}
