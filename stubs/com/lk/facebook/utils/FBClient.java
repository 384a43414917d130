/*
 * Stand-in for the maker's Facebook glue library over the Facebook SDK, neither of which can run
 * here. Signing in stands for a player who confirms Facebook's login: it answers with this
 * device's Facebook user, whose id and access token are made once and kept in the preferences.
 */
package com.lk.facebook.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lk.facebook.listener.FBSignListener;

import java.util.UUID;

public class FBClient {

    private static final FBClient INSTANCE = new FBClient();
    private Context mContext;

    public static FBClient getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        mContext = activity.getApplicationContext();
    }

    /** signs in, then calls onSignSuccess(uid, token, name); onSignFailed before init */
    public void signInWithMeInfo(FBSignListener listener) {
        if (mContext == null) {
            listener.onSignFailed();
            return;
        }
        SharedPreferences prefs = mContext.getSharedPreferences("facebook_stand_in", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(100000000000000L + (long) (Math.random() * 899999999999999L));
            prefs.edit().putString("uid", uid).putString("token", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        listener.onSignSuccess(uid, prefs.getString("token", ""), "Facebook User");
    }

    /** logs the session out; the app stays initialised */
    public void release() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
