/*
 * Acts as the launcher entry point: it either hands the incoming intent on to the game's main
 * activity or shows an optional splash and then opens the next activity. Activity class names are
 * read from string resources whose names come from byte arrays in Define, resolved at run time
 * through getIdentifier. When the launch intent has exactly the flag value checked in onCreate and
 * also carries extras, that same intent is redirected to the main class; otherwise the splash path
 * runs. Every path ends in finish(), so this activity only lives long enough to route.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.taltevel.helper.utils.Define;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.SplashView;

public class OKGameLauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Intent intent = getIntent();
        Logger.d("OKGameLauncherActivity intent=" + intent);
        Logger.d("intent.getFlags=" + intent.getFlags() + "   intent.getExtras=" + intent.getExtras());
        Bundle b = intent.getExtras();
        // Both conditions must hold: the exact flag value without extras, or extras with any other
        // flags, fall through to the splash path.
        if (805306368 == intent.getFlags() && b != null) {
            // forward this intent straight to the configured game main activity
            int resId = getResId(Define.gameMainName);
            // getIdentifier returns 0 when no string resource of that name exists, so 0 means the
            // config template lacks the entry. An empty string means the entry exists but has no
            // value.
            if (resId != 0) {
                String mainClass = getString(resId);
                if (!TextUtils.isEmpty(mainClass)) {
                    intent.setClassName(this, mainClass);
                    // setFlags replaces all flags on the reused intent, so an existing instance of
                    // the main activity is brought forward instead of a new one being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    Logger.d("startActivity: " + mainClass);
                } else {
                    Logger.e("Please configured GameMainActivity tag in the config.xml !");
                }
            } else {
                Logger.e("Need GameMainActivity tag in the config.xml template !");
            }
            finish();
        } else {
            // SCREEN_ORIENTATION_BEHIND follows the activity beneath until the splash loader
            // supplies its own orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            SplashView splashView = new SplashView(OKGameLauncherActivity.this);

            int splashOrientation = Helper.loadSplasView(OKGameLauncherActivity.this, splashView);
            // -1000: no splash to show, move on immediately
            if (splashOrientation == -1000) {

                // The presence of the cmccEnterName resource decides the next screen: an id of 0
                // goes to the game class, and any other id goes to the activity named by that
                // resource.
                int resId = getResId(Define.cmccEnterName);
                if (resId == 0) {
                    switch2NextView();
                } else {
                    switchCMCCView();
                }
            } else {
                setRequestedOrientation(splashOrientation);
                setContentView(splashView);

                // The Handler is created on the main thread, so the routing runs there 2000 ms
                // after the splash is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int resId = getResId(Define.cmccEnterName);
                        if (resId == 0) {
                            switch2NextView();
                        } else {
                            switchCMCCView();
                        }
                    }
                }, 2000);
            }
        }
    }

    private void switch2NextView() {
        int resId = getResources().getIdentifier(new String(Define.gameClassName), "string", getPackageName());
        String activityName = getString(resId);
        Intent intent = getIntent();
        // A fresh intent is built, so the launcher's own flags and extras are not carried over;
        // only a matching data URI is copied.
        Intent intent2 = new Intent();
        String dataStr = intent.getDataString();
        // Only data URIs with the gamecenter prefix are forwarded, under both the "uc_data" and
        // "data" extras. For example, data equal to that prefix plus "?x=1" is passed whole in
        // both.
        if (dataStr != null && dataStr.startsWith("aligames://gamecenter/startapp")) {
            Logger.d("test", "data=" + dataStr);
            intent2.putExtra("uc_data", dataStr);
            intent2.putExtra("data", dataStr);
        }

        intent2.setClassName(getPackageName(), activityName);
        startActivity(intent2);
        finish();
    }

    private void switchCMCCView() {
        int resId = getResources().getIdentifier(new String(Define.cmccEnterName), "string", getPackageName());
        String activityName = getString(resId);
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), activityName);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("onNewIntent: " + intent);
    }

    /**
     * Converts a byte-array resource name to a string and looks it up as a string resource of this
     * package, returning 0 if it is absent.
     */
    private int getResId(byte[] name) {
        return getResources().getIdentifier(new String(name), "string", getPackageName());
    }
}
