package com.facebook.adx.feedback;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.g;
import com.android.billingclient.api.j;
import com.android.billingclient.api.l;
import com.facebook.adx.commons.AppConfig;
import com.facebook.adx.iap.IAPHelper;
import com.facebook.adx.iap.OnPurchasedListener;

import java.util.HashMap;
import java.util.List;

/**
 * Hosts the feedback flow: the steps replace each other under the title of one FeedbackLayout,
 * and custom feedback takes the whole screen.
 */
public class FeedbackActivity extends Activity implements FeedbackListener {
    private FeedbackLayout feedbackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedbackLayout = new FeedbackLayout(this);
        MainFeedbackView mainFeedbackView = new MainFeedbackView(this);
        mainFeedbackView.setFeedbackListener(this);
        feedbackLayout.addFeedbackLayout(mainFeedbackView);
        setContentView(feedbackLayout);
    }

    @Override
    public void onOtherProblemsFeedback() {
        OtherProblemsFeedbackView view = new OtherProblemsFeedbackView(this);
        view.setFeedbackListener(this);
        feedbackLayout.addFeedbackLayout(view);
    }

    @Override
    public void onAdsIssueFeedback() {
        AdsIssueFeedbackView view = new AdsIssueFeedbackView(this);
        view.setFeedbackListener(this);
        feedbackLayout.addFeedbackLayout(view);
    }

    @Override
    public void onCustomFeedback() {
        CustomFeedbackView view = new CustomFeedbackView(this);
        view.setFeedbackListener(this);
        setContentView(view);
    }

    @Override
    public void onSendFeedback(String email, String message) {
    }

    @Override
    public void onRemoveAds() {
        IAPHelper iap = new IAPHelper(this, null);
        iap.addOnBillingListener(new OnPurchasedListener() {
            public void onSkuListResponse(HashMap<String, l> data) {
            }

            public void onPurchaseCompleted(g res, j purchase) {
                if (res != null && (res.b() == 0 || res.b() == 7)) {
                    AppConfig.getInstance(FeedbackActivity.this).setRemoveAds(true);
                    finish();
                }
            }

            public void onPurchasehistoryResponse(List<j> mItemLists, List<j> mSubsLists) {
            }
        });
        iap.init();
        iap.onSubscription(AppConfig.getInstance(this).getString("remove_ads_sku", "remove_ads"));
    }
}
