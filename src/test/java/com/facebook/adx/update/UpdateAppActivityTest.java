package com.facebook.adx.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.adx.TestSupport;
import com.facebook.adx.commons.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
        TestSupport.declareLauncher(Activity.class.getName());
        // The installed version code is 3; the configured version is compared against it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
    }

    /** Runs the check from the launcher activity and gives what it started, or null. */
    private Intent check(String configVersion) throws Exception {
        TestSupport.config("version", configVersion);
        final Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateAppActivity.launchIfMatchCondition(launcher);
        // idleUntil returns rather than throwing when nothing starts, and the null cases depend on
        // that.
        TestSupport.idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void newerConfigVersionPromptsAndUpdateOpensTheLink() throws Exception {
        TestSupport.config("update_link", "https://example.org/new.apk");
        // 4 is above the installed 3, so the prompt starts.
        Intent prompt = check("4");
        assertEquals(UpdateAppActivity.class.getName(), prompt.getComponent().getClassName());

        UpdateAppActivity activity = Robolectric.buildActivity(UpdateAppActivity.class, prompt).setup().get();
        TestSupport.find(activity.getWindow().getDecorView(), "UPDATE").performClick();
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://example.org/new.apk", update.getDataString());
    }

    @Test
    public void equalOrNonNumericVersionStartsNothing() throws Exception {
        // 3 equals the installed code and "4.0" is not an integer, so neither one prompts.
        assertEquals(null, check("3"));
        assertEquals(null, check("4.0"));
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        // Set before the activity is built, so the screen comes up forced.
        AppConfig.getInstance(app).putBoolean("force_update", true);
        UpdateAppActivity activity = Robolectric.buildActivity(UpdateAppActivity.class).setup().get();
        // A forced prompt labels its button FINISH, and neither back nor a click on the backdrop
        // closes it.
        assertNotNull(TestSupport.find(activity.getWindow().getDecorView(), "FINISH"));
        activity.onBackPressed();
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unforcedUpdateClosesOnBackAndOnTheBackdrop() {
        UpdateAppActivity back = Robolectric.buildActivity(UpdateAppActivity.class).setup().get();
        // Unforced, the button reads NO, THANKS, and both back and the backdrop close the screen.
        assertNotNull(TestSupport.find(back.getWindow().getDecorView(), "NO, THANKS"));
        back.onBackPressed();
        assertTrue(back.isFinishing());

        UpdateAppActivity backdrop = Robolectric.buildActivity(UpdateAppActivity.class).setup().get();
        ((ViewGroup) backdrop.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(backdrop.isFinishing());
    }
}
