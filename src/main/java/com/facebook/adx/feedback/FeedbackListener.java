/*
 * Defines the callbacks through which the feedback panels report the user's choices and
 * submissions.
 */
package com.facebook.adx.feedback;

public interface FeedbackListener {
    void onOtherProblemsFeedback();

    void onAdsIssueFeedback();

    void onCustomFeedback();

    void onSendFeedback(String email, String message);

    void onRemoveAds();
}
