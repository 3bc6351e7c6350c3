package com.facebook.adx.iap;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.g;
import com.android.billingclient.api.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects the billing client and hands each purchase result to every listener. A subscription
 * asked for before the client has connected starts once it has.
 */
public class IAPHelper {
    private Activity activity;
    private OnIapInitCompleted onIapInitCompleted;
    private BillingClient billingClient;
    private List<OnPurchasedListener> listeners = new ArrayList<OnPurchasedListener>();
    private boolean connected = false;
    private String pendingSubscription;

    public IAPHelper(Activity activity, OnIapInitCompleted onIapInitCompleted) {
        this.activity = activity;
        this.onIapInitCompleted = onIapInitCompleted;
        this.billingClient = new BillingClient(activity);
    }

    public void addOnBillingListener(OnPurchasedListener listener) {
        listeners.add(listener);
    }

    public void init() {
        billingClient.startConnection(new BillingClient.ConnectionListener() {
            @Override
            public void onConnected() {
                connected = true;
                if (onIapInitCompleted != null) {
                    onIapInitCompleted.onIapInitCompleted();
                }
                if (pendingSubscription != null) {
                    String sku = pendingSubscription;
                    pendingSubscription = null;
                    onSubscription(sku);
                }
            }
        });
    }

    public void onSubscription(String sku) {
        if (!connected) {
            pendingSubscription = sku;
            return;
        }
        billingClient.launchSubscription(activity, sku, new BillingClient.PurchaseListener() {
            @Override
            public void onPurchase(g result, j purchase) {
                for (OnPurchasedListener listener : new ArrayList<OnPurchasedListener>(listeners)) {
                    listener.onPurchaseCompleted(result, purchase);
                }
            }
        });
    }
}
