/*
 * Asks the user for READ_PHONE_STATE at runtime when both the device and the app's target are API
 * 23 or higher and the permission is not yet granted.
 */
package com.taldatec.statistics.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class CheckPermissions {

    /**
     * The constant for READ_PHONE_STATE.
     */
    public static final int READ_PHONE_STATE_CODE = 1112;


    //需要动态申请的权限
    private static final String permissions[] = new String[]{Manifest.permission.READ_PHONE_STATE};

    /**
     * Check permission.
     *
     * @param activity the activity
     */
    public static void checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android 6.0和以上版本动态申请权限
            //判断手机版本和targetSdkVersion是否为23
            ApplicationInfo info = activity.getApplicationInfo();
            // Below a target of 23 the platform keeps install-time grants, so no request is made.
            if (info.targetSdkVersion >= Build.VERSION_CODES.M) {
                //使用兼容包的方式判断是否对权限进行了申请 结果为0
                int selfPermission_phone = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                if (selfPermission_phone != PackageManager.PERMISSION_GRANTED) {
                    //没有相关权限申请权限
                    //此方法参数为activity[上下文]，参数2[想要申请的权限数组]，3[请求码]
                    ActivityCompat.requestPermissions(activity, permissions, READ_PHONE_STATE_CODE);
                }
            }

        }
    }
}
