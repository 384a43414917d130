package com.taltevel.helper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.taldatec.sea.common.AppEnviroment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Helper {

    /**
     * A manifest meta-data value, "" when it is missing; a leading "&lt;a&gt;" is removed.
     */
    public static String getMeteDataByKey(Context context, String key) {
        return AppEnviroment.getInstance().getMeteDataByKey(context, key);
    }

    /**
     * Puts the drawable "lk_splash" into the view. Returns the orientation to show it in, or -1000
     * when the app has no splash.
     */
    public static int loadSplasView(Activity activity, SplashView splashView) {
        int resId = activity.getResources().getIdentifier("lk_splash", "drawable", activity.getPackageName());
        if (resId == 0) {
            return -1000;
        }
        splashView.setImageResource(resId);
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    /**
     * An address from the assets' property.cfg (the pay and report servers), "" when it is missing.
     */
    public static String getPrePayUrl(Context context, String key) {
        Properties prop = new Properties();
        try (InputStream in = context.getAssets().open("property.cfg")) {
            prop.load(in);
        } catch (IOException e) {
            Logger.e("not find property.cfg file on assets dir !");
        }
        return prop.getProperty(key, "");
    }

    /** the MD5 the channel signs its requests with */
    public static class MD5 extends com.taldatec.sea.common.MD5 {
    }
}
