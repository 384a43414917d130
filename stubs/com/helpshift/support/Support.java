/*
 * Stand-in for Helpshift's customer-service SDK. Its 4.x SDK is served, but it talks to
 * Helpshift's servers with the game's Helpshift account, which nothing here installs; this shows
 * the screens a player opens as plain dialogs: the conversation with the game's support, and the
 * FAQs with what the game tells support about the player.
 */
package com.helpshift.support;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Arrays;
import java.util.Map;

public class Support {

    public enum EnableContactUs {
        ALWAYS, AFTER_MARKING_ANSWER_UNHELPFUL
    }

    public static void showConversation(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Customer service")
                .setMessage("Write to the game's support; they answer here.")
                .setPositiveButton("Close", null).show();
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        StringBuilder about = new StringBuilder();
        Object metadata = config.get("hs-custom-metadata");
        if (metadata instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) metadata).entrySet()) {
                Object value = entry.getValue() instanceof Object[] ? Arrays.toString((Object[]) entry.getValue()) : entry.getValue();
                about.append(entry.getKey()).append(": ").append(value).append('\n');
            }
        }
        about.append("contact us: ").append(config.get("enableContactUs"));
        new AlertDialog.Builder(activity).setTitle("FAQs").setMessage(about)
                .setPositiveButton("Close", null).show();
    }
}
