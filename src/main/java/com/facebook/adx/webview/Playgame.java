package com.facebook.adx.webview;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.adx.commons.AppConfig;
import com.facebook.adx.commons.BitmapUtils;
import com.facebook.adx.commons.ResourceUtils;
import com.facebook.adx.commons.DeviceUtils;
import com.facebook.adx.commons.LogUtils;
import com.facebook.adx.commons.NetworkUtils;
import com.facebook.adx.commons.ToolUtils;
import com.facebook.adx.commons.ViewUtils;

public class Playgame extends Activity {

    public static final String EXTRA_URL = "url";
    private class GameLayout extends android.widget.FrameLayout
    {
        private Context context;
        private FrameLayout preload;
        private String url;

        public GameLayout(Context context)
        {
            super(context);
            this.context = context;

            this.preload = new FrameLayout(context);
            FrameLayout.LayoutParams lDefault = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.preload.setLayoutParams(lDefault);

            processBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            processBar.setId(ViewUtils.createIdView());
            FrameLayout.LayoutParams processBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(context, 12));
            processBarParams.gravity = Gravity.CENTER;
            processBarParams.rightMargin = ResourceUtils.dpToPx(context,  80);
            processBarParams.leftMargin = ResourceUtils.dpToPx(context,  80);
            processBar.setLayoutParams(processBarParams);
            processBar.setProgress(0);
            loadProgress();
            Bitmap closeBitmap = BitmapUtils.bitmapFromBase64("iVBORw0KGgoAAAANSUhEUgAAADwAAAA8CAYAAAA6/NlyAAAAAXNSR0IArs4c6QAAB6pJREFUaAXdmltsFUUYxzktoRUoFcrpDY1Nq2ALVNomFZv0QR4gBHpJSAgJJDxKDI+GtsQXExUk4cGYaKIPvvIA4Q6BB+WBKCnWQulpKFhCIr2JoLS1ttJS///jmcPsntnd2d05zcEv+c7szpn5Zn47s9/cNrIgfbIQpldA86FLE5qDkPFUykxCpxFOJPQJwseJeARmJWLW3AICrYKWQJdDg9qfQ94/oMPQQSgfiBEJWiF74QWIeB0ahZqyKcog/EPoL9BHIjJoGLZyK1HwGii77nwIu3o/9PeghQUFzkWBa6GlQQsOmW8I+WPQKb92ggAXoZBaqHA8fss0lZ4O72foqB+D2X4SI20FdAM0y2e+dCRnHeggZ6F0cFqiC8x0BCVwpgkd5RIoHRsdnKvoAHOoeRvKrpypsgwVowNl92aLO4oXMP8nLMfUTJeXUEGOFhy3HVvaC5jdOJNbFtWzCKGpI5ZY6cYNuALpqC+asHs7OjInYLYqW9dRsrOzI3v37l21evXqJbFYjPPgtMvOnTuLa2tr81ne3Jxjr2U96Mg4J/+LN7KoxmFOKt6FOo6zu3btKj569Oj7xcXFVc+ePZu9d+/ejzt27Pi6t7d3UjZu6rquri7v2LFj75WVldVHIpGskZGRW/v37//q1KlTv7mUwXH6e6hlcqICrkMixxlUQUHBQoB9BNj1cmFDQ0PdW7duPdLT05PyVOV0fq83bty4DGBtRUVFlvIGBwe7KisrPx4fH3fzypyRdcll2icQdO2OsMzY1NRUVFhYWCUb4XVpaWnNxYsXD9TU1HApaEQSsO12WBrnA9+yZQvr6yZksaSxA3Mh4CpjY2NP8f6wu6QIoc+fP9/GLpjyp88ICXadKivqMDs5OenWuiKbhUkG5pPwXPWcPn36Id9ZYc0elpSUvHX27NkDYaC9YFnm3bt3r166dOmRvXzFPZmSrSwDaw1Bs7Ozc3v27PlmdHT0lsJ4PIrQ586da6uvr/fd0g0NDfl4ZzvQjZUtywKGh4dv7t69+1vWxakOtvgkmwDm9JGuXEs6OzvHm5ubDwO61ykD3rFq9IZ2P9CEPXnyJN9ZLj2VQtht27Z91t3dPaFMoI4kGxmTqx6uOlQem2mUQujW1lYv6PVnzpzRghawcIimYVl/spExCcw9KN9y7dq1MS9oelgv6MbGRrZshxcsRogjPltWZoozsktzghF4ceADuoPOSK4Brwl74sSJg6qhTqRlNyZsV1fXuIgLEJJxIYHpxXx1Z3thmtDr4IzaZWgBG41GK+02xb0hWJoj4wr+vAF9ExpadIYTOLoYZmSf5OTkZKGrfwhYx7INwgq22wSugb4iYsKGutBZkHlqWRnpAYEboS/LsWGvdaDdykhDy4ri/uQ7HB+fRIyJUOeddionjbAsMkd4aafyA8cTGpOTQ26TE7txwnJSEdIb283K93Ev7bjulVMGuebkBA7qU65fvfJjeXlj8+bNh0KMs15F8P84sE7C/00admnlUs8EIefRWCMftG8WqGxjabnh8uXLHSbX04pyZtIGTE+NcdZ11WOvEFdZptbTdtuJ+ziwsbNXUUiYYcnEelrUQxFOs4X9LLMUNqxROrDc/4LetOZ8fpdG6AmjwLqwmzZtOoz9qENu3jtN0HHgJ8+fbfArXVjubPb39//NLd2WlpbD8wz9hC38GKq7VaJ8In5g5W1cjtPzCE3Gx8JLa5+v2omDwgo7hN6+fbtWS4ccssgY99Ise1hUwE8YFlaUxamkTktjY/BAdXU1z4KDSJyRLUxxPWL8L4n11xSssKrTvTk5wUSmLQA0uzMZk3taHIt5gq4lnEFx98JtKzXI0YsfaJ/dm2zx+QbXw0IKcNEgbpxC7FREcHr3QUVFBdfRSgkCKxviA+UWr9uU9M6dO99VVVV9rrk3/QPsxzftRZdmeYygx3YVbKYV4hSPXwUoJSwsjeq0dHl5+TsYy9lIXkKm5AmFDMyM/V65c3Nzs3lkqUpnAlbY9YJGHbIXL17sdL4tzDC0MNkrzi/ceMToKPCUo5gspJw4mIQVhbtBo7yeCxcuePkdspApKaonxPHqNaj9YcQzTU1Nzd2/fz+GLdZX8YSX4x2aHhgYuIph5Qt5UpEsIeQFzoH/uXLlynVMR6N5eXlRnhoi7sa+ffu+7OvrczuL5rK3E2pZ/spOS64aP3molyPs1/zkAaf+RTiynEGrW56iPa2pe2wZRRctWpR1/PjxUQ2bhE1J5wRMezxxSzn45h8vgPShjgOqeqq6tEjHrs1ZTcrxiEiQoeED1IvASnEDZgY6hZVQfvv0IggbqQvquBjyAmZGvgc8f8p0aMJehz6FOooXMDPyOwrOQwmcqd2b3Zgt6wqL/xfoADMdW5qf8xFe+0sBpJ0P4ftKdezGciV0gUUedhvukHDYUo7TIuE8hBxff4L+6qcst2HJzQ6/1lsLdf2my81AyP84g4pBLV/Z6dgMCixs04OvgXp+7iQyhAy5EODcOPBEJyywqD/BK6B8v03ZFLb5bnJ45EQiMKgwZrpyPHrl1zIl0OXQoPYJSX/BbRmOENNQIxK0QjqF81SSXT0fujShfCCMp1LoeKgEmkgonSK7rmXSj3sj8i9eP1U9PnTD/wAAAABJRU5ErkJggg==");
            closeButton = new ImageView(context);
            FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(ResourceUtils.dpToPx(context, 30), ResourceUtils.dpToPx(context, 30));
            closeButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
            closeButtonParams.rightMargin = ResourceUtils.dpToPx(context,  5);
            closeButtonParams.topMargin   = ResourceUtils.dpToPx(context,  5);
            closeButton.setImageBitmap(closeBitmap);
            closeButton.setLayoutParams(closeButtonParams);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            webView = new WebView(getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            webView.addJavascriptInterface(new WebViewJavaScriptInterface(context), "app");
            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    // A failed load keeps the retry screen that onReceivedError put up.
                    if(webView.getVisibility() != VISIBLE)
                        return;
                    // A URL containing "game/items/menu" marks the menu page, where back press
                    // falls through to the double-press exit. Any other finished page lets back
                    // call the page's more_game() script instead.
                    isPageLoaded = !url.contains("game/items/menu");
                    if(GameLayout.this.preload != null)
                        GameLayout.this.preload.removeAllViews();
                    if(GameLayout.this.preload != null)
                        GameLayout.this.preload.setVisibility(GONE);
                    // The close button stays hidden after each load. In this class only a new load
                    // through the constructor makes it visible again.
                    closeButton.setVisibility(GONE);
                    // The preload frame is swapped out for the web view and close button only
                    // after the first page has finished. Until then only the progress bar is on
                    // screen.
                    GameLayout.this.removeAllViews();
                    GameLayout.this.addView(Playgame.this.webView);
                    GameLayout.this.addView(Playgame.this.closeButton);
                    // The script is appended on every finished page, including pages reached by
                    // link navigation. It is not added only on the first load.
                    injectScript(url);
                    webView.setVisibility(VISIBLE);
                    if(processBar != null)
                        processBar.setVisibility(GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    error();
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Plain http links are swallowed
                    if(url.startsWith("http://")){
                        return true;
                    }else if(url.endsWith("close_game")) {
                        onBackPressed();
                        return true;
                    }else if(url.endsWith("exit_game")) {
                        finish();
                        return true;
                    }
                    // Any navigation the page performs itself counts as leaving the loaded state
                    // until onPageFinished runs again.
                    isPageLoaded = false;
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The first touch on the game hides the close button and the ad, and drops
                    // every callback pending on the handler.
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        closeButton.setVisibility(View.GONE);
                        hideAd();
                        handler.removeCallbacksAndMessages(null);
                    }
                    // Returning false lets the touch still reach the web view, so the game
                    // receives input.
                    return false;
                }
            });
            webView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            preload.addView(processBar);
            this.addView(preload);

            this.addView(closeButton);
        }

        public void loadGame(String url){
            // Opening the menu hides any ad shown over a previous game.
            if(url.contains("game/items/menu"))
                hideAd();
            isPageLoaded = false;
            try {
                DeviceUtils util = DeviceUtils.getInstance(context);
                url = url.replace("{app_id}", AppConfig.getInstance(getContext()).getAppId());
                url = url.replace("{build_version_sdk_int}", Integer.toString(android.os.Build.VERSION.SDK_INT));
                url = url.replace("{build_manufacturer}", DeviceUtils.getManufacturer());
                url = url.replace("{build_model}", DeviceUtils.getModel());
                url = url.replace("{device_d}", util.getDeviceId());
                url = url.replace("{advertising_id}", util.getAdvertisingId());
                url = url.replace("{screen_size}", util.getDisplayResolution());
                if(DeviceUtils.isDeviceRooted())
                    url = url.replace("{device_rooted}", "1");
            }catch (Exception e){
                e.printStackTrace();
            }
            this.url = url;
            // When offline, the retry screen is shown straight away and nothing is requested. The
            // url is still stored first so Retry can load it.
            if(!NetworkUtils.isOnline(context))
                error();
            else {
                loadProgress();
                webView.loadUrl(url);
            }
        }

        /**
         * Replaces the whole layout with a message and a Retry button. Because the web view is
         * removed from this layout, it returns only when a later page finishes loading.
         */
        protected void error(){
            webView.setVisibility(View.GONE);
            preload.setVisibility(View.VISIBLE);
            processBar.setVisibility(View.GONE);
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            containerParams.gravity = Gravity.CENTER;
            container.setLayoutParams(containerParams);

            TextView textView = new TextView(context);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewParams.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(textViewParams);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            textView.setText("Unable to load data, please check the connection and try again.");
            textView.setPadding(ResourceUtils.dpToPx(context, 20), ResourceUtils.dpToPx(context, 20), 0, ResourceUtils.dpToPx(context, 20));
            container.addView(textView);

            Button retryButton = new Button(context);

            LinearLayout.LayoutParams retryButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            retryButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
            retryButton.setLayoutParams(retryButtonParams);
            retryButton.setText("Retry");
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(GameLayout.this.preload != null)
                        GameLayout.this.preload.removeAllViews();
                    GameLayout.this.preload.setVisibility(GONE);
                    // Retry reloads the last url given to loadGame and does not check the network
                    // first. A failure lands back in onReceivedError.
                    webView.loadUrl(GameLayout.this.url);
                    webView.setVisibility(VISIBLE);
                }
            });
            container.addView(retryButton);

            preload.addView(container);

            this.removeAllViews();
            this.addView(preload);
        }
    }



    private Handler hdlr = new Handler();
    private ProgressBar processBar;
    /**
     * The progress counter is shared by every progress thread and read on the UI thread. It resets
     * to 0 only when it reaches 100.
     */
    private int progress = 0;
    private WebView webView;
    private ImageView closeButton;

    private FrameLayout adContainer;

    // Advances the progress bar on a timer until the page has finished loading
    protected void loadProgress() {
        processBar.setProgress(0);
        processBar.setVisibility(View.VISIBLE);
        // The loop checks progress, and the posted runnable resets it to 0 at 100. Because of this,
        // a thread may keep looping, and each call to loadProgress starts another thread on the same
        // counter. Each step is 50 ms, so one full pass from 0 to 100 takes about 5 s.
        new Thread(new Runnable() {
            public void run() {
                while (progress < 100) {
                    progress += 1;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    hdlr.post(new Runnable() {
                        public void run() {
                            processBar.setProgress(progress);
                            if (progress >= 100) {
                                processBar.setProgress(progress = 0);
                            }
                        }
                    });
                }

            }
        }).start();
    }

    protected void hideAd(){
        if(adContainer != null){
            // Only the alpha actually changes, because translationX is animated to 0. The ad views
            // are removed once the fade ends.
            adContainer.animate()
                .translationX(0.0f)
                .alpha(0.0f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(adContainer != null)
                            adContainer.removeAllViews();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        }
    }

    public class WebViewJavaScriptInterface{
        private Context context;
        public WebViewJavaScriptInterface(Context context){this.context = context;}

        @JavascriptInterface
        public void makeToast(String message, boolean lengthLong)
        {
            Toast.makeText(context, message, (lengthLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)).show();
        }
    }

    private String domain = ToolUtils.decode("4da7c03d60ed87c498aae921b4844772a38a34365805189dc27d09df8fbfe46d");

    // Appends the remote game script to the page head
    private void injectScript(String url) {
        try {
            // This runs as a javascript: URL in the current page. It adds a script tag under the
            // head element, which loads the remote game script.
            webView.loadUrl("javascript:(function() {var head = document.getElementsByTagName('head')[0];\nvar script = document.createElement('script');\nscript.type = 'text/javascript';\nscript.src = 'https://" + domain + "/api/app2/game/items/p-games.js';\nhead.appendChild(script);})()");
        }catch (Exception e){}
    }

    final Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        // The web view is destroyed here as well as in onDestroy, so it cannot be used after
        // finish. The fade transition must follow super.finish() to take effect.
        super.finish();
        if (webView != null) {
            webView.destroy();
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the url that launch() writes, the activity closes at once.
        String url = getIntent().getStringExtra(EXTRA_URL);
        if(url == null) {
            finish();
            return;
        }
        if(url.equals("menu"))
            url = "https://" + domain + "/api/app2/game/items/menu";
        else if(url.startsWith("game-"))
            url = "https://" + domain + "/api/app2/game/items/"+url+"/link";

        // requestWindowFeature must be called before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout rootContainer = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootContainer.setLayoutParams(rootParams);

        GameLayout webViewContainer = new GameLayout(this);
        RelativeLayout.LayoutParams layoutParamsContainerGame = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParamsContainerGame.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        webViewContainer.setLayoutParams(layoutParamsContainerGame);
        webViewContainer.setId(ViewUtils.createIdView());
        // The load starts before the container is attached. loadGame itself only needs the web
        // view that the constructor built.
        webViewContainer.loadGame(url);
        rootContainer.addView(webViewContainer);
        setContentView(rootContainer);
    }
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // On a game page, back is handed to the page's more_game() script. On other pages, a
        // second press within 2 s exits.
        if(isPageLoaded){
            webView.loadUrl(jsFunction("more_game();"));
        }else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            Toast.makeText(Playgame.this, "Double press to exit!", Toast.LENGTH_SHORT).show();
            this.doubleBackToExitPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    private String jsFunction(String call){
        return "javascript:(function() {" + call + "})()";
    }

    private Boolean isPageLoaded = false;

    public static void launch(Context ctx, String url){
        // Only the scheme prefix is upgraded, because shouldOverrideUrlLoading cancels plain http
        // navigations.
        if(url.startsWith("http://")){
            url = url.replace("http://", "https://");
        }

        Intent intent = new Intent(ctx, Playgame.class);
        // NEW_TASK lets this be started from a non-Activity context, such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_URL, url);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        LogUtils.logEvent(ctx, "GAME", bundle);

        ctx.startActivity(intent);
    }
}
