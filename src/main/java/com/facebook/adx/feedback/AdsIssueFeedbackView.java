/*
 * Shows a two-option radio list on the shared white feedback card and passes the user's pick to
 * the listener given through setFeedbackListener. Picking "So many ads" calls onRemoveAds, and any
 * other checked id calls onCustomFeedback. The listener must be set before the user taps an
 * option, because the check-change callback calls it without a null check.
 */
package com.facebook.adx.feedback;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.facebook.adx.commons.ResourceUtils;
import com.facebook.adx.commons.ViewUtils;

public class AdsIssueFeedbackView extends BaseFeedbackView {

    private FeedbackListener feedbackListener;

    public AdsIssueFeedbackView(Context context) {
        super(context);

        RadioGroup radioGroup = new RadioGroup(getContext());
        final RadioButton manyAds = new RadioButton(getContext());
        // Each button gets a generated id so that the check-change callback can match the reported
        // checkedId against it.
        manyAds.setId(ViewUtils.createIdView());
        manyAds.setText("So many ads");
        manyAds.setTextColor(Color.BLACK);
        manyAds.setCompoundDrawablePadding(ResourceUtils.dpToPx(getContext(), 40));
        manyAds.setGravity(Gravity.CENTER_VERTICAL);
        radioGroup.addView(manyAds);

        RadioButton other = new RadioButton(getContext());
        other.setId(ViewUtils.createIdView());
        other.setText("Other");
        other.setTextColor(Color.BLACK);
        radioGroup.addView(other);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only the first button is compared by id. "Other", and any other id the group
                // reports (such as -1 after the check is cleared), falls through to the else
                // branch.
                if (checkedId == manyAds.getId()) {
                    feedbackListener.onRemoveAds();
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
