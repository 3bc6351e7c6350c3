/*
 * Cycles a list of bitmaps inside an ImageView on a Handler timer. launchAnimation starts
 * mStatusChecker, which shows the frame chosen by getNextImagePosition and reposts itself every
 * interval milliseconds while stopRunnable is clear. The wrap-around branch of
 * getNextImagePosition applies the optional pause between cycles and the repeat limit. Frames must
 * be added before launching, and stopImage ends the cycle and recycles the bitmaps.
 */
package com.facebook.adx.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageViewAnimation extends ImageView {
    public Context mContext;
    public Thread animationThread;
    /**
     * Shared off switch: mStatusChecker only draws and reschedules while this is false, and the
     * wrap pause, the repeat limit and stopImage all set it.
     */
    public boolean stopRunnable = false;
    private int currentPosition;
    private ArrayList<Bitmap> bitmapArray;
    private int interval = 1000;
    /**
     * repeat is the number of cycles to play, where 0 means no limit; delay is the pause in
     * milliseconds after each cycle; repeatCount counts the wraps so far.
     */
    private int repeat = 0, delay = 0, repeatCount = 0;
    private Handler mHandler, mHandlerDelay;

    public ImageViewAnimation(Context context) {
        this(context, null);
    }

    public ImageViewAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewAnimation(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Both handlers bind to the looper of the constructing thread, so frames are drawn there.
        // mHandlerDelay is kept separate so its pause callbacks can be cleared without touching
        // pending frames.
        mHandler = new Handler();
        mHandlerDelay = new Handler();
        bitmapArray = new ArrayList<Bitmap>();
    }

    public void addImage(Bitmap bitmap) {
        bitmapArray.add(bitmap);
    }

    public void addImages(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            bitmapArray.add(bitmap);
        }
    }

    public int getNextImagePosition() {
        if (bitmapArray.size() > currentPosition + 1) {
            currentPosition = currentPosition + 1;
        } else {
            currentPosition = 0;
            if (delay > 0) {
                // At the end of each cycle, pause the animation and resume it after the delay
                stopRunnable = true;
                mHandlerDelay.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This toggles the stop flag: if it is set, the flag is cleared and frames
                        // restart one interval later, in place of any frame still pending;
                        // otherwise the flag is set.
                        if (stopRunnable) {
                            stopRunnable = false;
                            mHandler.removeCallbacks(mStatusChecker);
                            mHandler.postDelayed(mStatusChecker, interval);
                        } else {
                            stopRunnable = true;
                        }
                    }
                }, delay);
            }
            // A repeat of 0 means loop forever. With repeat 3, the third wrap stops the animation
            // and drops any pending frames and pause.
            if (repeat > 0) {
                if (++repeatCount >= repeat) {
                    stopRunnable = true;
                    mHandler.removeCallbacksAndMessages(null);
                    mHandlerDelay.removeCallbacksAndMessages(null);
                }
            }
        }
        return currentPosition;
    }

    public void launchAnimation() {
        if (bitmapArray.size() > 1) {
            // Runs the first tick at once. The index starts at 0 and is advanced before drawing,
            // so with three frames the order shown is 1, 2, 0.
            mStatusChecker.run();
        } else if (bitmapArray.size() == 1) {
            setImageBitmap(bitmapArray.get(0));
        } else {
            setVisibility(GONE);
        }
    }

    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            if (!stopRunnable) {
                setImageBitmap(bitmapArray.get(getNextImagePosition()));
                mHandler.postDelayed(mStatusChecker, interval);
            }
        }
    };

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void stopImage() {
        // A frame already posted on mHandler still runs, but it draws nothing because the flag is
        // set. Recycled bitmaps must not be drawn again.
        stopRunnable = true;
        mHandlerDelay.removeCallbacksAndMessages(null);
        for (Bitmap bitmap : bitmapArray) {
            bitmap.recycle();
        }
    }

}
