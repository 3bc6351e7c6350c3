/*
 * Loads a remote feedback page in a full-size WebView and closes the hosting Activity when that
 * page navigates to a success or close URL. The request carries the device name, manufacturer, OS
 * release and the app id from AppConfig as query parameters. A centered ProgressBar is added
 * before the WebView, so the WebView is drawn over it. The constructor runs initialLayout once,
 * and initialLayout does all of the setup.
 */
package com.facebook.adx.feedback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.adx.commons.AppConfig;
import com.facebook.adx.commons.ToolUtils;

public class CustomFeedbackView extends FrameLayout {

    private FeedbackListener feedbackListener;

    public CustomFeedbackView(Context context) {
        super(context);
        initialLayout();
    }

    private Drawable createBgFeedbackText() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(3, Color.BLACK);

        return gradientDrawable;
    }

    private Drawable createBgSendFeedback() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#d2d2d2"));
        gradientDrawable.setStroke(2, Color.BLACK);

        return gradientDrawable;
    }

    /**
     * Casts the context to Activity, so this view must be built with an Activity context; any
     * other context throws ClassCastException here.
     */
    private void finish() {
        Activity activity = (Activity) getContext();
        activity.finish();
    }

    private void initialLayout() {
        // A click that reaches the frame itself, rather than one of its children, ends the hosting
        // Activity.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ProgressBar progressBar = new ProgressBar(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(lp);
        addView(progressBar);
        // String.format fills the four %s slots in order: Build.DEVICE, Build.MANUFACTURER,
        // Build.VERSION.RELEASE, then the app id read from AppConfig for this context.
        String newUrl = String.format("https://api." + ToolUtils.decode("46a35ed5b1aad948fe33136bb1ab35d4") + "/rest/customers/feedback/?device=%s&brand=%s&os=%s&app_id=%s",
                Build.DEVICE,
                Build.MANUFACTURER,
                Build.VERSION.RELEASE,
                AppConfig.getInstance(getContext()).getAppId());

        WebView webView = new WebView(getContext());
        LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        webView.setLayoutParams(lp2);
        webView.loadUrl(newUrl);

        // setNestedScrollingEnabled exists only from API 21 (Lollipop), so the call is guarded by
        // SDK level.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setNestedScrollingEnabled(true);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs are routed in this order. A URL ending in "success" shows a thank-you
                // toast, finishes the Activity and returns true. A URL containing "/close"
                // finishes it and returns false. Any other URL is reloaded in this same WebView
                // and returns true. Examples: ".../feedback/success" shows the toast, and
                // ".../close?x=1" just closes.
                if(url.endsWith("success")) {
                    Toast.makeText(getContext(), "We have received your information, thanks!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (url.contains("/close")) {
                        finish();
                        // Returning false lets the WebView go on with its own load of the close
                        // URL while the Activity is finishing.
                        return false;
                    } else {
                        // Loading the URL here and then returning true keeps navigation inside
                        // this WebView instead of handing the URL to another app.
                        view.loadUrl(url);
                    }
                }
                return true;
            }
        });

        addView(webView);
    }

    private void processAction(String url) {
        if(url.endsWith("close")) {
            finish();
        } else if(url.contains("purchase")) {
            int foundIdx = url.lastIndexOf("/");
            if(foundIdx > 0) {
                url.substring(foundIdx + 1, url.length()).replace("purchase_","");
            }
        }
    }

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }
}
