package com.facebook.adx.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.facebook.adx.TestSupport;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
    }

    @Test
    public void appNotInstalledByTheStoreIsNotLive() {
        AppConfig.getInstance(app).putBoolean("app_live", true);
        ToolUtils.checkAppLive(app);
        assertFalse(AppConfig.getInstance(app).getBoolean("app_live", true));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("event NON_GOOGLE_PLAY"));
    }

    @Test
    public void denyListsMatchTheConfigCountryOrElseTheSim() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        assertTrue(ToolUtils.checkDeny(app, "us|FR"));
        assertTrue(ToolUtils.checkDeny(app, "[\"de\", \"Fr\"]"));
        assertFalse(ToolUtils.checkDeny(app, "us|de"));
        assertFalse(ToolUtils.checkDeny(app, null));

        TestSupport.config("country", "VN");
        assertTrue(ToolUtils.checkDeny(app, "[\"vn\"]"));
        assertFalse(ToolUtils.checkDeny(app, "us|fr"));
    }

    @Test
    public void storePageOpensTheMarketForThePackageOfTheUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToolUtils.goToPlayStore(activity, "https://play.google.com/store/apps/details?id=com.example.game");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.game", market.getDataString());
    }

    @Test
    public void lookUps() throws Exception {
        Context android = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "android";
            }
        };
        assertEquals("OK", ResourceUtils.getStringResourceByName(android, "ok"));
        assertEquals("", ResourceUtils.getStringResourceByName(android, "no_such_string"));
        assertNotNull(ResourceUtils.getDrawable(android, "ic_menu_info_details"));
        assertNull(ResourceUtils.getDrawable(android, "no_such_drawable"));
        assertEquals("line 1\nline 2", ResourceUtils.readTextFile(new ByteArrayInputStream("line 1\nline 2".getBytes("UTF-8"))));

        assertEquals("{\"levels\": 3}\n", ToolUtils.loadJSONFromAsset(app, "config.json"));
        assertNull(ToolUtils.loadJSONFromAsset(app, "missing.json"));
        assertTrue(ToolUtils.classExists("com.facebook.adx.webview.Playgame"));
        assertFalse(ToolUtils.classExists("com.facebook.adx.Missing"));
        assertTrue(ToolUtils.checkMethodExists(ToolUtils.class, "checkDeny"));
        assertFalse(ToolUtils.checkMethodExists(ToolUtils.class, "missing"));
    }
}
