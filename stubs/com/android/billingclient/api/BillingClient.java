package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Play billing service, which cannot be had here. It connects on the main Looper
 * as the real service does, and every purchase answers unpaid (code 1, cancelled) with no
 * purchase; only a test's own call to setResponseCodeForTest makes it answer another code.
 */
public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_ALREADY_OWNED = 7;

    private static int responseCode = USER_CANCELED;

    public interface ConnectionListener {
        void onConnected();
    }

    public interface PurchaseListener {
        void onPurchase(g result, j purchase);
    }

    public BillingClient(Context context) {
    }

    /** For tests only: the code that the next purchases answer. */
    public static void setResponseCodeForTest(int code) {
        responseCode = code;
    }

    public void startConnection(final ConnectionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnected();
            }
        });
    }

    public void launchSubscription(Activity activity, String productId, PurchaseListener listener) {
        // Answers synchronously with the set code and shows no purchase screen, unlike Play
        // Billing's asynchronous flow.
        int code = responseCode;
        Log.i("BillingClient", "subscription " + productId + " answered " + code);
        listener.onPurchase(new g(code), code == OK || code == ITEM_ALREADY_OWNED ? new j() : null);
    }
}
