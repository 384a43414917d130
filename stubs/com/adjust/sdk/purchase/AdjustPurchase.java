/*
 * Stand-in for Adjust's purchase verification add-on (not served). Adjust's verification server
 * can't be reached here, so a purchase's state stays unknown.
 */
package com.adjust.sdk.purchase;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdjustPurchase {

    public static void init(ADJPConfig adjpConfig) {
    }

    public static void verifyPurchase(String sku, String token, String payload, final OnADJPVerificationFinished callback) {
        final ADJPVerificationInfo info = new ADJPVerificationInfo(ADJPVerificationState.ADJPVerificationStateUnknown,
                "no verification server here");
        Log.i("AdjustPurchase", "verify " + sku + ": " + info);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onVerificationFinished(info);
            }
        });
    }
}
