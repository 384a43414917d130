/*
 * Stand-in for the maker's Facebook glue library over the Facebook SDK, neither of which can run
 * here. Signing in stands for a player who confirms Facebook's login: it answers with this
 * device's Facebook user, whose id and access token are made once and kept in the preferences.
 * Sharing and app invites stand for a player who posts: they answer at once, and fail only when
 * there is nothing to share or no link to invite to.
 */
package com.lk.facebook.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lk.facebook.listener.FBShareListener;
import com.lk.facebook.listener.FBSignListener;
import com.taltevel.helper.FBInviteListener;

import java.util.ArrayList;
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

    public void shareLink(Activity activity, String linkUrl, String title, String content, FBShareListener listener) {
        share(TextUtils.isEmpty(linkUrl) ? null : "link " + linkUrl + " \"" + title + "\": " + content, listener);
    }

    public void sharePicture(Activity activity, String imageUrl, String content, FBShareListener listener) {
        share(TextUtils.isEmpty(imageUrl) ? null : "picture " + imageUrl + ": " + content, listener);
    }

    private void share(String post, FBShareListener listener) {
        if (post == null) {
            Log.i("FBClient", "share failed: nothing to share");
            listener.onShareFailed("nothing to share");
            return;
        }
        Log.i("FBClient", "shared " + post);
        listener.onShareSuccess(UUID.randomUUID().toString().replace("-", ""));
    }

    /** the player sends the invite; this device has no friends to pick, so none are named */
    public void appInvite(Activity activity, String appLinkUrl, String previewImageUrl, FBInviteListener listener) {
        if (TextUtils.isEmpty(appLinkUrl)) {
            Log.i("FBClient", "invite failed: no app link");
            listener.onInviteFailed();
            return;
        }
        Log.i("FBClient", "invite sent for " + appLinkUrl + " with picture " + previewImageUrl);
        listener.onInviteSuccess(new ArrayList<String>());
    }
}
