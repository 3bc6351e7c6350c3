/*
 * Builds a dimmed overlay that holds a white header with a title and subtitle, with one swappable
 * content panel below it. A tap on the dim area finishes the hosting Activity, while the header
 * takes its own taps so they stop there. Callers change the header text with setTitle and
 * setSubTitle and replace the panel with addFeedbackLayout, which keeps at most one panel attached
 * through that method.
 */
package com.facebook.adx.feedback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.adx.commons.ResourceUtils;
import com.facebook.adx.commons.ViewUtils;

public class FeedbackLayout extends LinearLayout {
    private TextView titleView;
    private TextView subTitleView;
    private View lastChildAdded;

    public FeedbackLayout(Context context) {
        super(context);
        // The color is ARGB: alpha 0x90 (144 of 255, about 56% opaque) over black, which gives the
        // dim backdrop.
        setBackgroundColor(Color.parseColor("#90000000"));

        setPadding(ResourceUtils.dpToPx(getContext(), 16),
                ResourceUtils.dpToPx(getContext(), 0),
                ResourceUtils.dpToPx(getContext(), 16),
                ResourceUtils.dpToPx(getContext(), 0));

        // This listener needs an Activity context. Only taps that no child consumes reach it, so
        // the white header and panels do not close the screen.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) getContext();
                activity.finish();
            }
        });
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        RelativeLayout titleLayout = new RelativeLayout(getContext());
        // The empty listener makes the header consume taps, so they never fall through to the
        // overlay's finishing listener.
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        titleLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = ResourceUtils.dpToPx(getContext(), 16);
        titleLayout.setPadding(padding, padding, padding, padding);
        titleLayout.setBackgroundColor(Color.WHITE);
        addView(titleLayout);

        titleView = new TextView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(lp);
        titleView.setId(ViewUtils.createIdView());
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        titleView.setText("Feedback");
        titleLayout.addView(titleView);

        subTitleView = new TextView(getContext());
        subTitleView.setId(ViewUtils.createIdView());
        subTitleView.setTextColor(Color.BLACK);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This rule places the subtitle below the title. It works only because titleView was given
        // a generated id before this line.
        lp2.addRule(RelativeLayout.BELOW, titleView.getId());
        subTitleView.setLayoutParams(lp2);
        subTitleView.setText("If you have problem use the app, please feedback to us.");
        titleLayout.addView(subTitleView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    /**
     * Removes the panel added by the previous call, if there is one, and then appends the new view
     * after the header. Passing null only removes the current panel and leaves lastChildAdded
     * null. For example, add(a) then add(b) leaves header plus b, and a later add(null) leaves
     * only the header.
     */
    public void addFeedbackLayout(View view) {
        if(lastChildAdded != null) {
            removeView(lastChildAdded);
        }

        this.lastChildAdded = view;
        if(view != null) {
            addView(view);
        }
    }
}
