package com.facebook.adx.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.adx.TestSupport;
import com.facebook.adx.commons.AppConfig;
import com.facebook.adx.commons.NotificationUtils;
import com.facebook.adx.notify.NotificationModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
    }

    /**
     * Opens feedback the way a user does: posts a feedback notification, then starts the activity
     * from that notification's content intent.
     */
    private FeedbackActivity open() {
        NotificationModel model = new NotificationModel();
        model.setTitle("How do you like it?");
        model.setClassName("feedback");
        new NotificationUtils(app).appNotification(model);
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The model sets no id, yet the notification is read under 1001; these tests rely on that
        // id.
        Intent intent = shadowOf(shadowOf(nm).getNotification(1001).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    private static void choose(FeedbackActivity activity, String option) {
        // Options are found by their shown label, so renaming a label breaks these tests.
        TestSupport.find(activity.getWindow().getDecorView(), option).performClick();
    }

    @Test
    public void removeAdsWalksToAnUnpaidPurchase() {
        FeedbackActivity activity = open();
        choose(activity, "Remove Ads");
        choose(activity, "Advertising issue");
        choose(activity, "So many ads");
        // Runs the queued main-looper work so the purchase answer has been handled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("subscription remove_ads answered 1", ShadowLog.getLogsForTag("BillingClient").get(0).msg);
        assertFalse(AppConfig.getInstance(app).getBoolean("remove_ads", false));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void customFeedbackPage() {
        FeedbackActivity activity = open();
        choose(activity, "App doesn't work");
        WebView page = page(activity);

        // A link that does not close is consumed and loaded into the same page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/step2"));
        assertEquals("https://example.org/step2", shadowOf(page).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        // A link under /close/success shows the thank-you toast and finishes.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/close/success");
        assertEquals("We have received your information, thanks!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        FeedbackActivity closing = open();
        choose(closing, "Remove Ads");
        choose(closing, "Custom feedback !");
        // A bare /close also finishes, but it is not consumed: shouldOverrideUrlLoading returns
        // false.
        assertFalse(shadowOf(page(closing)).getWebViewClient().shouldOverrideUrlLoading(page(closing), "https://example.org/close"));
        assertTrue(closing.isFinishing());
    }

    @Test
    public void aNullStepClearsTheStepUnderTheTitle() {
        ViewGroup content = open().findViewById(android.R.id.content);
        FeedbackLayout layout = (FeedbackLayout) content.getChildAt(0);
        layout.addFeedbackLayout(null);
        // Only the title is left; the step view below it is removed.
        assertEquals(1, layout.getChildCount());
    }

    private static WebView page(FeedbackActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The page is the layout's second child, below the title at index 0.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }
}
