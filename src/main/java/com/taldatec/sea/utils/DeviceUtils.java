package com.taldatec.sea.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    /**
     * The device's id: ANDROID_ID, or an id made once and kept in the preferences where there is none.
     */
    public static String id(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = SharedPrefUtil.getString(context, "device_id", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SharedPrefUtil.putString(context, "device_id", id);
            }
        }
        return id;
    }

    public static long getNowTime() {
        return System.currentTimeMillis();
    }
}
