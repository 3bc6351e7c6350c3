package com.facebook.adx.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.adx.TestSupport;
import com.facebook.adx.ui.ImageViewAnimation;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
    }

    @Test
    public void shortcutIsBroadcastOnceWithTheDownloadedIcon() throws Exception {
        HttpServer server = TestSupport.imageServer();
        try {
            ShortcutUtils.createShortcutUrl(app, "Puzzle", TestSupport.url(server, "/icon.png"), "https://example.org/puzzle");
            ShortcutUtils.createShortcutUrl(app, "Puzzle", TestSupport.url(server, "/icon.png"), "https://example.org/puzzle");
        } finally {
            server.stop(0);
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
        assertEquals("Puzzle", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(4, ((Bitmap) sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());
    }

    @Test
    public void deviceIdIsStableHex() {
        String id = SdkPreference.getInstance(app).getBaseDeviceId();
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, SdkPreference.getInstance(app).getBaseDeviceId());
        assertEquals(id, DeviceUtils.getInstance(app).getDeviceId());
    }

    @Test
    public void eventsReachAnalyticsUnlessSwitchedOff() {
        Bundle bundle = new Bundle();
        bundle.putInt("level", 3);
        LogUtils.logEvent(app, "LEVEL_UP", bundle);
        assertEquals("event LEVEL_UP Bundle[{level=3}]", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);

        AppConfig.getInstance(app).putBoolean("no_firebase_log", true);
        LogUtils.logEvent(app, "LEVEL_UP", bundle);
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
    }

    @Test
    public void framesShowInTurnAndStopAfterTheRepeatCount() {
        Bitmap[] frames = new Bitmap[3];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        }
        ImageViewAnimation view = new ImageViewAnimation(app);
        view.addImages(frames);
        view.setInterval(100);
        view.setRepeat(1);
        view.launchAnimation();

        for (int frame : new int[] {1, 2, 0, 0}) {
            assertSame(frames[frame], ((BitmapDrawable) view.getDrawable()).getBitmap());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(view.stopRunnable);
    }
}
