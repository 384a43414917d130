/*
 * Parses the share info and hands its fields to the Facebook client. A malformed string throws
 * JSONException before any share starts, and a missing key becomes an empty string.
 */
package com.taltevel.helper;

import android.app.Activity;

import com.lk.facebook.listener.FBShareListener;
import com.lk.facebook.utils.FBClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook sharing from the game's share info, a JSON object with linkUrl, shareTitle, imageUrl
 * and shareContent.
 */
public class Share {

    public static void fbShareLink(Activity activity, String shareInfo, FBShareListener listener) throws JSONException {
        JSONObject info = new JSONObject(shareInfo);
        // A link share uses linkUrl, shareTitle and shareContent; imageUrl is not read here.
        FBClient.getInstance().shareLink(activity, info.optString("linkUrl"), info.optString("shareTitle"),
                info.optString("shareContent"), listener);
    }

    public static void fbSharePicture(Activity activity, String shareInfo, FBShareListener listener) throws JSONException {
        JSONObject info = new JSONObject(shareInfo);
        FBClient.getInstance().sharePicture(activity, info.optString("imageUrl"), info.optString("shareContent"), listener);
    }
}
