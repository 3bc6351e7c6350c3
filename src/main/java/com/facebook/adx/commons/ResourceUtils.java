package com.facebook.adx.commons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {
    /**
     * Rounds half up for positive values: 3dp at density 1.5 gives 4.5 + 0.5, which becomes 5px.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * getIdentifier returns 0 for an unknown name, getDrawable(0) then throws, and the result is
     * null.
     */
    public static Drawable getDrawable(Context context, String name) {
        try {
            Resources r = context.getResources();
            int id = r.getIdentifier(name, "drawable", context.getPackageName());
            return r.getDrawable(id);
        }catch (Resources.NotFoundException e){
            return null;
        }
    }

    /**
     * Returns "" rather than null when the name is not found.
     */
    public static String getStringResourceByName(Context context, String aString) {
        String packageName = context.getPackageName();
        try {
            int resId = context.getResources().getIdentifier(aString, "string", packageName);
            return context.getString(resId);
        } catch (Exception e) {
            LogUtils.log("Resource Not Found: " + aString);
            LogUtils.log(e);
            return "";
        }

    }

    /**
     * Returns null on a read error. Bytes are decoded with the platform default charset.
     */
    public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;

        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            return null;
        }

        return outputStream.toString();
    }

    /**
     * Any failure, including an unknown resource name, yields null.
     */
    public static String readTextFileFromRaw(Context c, String resource) {

        try {
            Resources res = c.getResources();

            int resID = res.getIdentifier(resource, "raw", c.getPackageName());
            InputStream inputStream = res.openRawResource(resID);
            return readTextFile(inputStream);
        } catch (Exception e) {
            return null;
        }
    }

}
