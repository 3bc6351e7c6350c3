package com.facebook.adx.commons;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;

public class ShortcutUtils {

    /**
     * Asks the launcher to add a home-screen shortcut to packagename/classname, at most once per
     * package. The flag is set only after the broadcast goes out without an exception, so a
     * failure allows another try later.
     */
    public static void createShortcutActivity(Context context,  String title,String img, String packagename, String classname) {

        if(!SdkPreference.getInstance(context).isCreatedShortcutForApp(packagename)){
            Intent shortcutIntent = new Intent();
            shortcutIntent.setClassName(packagename, classname);
            try {

                Bitmap bitmap = BitmapUtils.getBitmapFromUrl(img);
                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                // Tells the launcher not to add a second shortcut with the same name and intent.
                intent.putExtra("duplicate", false);
                context.sendBroadcast(intent);
                SdkPreference.getInstance(context).setCreatedShortcutForApp(packagename);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void createShortcutUrl(Context context,  String title,String img, String url) {
        // Keyed by the URL's hashCode. Two URLs with equal hashes share one flag, and only the
        // first gets a shortcut.
        String id =url.hashCode()+"";
        if(!SdkPreference.getInstance(context).isCreatedShortcutForApp(id)){
            try {

                Bitmap bitmap = BitmapUtils.getBitmapFromUrl(img);
                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                intent.putExtra("duplicate", false);
                context.sendBroadcast(intent);
                SdkPreference.getInstance(context).setCreatedShortcutForApp(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new ARGB_8888 copy with saturation 0 and leaves the input unchanged.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal)
    {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmpGrayscale.setHasAlpha(true);

        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }



}
