package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's purchase under its shrunken name.
 */
public class j {
    j() {
    }
}
