package com.facebook.adx.commons;

import android.view.View;

public class ViewUtils {
    public static int createIdView() {
        return View.generateViewId();
    }
}
