package com.facebook.adx.commons;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.onesignal.s1;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class ToolUtils {

    /**
     * Sets "app_live". A non-Play install is marked false before the "test" check, so even a
     * "test" package installed elsewhere stays false.
     */
    public static void checkAppLive(final Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        if (TextUtils.isEmpty(installer) ||
                !installer.equals("com.android.vending")) {
            AppConfig.getInstance(context).putBoolean("app_live", false);

            LogUtils.log("#NON GOOGLE PLAY INSTALL =====");
            Bundle bundle = new Bundle();
            bundle.putString("source", installer);

            LogUtils.logEvent(context, "NON_GOOGLE_PLAY", bundle);
            s1.h1("user_type", "apk_install");

            return;
        }

        // The "test" package skips the network check and counts as live.
        if (context.getPackageName().equals("test")) {
            AppConfig.getInstance(context).putBoolean("app_live", true);
            LogUtils.log("#IS TEST MODE =====");
            return;
        }


        // The Play Store lookup is network I/O, so it runs off the main thread. Its result is
        // stored on the main thread.
        AsyncTask<Void, Boolean, Boolean> task = new AsyncTask<Void, Boolean, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return isAppLiveOnPlayStore(context.getPackageName());
            }

            @Override
            protected void onPostExecute(Boolean isLive) {
                super.onPostExecute(isLive);
                if (isLive) {
                    AppConfig.getInstance(context).putBoolean("app_live", true);
                } else {
                    AppConfig.getInstance(context).putBoolean("app_live", false);
                    LogUtils.log("#App Removed");

                }

            }
        };
        task.execute();
    }


    /**
     * Returns null if decryption fails.
     */
    public static String decode(String s) {
        EncryptionUtils encryptionUtils = new EncryptionUtils();
        String data = null;
        try {
            data = new String(encryptionUtils.decrypt(s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * url is either a package name or a Play Store link. "...details?id=com.a.b" yields "com.a.b";
     * a link with no "id=" falls back to this app.
     */
    public static void goToPlayStore(Context ctx, String url) {
        String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
        String pn = url;
        if (url.contains("play.google.com")) {
            String[] parts = url.split("id=");
            pn = parts.length > 1 ? parts[1] : null;
        }
        if (pn == null)
            pn = ctx.getPackageName();
        try {
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            if (intent != null) {
                intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                intent.setData(Uri.parse("market://details?id=" + pn));
            } else {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + pn));
            }


            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no market handler, the web page opens instead.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(PLAY_STORE_URL + pn));
            ctx.startActivity(intent);
        }
    }


    /**
     * Blocking network call, so it must not run on the main thread. True only for HTTP 200; any
     * exception counts as not live.
     */
    public static boolean isAppLiveOnPlayStore(String packageName) {
        try {
            int r = -1;
            URL url = null;

            HttpsURLConnection con = null;

            url = new URL("https://play.google.com/store/apps/details?id=" + packageName);
            con = (HttpsURLConnection)
                    url.openConnection();
            con.setUseCaches(false);

            con.connect();
            r = con.getResponseCode();

            con.disconnect();
            return r == HttpsURLConnection.HTTP_OK;
        } catch (Exception mue) {
                mue.printStackTrace();
            }


        return false;

    }


    public static boolean classExists(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Checks only methods declared on c itself, not inherited ones, and matches the name whatever
     * the parameters.
     */
    public static boolean checkMethodExists(Class c, String name) {
        boolean found = false;
        for (Method method : c.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * True when the carrier country, or the SIM country if none is configured, appears in the
     * list, ignoring case. A null list denies nothing.
     */
    public static boolean checkDeny(Context context, String country) {
        if(country==null)
            return false;

        String carCountry = AppConfig.getInstance(context).getCountry();
        if (carCountry == null)
            carCountry = DeviceUtils.getInstance(context).getSimCountry();

        // Either a "|"-separated list or a JSON array of country codes
        if (country.contains("|") || !country.startsWith("[")) {
            // "us|gb" or a single "us" both work here. Any string containing "|" takes this path,
            // even one starting with "[".
            String[] countries = country.split("\\|");
            for (String s : countries) {
                if (s.toLowerCase().equals(carCountry.toLowerCase()))
                    return true;
            }
        } else {
            try {
                // Expects a JSON array such as ["us","gb"]. A malformed array is logged and counts
                // as no match.
                JSONArray countryArray = new JSONArray(country);
                for (int i = 0; i < countryArray.length(); i++) {
                    String c = countryArray.getString(i);
                    if (c.toLowerCase().equals(carCountry.toLowerCase()))
                        return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }



    public static String  loadJSONFromAsset(Context context,String file) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(file);
            // Sizes the buffer from available() and decodes as UTF-8. Returns null on an I/O
            // error.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


}
