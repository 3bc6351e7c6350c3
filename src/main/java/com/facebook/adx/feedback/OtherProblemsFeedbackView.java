/*
 * Builds a feedback card that offers an advertising-issue option and a custom-feedback option. The
 * selection is handed to the FeedbackListener set through setFeedbackListener. The advertising
 * choice calls onAdsIssueFeedback, and everything else calls onCustomFeedback. The callback calls
 * the listener directly, so the listener must be set before the user taps.
 */
package com.facebook.adx.feedback;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.facebook.adx.commons.ResourceUtils;
import com.facebook.adx.commons.ViewUtils;

public class OtherProblemsFeedbackView extends BaseFeedbackView {
    private FeedbackListener feedbackListener;

    public OtherProblemsFeedbackView(Context context) {
        super(context);

        RadioGroup radioGroup = new RadioGroup(getContext());
        final RadioButton advertisingIssue = new RadioButton(getContext());
        // Generated ids keep the two buttons distinct inside the RadioGroup, so the check-change
        // callback can tell which one was picked.
        advertisingIssue.setId(ViewUtils.createIdView());
        advertisingIssue.setText("Advertising issue");
        advertisingIssue.setTextColor(Color.BLACK);
        advertisingIssue.setCompoundDrawablePadding(ResourceUtils.dpToPx(getContext(), 40));
        advertisingIssue.setGravity(Gravity.CENTER_VERTICAL);
        radioGroup.addView(advertisingIssue);

        final RadioButton customFeedbackButton = new RadioButton(getContext());
        customFeedbackButton.setId(ViewUtils.createIdView());
        customFeedbackButton.setText("Custom feedback !");
        customFeedbackButton.setTextColor(Color.BLACK);
        radioGroup.addView(customFeedbackButton);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only the advertising option is matched by id. "Custom feedback !" and any other
                // checked id, such as -1 after the check is cleared, go to onCustomFeedback.
                if (checkedId == advertisingIssue.getId()) {
                    feedbackListener.onAdsIssueFeedback();
                } else {
                    feedbackListener.onCustomFeedback();
                }
            }
        });

        this.addView(radioGroup);
    }

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }
}
