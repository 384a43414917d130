/*
 * Fits the whole picture inside the view, keeping its aspect ratio, centred.
 */
package com.taltevel.helper.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * The launcher's full-screen splash picture.
 */
public class SplashView extends ImageView {
    public SplashView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
