/*
 * Stand-in for the translation library com.eshel.translalib (not served; its translation service
 * can't be reached here). It answers in the library's shape, {"data": {text: translation}}, with
 * each text left as it is, and fails when there is no target language or nothing to translate.
 */
package com.eshel.translalib;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Translation {

    public static void translate(Activity activity, JSONArray texts, String targetLanguage, TranslationCallback callback) {
        if (TextUtils.isEmpty(targetLanguage) || texts.length() == 0) {
            callback.onTranslationFailed("nothing to translate");
            return;
        }
        try {
            JSONObject data = new JSONObject();
            for (int i = 0; i < texts.length(); i++) {
                data.put(texts.getString(i), texts.getString(i));
            }
            callback.onTranslationSuccess(new JSONObject().put("data", data).toString());
        } catch (JSONException e) {
            callback.onTranslationFailed(e.getMessage());
        }
    }
}
