package com.facebook.adx.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.facebook.adx.TestSupport;
import com.facebook.adx.commons.DeviceUtils;
import com.facebook.adx.commons.NotificationUtils;
import com.facebook.adx.notify.NotificationModel;
import com.facebook.adx.update.UpdateAppActivity;
import com.facebook.adx.webview.Playgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: a host app that embeds the SDK, run by Robolectric. It is not a test; it prints
 * what the SDK did (README: mvn -q test -Dtest=ExampleApp).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    /** The host app's own launcher activity. */
    public static class HostActivity extends Activity {
    }

    @Test
    public void run() throws Exception {
        Application app = TestSupport.freshApp();
        TestSupport.declareLauncher(HostActivity.class.getName());
        // Configures a version one above the installed version code, so the update check finds a
        // newer version and has something to prompt for.
        TestSupport.config("version", String.valueOf(DeviceUtils.getInstance(app).getVersionCode() + 1));

        final HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        UpdateAppActivity.launchIfMatchCondition(host);
        // The prompt starts only after further looper work, so this idles until one appears; if
        // none does, print shows "nothing".
        TestSupport.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        print("update check started", shadowOf(host).getNextStartedActivity());

        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Each row is title, class name and link; the second row passes a null link.
        String[][] notifications = {{"Play a new game", "game", "menu"}, {"How do you like the app?", "feedback", null}};
        for (int i = 0; i < notifications.length; i++) {
            NotificationModel model = new NotificationModel();
            // Ids start at 1, and each notification is read back under its model's id.
            model.setId(i + 1);
            model.setTitle(notifications[i][0]);
            model.setClassName(notifications[i][1]);
            model.setLink(notifications[i][2]);
            new NotificationUtils(app).appNotification(model);
            print("notification \"" + model.getTitle() + "\" opens",
                    shadowOf(shadowOf(nm).getNotification(model.getId()).contentIntent).getSavedIntent());
        }

        Playgame.launch(app, "menu");
        print("Playgame.launch started", shadowOf(app).getNextStartedActivity());
    }

    private static void print(String step, Intent intent) {
        // A null intent prints "nothing"; any other intent must name a component, or getClassName
        // is reached through null.
        System.out.println(step + ": " + (intent == null ? "nothing" : intent.getComponent().getClassName()));
    }
}
