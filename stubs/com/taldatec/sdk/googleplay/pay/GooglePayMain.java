/*
 * Stand-in for the maker's Google Play billing glue (not served; billing can't run here). A
 * purchase answers unpaid, as a player who backs out of Google Play's purchase sheet; only a
 * test's own call to setPaidForTest makes the next purchases go through.
 */
package com.taldatec.sdk.googleplay.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GooglePayMain {

    private static final String TAG = "GooglePayMain";
    private static final GooglePayMain INSTANCE = new GooglePayMain();
    private boolean paid;

    public static GooglePayMain getInstance() {
        return INSTANCE;
    }

    /** tests only: whether the next purchases are paid */
    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public void initGooglePlay(Activity activity) {
        Log.i(TAG, "billing ready");
    }

    public void pay(final String productId, String channelUserId, String serverId, String gameId, String roleId,
                    String productName, String extra, final String attach, String productDesc, final LKPayListener listener) {
        Log.i(TAG, "purchase " + productId + " (" + productName + ") for " + channelUserId + " on " + serverId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    Log.i(TAG, "purchase cancelled by the player");
                    listener.onCancel("user cancelled");
                    return;
                }
                try {
                    listener.onSuccess(new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                            .put("productId", productId).put("developerPayload", attach).toString());
                } catch (JSONException e) {
                    listener.onFailed(6);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispose(Activity activity) {
    }
}
