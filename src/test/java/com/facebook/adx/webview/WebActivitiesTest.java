package com.facebook.adx.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.facebook.adx.TestSupport;
import com.facebook.adx.commons.AppConfig;
import com.facebook.adx.commons.SdkPreference;
import com.facebook.adx.iap.IAPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebActivitiesTest {
    /**
     * Shown on the first of two exit requests; the second one finishes.
     */
    private static final String DOUBLE_PRESS = "Double press to exit!";
    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
    }

    /**
     * The url extra may be a full URL or an item key such as "menu" or "game-7".
     */
    private <T extends Activity> T start(Class<T> type, String url) {
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra("url", url)).setup().get();
    }

    private static WebView web(Activity activity) {
        // Read by reflection from the private field webView, so renaming that field breaks these
        // tests.
        return ReflectionHelpers.getField(activity, "webView");
    }

    private static String loaded(Activity activity) {
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    private static boolean click(Activity activity, String url) {
        WebViewClient client = shadowOf(web(activity)).getWebViewClient();
        return client.shouldOverrideUrlLoading(web(activity), url);
    }

    @Test
    public void webviewLaunchLoadsTheUrlWithItsPlaceholdersFilled() {
        TestSupport.config("app_id", "42");
        // {app_id} comes from config, {build_model} is Build.MODEL, {device_d} is the base device
        // id and {screen_size} is width x height in pixels (1080x1920 gives s=1080x1920).
        Webview.launch(app, "http://example.org/play?app={app_id}&m={build_model}&d={device_d}&s={screen_size}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Webview.class.getName(), intent.getComponent().getClassName());

        Webview activity = Robolectric.buildActivity(Webview.class, intent).setup().get();
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The http URL that was launched is loaded as https.
        assertEquals("https://example.org/play?app=42&m=" + Build.MODEL
                + "&d=" + SdkPreference.getInstance(app).getBaseDeviceId()
                + "&s=" + metrics.widthPixels + "x" + metrics.heightPixels, loaded(activity));
    }

    @Test
    public void playgameLaunchLogsTheGameAndThePageCanShowAToast() {
        Playgame.launch(app, "menu");
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("event GAME"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Playgame.class.getName(), intent.getComponent().getClassName());

        Playgame activity = Robolectric.buildActivity(Playgame.class, intent).setup().get();
        assertTrue(loaded(activity).endsWith("/api/app2/game/items/menu"));
        // The page bridge is registered under the JavaScript name "app".
        Playgame.WebViewJavaScriptInterface page = (Playgame.WebViewJavaScriptInterface) shadowOf(web(activity)).getJavascriptInterface("app");
        page.makeToast("Level up", false);
        assertEquals("Level up", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemUrls() {
        assertTrue(loaded(start(Webview.class, "menu")).endsWith("/api/app2/game/items/menu"));
        // Webview turns game-7 into items/7/link, while Playgame keeps the whole key:
        // items/game-7/link.
        assertTrue(loaded(start(Webview.class, "game-7")).endsWith("/api/app2/game/items/7/link"));
        assertTrue(loaded(start(Playgame.class, "game-7")).endsWith("/api/app2/game/items/game-7/link"));
        TestSupport.config("app_id", "42");
        // A full URL is used as given, with its placeholders still filled.
        assertEquals("https://example.org/play?app=42", loaded(start(Playgame.class, "https://example.org/play?app={app_id}")));
    }

    @Test
    public void linksInBothActivities() {
        for (Class<? extends Activity> type : new Class[] {Webview.class, Playgame.class}) {
            Activity activity = start(type, "https://example.org/menu");
            // An http link is consumed without loading, so the start page stays the last URL
            // loaded.
            assertTrue(click(activity, "http://example.org/plain"));
            assertEquals("https://example.org/menu", loaded(activity));

            // close_game needs two requests and only toasts on the first, while exit_game finishes
            // at once.
            assertTrue(click(activity, "https://example.org/close_game"));
            assertEquals(DOUBLE_PRESS, ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            assertTrue(click(activity, "https://example.org/exit_game"));
            assertTrue(activity.isFinishing());
            // Cleared so that the next activity's toast check sees only its own toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void offlineStartShowsRetryWhichLoadsTheStoredUrl() {
        for (Class<? extends Activity> type : new Class[] {Webview.class, Playgame.class}) {
            // With no active network, start loads nothing and shows Retry; Retry then loads the
            // stored URL.
            shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            Activity activity = start(type, "https://example.org/game");
            assertEquals(null, loaded(activity));
            TestSupport.find(activity.getWindow().getDecorView(), "Retry").performClick();
            assertEquals("https://example.org/game", loaded(activity));
        }
    }

    @Test
    public void aFailedLoadKeepsRetryUntilALoadSucceeds() {
        for (Class<? extends Activity> type : new Class[] {Webview.class, Playgame.class}) {
            Activity activity = start(type, "https://example.org/game");
            WebViewClient client = shadowOf(web(activity)).getWebViewClient();
            client.onReceivedError(web(activity), WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.org/game");
            // A finish that follows an error still leaves Retry shown; only a finish after a retry
            // with no error hides it.
            client.onPageFinished(web(activity), "https://example.org/game");
            TextView retry = TestSupport.find(activity.getWindow().getDecorView(), "Retry");
            assertNotNull(retry);

            retry.performClick();
            client.onPageFinished(web(activity), "https://example.org/game");
            assertNull(TestSupport.find(activity.getWindow().getDecorView(), "Retry"));
            // The web view is shown again once a load succeeds.
            assertEquals(View.VISIBLE, web(activity).getVisibility());
        }
    }

    @Test
    public void playgameBack() {
        Playgame activity = start(Playgame.class, "menu");
        WebViewClient client = shadowOf(web(activity)).getWebViewClient();

        // On a game play page, back runs the page's more_game() and does not leave.
        client.onPageFinished(web(activity), "https://example.org/api/app2/game/items/5/play");
        activity.onBackPressed();
        assertEquals("javascript:(function() {more_game();})()", loaded(activity));
        assertFalse(activity.isFinishing());

        // On the menu, back needs two presses, and the first one only toasts.
        client.onPageFinished(web(activity), "https://example.org/api/app2/game/items/menu");
        activity.onBackPressed();
        assertEquals(DOUBLE_PRESS, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void iapInitCallsBackAndAPaidSubscriptionIsGranted() throws Exception {
        final boolean[] completed = {false};
        // The callback fires once the billing connection posted on the main looper is made, so
        // this idles until it does.
        new IAPHelper(start(Webview.class, "menu"), () -> completed[0] = true).init();
        assertTrue(TestSupport.idleUntil(() -> completed[0]));

        BillingClient.setResponseCodeForTest(BillingClient.OK);
        Webview activity = start(Webview.class, "menu");
        assertTrue(click(activity, "https://example.org/sub_premium"));
        assertTrue(TestSupport.idleUntil(activity::isFinishing));
        assertTrue(AppConfig.getInstance(app).getBoolean("remove_ads", false));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you for your support"));
    }

    @Test
    public void purchaseResults() throws Exception {
        // Already owned counts as paid: ads are removed and the screen finishes.
        BillingClient.setResponseCodeForTest(BillingClient.ITEM_ALREADY_OWNED);
        Webview owned = start(Webview.class, "menu");
        click(owned, "https://example.org/sub_premium");
        assertTrue(TestSupport.idleUntil(owned::isFinishing));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have already paid!"));
        assertTrue(AppConfig.getInstance(app).getBoolean("remove_ads", false));

        // Clears the flag set by the previous purchase, so the cancelled case can show that it
        // stays false.
        AppConfig.getInstance(app).setRemoveAds(false);
        BillingClient.setResponseCodeForTest(BillingClient.USER_CANCELED);
        Webview unpaid = start(Webview.class, "menu");
        click(unpaid, "https://example.org/sub_premium");
        // Runs all posted work, so a finish would already have happened before the check that it
        // did not.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unpaid.isFinishing());
        assertFalse(AppConfig.getInstance(app).getBoolean("remove_ads", false));
    }
}
