package com.facebook.adx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.facebook.adx.commons.AppConfig;
import com.facebook.adx.commons.DeviceUtils;
import com.facebook.adx.commons.SdkPreference;
import com.facebook.adx.firebase.BaseLog;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared set-up: a fresh SDK state for each test, a loopback image server, and waiting on the main Looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The SDK's singletons hold the context of the test that made them: each test starts clean. */
    public static Application freshApp() {
        ReflectionHelpers.setStaticField(AppConfig.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SdkPreference.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DeviceUtils.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BaseLog.class, "instance", null);
        BillingClient.setResponseCodeForTest(BillingClient.USER_CANCELED);
        return RuntimeEnvironment.getApplication();
    }

    public static void config(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0).edit().putString(key, value).commit();
    }

    /** Declares activityClass as this package's launcher activity. */
    public static void declareLauncher(String activityClass) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName launcher = new ComponentName(app.getPackageName(), activityClass);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** Serves a 4x4 PNG at /icon.png on loopback; any other path answers 404. */
    public static HttpServer imageServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", png);
        final byte[] body = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/icon.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** The first view under root that shows text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main Looper until done holds, for at most five seconds; gives what done gives last. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }
}
