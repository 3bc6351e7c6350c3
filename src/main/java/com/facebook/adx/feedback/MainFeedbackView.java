/*
 * Builds the first feedback step: a white card with three radio options, whose selection goes to
 * the FeedbackListener set through setFeedbackListener. The two app-problem options both lead to
 * onCustomFeedback, while the remaining option leads to onOtherProblemsFeedback. The buttons are
 * captured as final locals, so the anonymous callback can compare the checked id against their
 * generated ids.
 */
package com.facebook.adx.feedback;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.facebook.adx.commons.ResourceUtils;
import com.facebook.adx.commons.ViewUtils;

public class MainFeedbackView extends BaseFeedbackView {

    private FeedbackListener feedbackListener;

    public MainFeedbackView(Context context) {
        super(context);

        RadioGroup radioGroup = new RadioGroup(getContext());
        final RadioButton appDoesNotWork = new RadioButton(getContext());
        appDoesNotWork.setId(ViewUtils.createIdView());
        appDoesNotWork.setText("App doesn't work");
        appDoesNotWork.setTextColor(Color.BLACK);
        // Extra compound-drawable padding and vertical centering are applied only to the first
        // option, not to the other two.
        appDoesNotWork.setCompoundDrawablePadding(ResourceUtils.dpToPx(getContext(), 40));
        appDoesNotWork.setGravity(Gravity.CENTER_VERTICAL);
        radioGroup.addView(appDoesNotWork);

        final RadioButton needMoreFeature = new RadioButton(getContext());
        needMoreFeature.setId(ViewUtils.createIdView());
        needMoreFeature.setText("Need more new features !");
        needMoreFeature.setTextColor(Color.BLACK);
        radioGroup.addView(needMoreFeature);

        final RadioButton removeAdsButton = new RadioButton(getContext());
        removeAdsButton.setId(ViewUtils.createIdView());
        removeAdsButton.setText("Remove Ads");
        removeAdsButton.setTextColor(Color.BLACK);
        radioGroup.addView(removeAdsButton);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // "App doesn't work" and "Need more new features !" both go to onCustomFeedback.
                // The else branch covers "Remove Ads" and any other id the group reports,
                // including -1 when its check is cleared. feedbackListener is called without a
                // null check, so it must be set before the first tap.
                if (checkedId == appDoesNotWork.getId() || checkedId == needMoreFeature.getId()) {
                    feedbackListener.onCustomFeedback();
                } else {
                    feedbackListener.onOtherProblemsFeedback();
                }
            }
        });

        this.addView(radioGroup);
    }

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }
}
