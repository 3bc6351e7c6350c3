/*
 * Callback with a single no-argument method that signals initialization has completed.
 */
package com.facebook.adx.iap;

public interface OnIapInitCompleted {
    void onIapInitCompleted();
}
