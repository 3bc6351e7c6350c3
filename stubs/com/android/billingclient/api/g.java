package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's result under its shrunken name: b() is the response code.
 */
public class g {
    private final int responseCode;

    g(int responseCode) {
        this.responseCode = responseCode;
    }

    public int b() {
        return responseCode;
    }
}
