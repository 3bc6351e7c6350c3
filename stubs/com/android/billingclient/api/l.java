package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's product details under its shrunken name.
 */
public class l {
    l() {
    }
}
