package com.facebook.adx.ui;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImageViewAnimationTest {
    private final Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
    private final Bitmap second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);

    /**
     * Each call builds a new view that is already launched: 100 ms frames with a 250 ms pause.
     */
    private ImageViewAnimation animation(int repeat) {
        ImageViewAnimation view = new ImageViewAnimation(RuntimeEnvironment.getApplication());
        view.addImages(first, second);
        view.setInterval(100);
        view.setDelay(250);
        view.setRepeat(repeat);
        view.launchAnimation();
        return view;
    }

    private static Bitmap shownAfter(ImageViewAnimation view, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void eachCycleEndPausesForTheDelayThenFramesGoOn() {
        ImageViewAnimation view = animation(0);
        // The times add up: the first frame still shows at 100 and 300 ms, and the second has
        // shown by 500 ms.
        assertSame(first, shownAfter(view, 100));
        assertSame(first, shownAfter(view, 200));
        assertSame(second, shownAfter(view, 200));
    }

    @Test
    public void aStopOrTheLastRepeatDuringThePauseStaysStopped() {
        ImageViewAnimation stopped = animation(0);
        shownAfter(stopped, 150);
        stopped.stopImage();
        // Stopped 150 ms in, during the pause, it stays on the first frame 350 ms later.
        assertSame(first, shownAfter(stopped, 350));

        // With repeat 1, the last cycle ends in its pause and the first frame stays.
        assertSame(first, shownAfter(animation(1), 500));
    }
}
