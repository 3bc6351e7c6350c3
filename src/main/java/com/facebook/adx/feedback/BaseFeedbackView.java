/*
 * Provides the common white card for the radio-choice feedback panels: a vertical LinearLayout
 * that fills the parent's width and wraps its height. Subclasses call this constructor first and
 * then add their own RadioGroup as a child.
 */
package com.facebook.adx.feedback;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.adx.commons.ResourceUtils;

public class BaseFeedbackView extends LinearLayout {
    public BaseFeedbackView(Context context) {
        super(context);

        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Consume clicks so they don't reach the dismissing background
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The same 16dp value pads the left, right and bottom. Top padding stays 0, so the first
        // child starts at the card's top edge.
        int paddingV = ResourceUtils.dpToPx(getContext(), 16);
        setPadding(paddingV,  0, paddingV, paddingV);
    }
}
