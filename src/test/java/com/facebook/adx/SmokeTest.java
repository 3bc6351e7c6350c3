package com.facebook.adx;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.facebook.adx.webview.Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void webviewStarts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Webview.class).putExtra("url", "https://example.org/{build_model}");
        Webview activity = Robolectric.buildActivity(Webview.class, intent).setup().get();
        assertEquals("com.facebook.adx", activity.getPackageName());
    }
}
