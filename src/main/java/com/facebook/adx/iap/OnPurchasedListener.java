package com.facebook.adx.iap;

import com.android.billingclient.api.g;
import com.android.billingclient.api.j;
import com.android.billingclient.api.l;

import java.util.HashMap;
import java.util.List;

/**
 * Callbacks from the billing client, handed on by IAPHelper.
 */
public interface OnPurchasedListener {
    void onSkuListResponse(HashMap<String, l> data);

    void onPurchaseCompleted(g res, j purchase);

    void onPurchasehistoryResponse(List<j> mItemLists, List<j> mSubsLists);
}
