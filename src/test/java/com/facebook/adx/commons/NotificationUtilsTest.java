package com.facebook.adx.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.facebook.adx.TestSupport;
import com.facebook.adx.feedback.FeedbackActivity;
import com.facebook.adx.notify.NotificationModel;
import com.facebook.adx.webview.Playgame;
import com.facebook.adx.webview.Webview;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {
    private Application app;
    private ShadowNotificationManager notifications;
    private int nextId = 1;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
        notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    }

    private NotificationModel model(String className, String link) {
        NotificationModel model = new NotificationModel();
        model.setId(nextId++);
        model.setTitle("Title");
        model.setDescription("Text");
        model.setClassName(className);
        model.setLink(link);
        return model;
    }

    private Notification post(NotificationModel model) {
        new NotificationUtils(app).appNotification(model);
        return notifications.getNotification(model.getId());
    }

    private Intent tap(NotificationModel model) {
        return shadowOf(post(model).contentIntent).getSavedIntent();
    }

    @Test
    public void postsOnItsChannelOpensTheLinkAndIsRemoved() {
        NotificationModel model = model(null, "https://example.org/news");
        model.setId(null);
        model.setChannel("Daily News");
        Notification notification = post(model);

        assertEquals(1001, (int) model.getId());
        assertEquals("Daily_News", notification.getChannelId());
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Webview.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://example.org/news", tap.getStringExtra("url"));

        NotificationUtils.removeNotification(app, 1001);
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void tapTargets() {
        Intent game = tap(model("game", "menu"));
        assertEquals(Playgame.class.getName(), game.getComponent().getClassName());
        assertEquals("menu", game.getStringExtra("url"));

        NotificationModel outside = model(null, "https://example.org/");
        outside.setOutSideApp(true);
        Intent view = tap(outside);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/", view.getDataString());

        NotificationModel rate = model("rate", null);
        rate.setPackageName("com.example.game");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", tap(rate).getDataString());

        assertEquals(FeedbackActivity.class.getName(), tap(model("feedback", null)).getComponent().getClassName());

        NotificationModel other = model("com.example.Main", null);
        other.setPackageName("com.example");
        assertEquals("com.example/com.example.Main", tap(other).getComponent().flattenToString());

        TestSupport.declareLauncher("android.app.Activity");
        assertEquals("android.app.Activity", tap(model(null, null)).getComponent().getClassName());
        NotificationModel missing = model(null, null);
        missing.setPackageName("com.example.missing");
        assertNull(tap(missing).getComponent());
    }

    @Test
    public void metaAndLongDescription() {
        NotificationModel keyed = model(null, "https://example.org/");
        keyed.setMeta("campaign@spring");
        keyed.setLongDescription("A much longer text");
        Notification notification = post(keyed);
        assertEquals("spring", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("campaign"));
        assertEquals("A much longer text", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        NotificationModel plain = model(null, "https://example.org/");
        plain.setMeta("spring");
        assertEquals("spring", tap(plain).getStringExtra("meta"));
    }

    @Test
    public void imagesLoadInTheBackgroundAndAFailedImageStillPosts() throws Exception {
        HttpServer server = TestSupport.imageServer();
        try {
            final NotificationModel picture = model(null, "https://example.org/");
            picture.setBigPicture(TestSupport.url(server, "/icon.png"));
            final NotificationModel icon = model(null, "https://example.org/");
            icon.setIconLink(TestSupport.url(server, "/missing.png"));
            final NotificationModel lost = model(null, "https://example.org/");
            lost.setBigPicture(TestSupport.url(server, "/missing.png"));
            assertNull(post(picture));
            assertNull(post(icon));
            assertNull(post(lost));

            assertTrue(TestSupport.idleUntil(() -> notifications.getNotification(picture.getId()) != null
                    && notifications.getNotification(icon.getId()) != null
                    && notifications.getNotification(lost.getId()) != null));
            Bitmap big = notifications.getNotification(picture.getId()).extras.getParcelable(Notification.EXTRA_PICTURE);
            assertEquals(4, big.getWidth());
            Bitmap blank = notifications.getNotification(icon.getId()).getLargeIcon().getBitmap();
            assertEquals(Color.LTGRAY, blank.getPixel(0, 0));
        } finally {
            server.stop(0);
        }
    }
}
