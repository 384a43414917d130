package com.taldatec.sea.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main thread, whatever thread creates or posts to it.
 */
public class SafeHandler extends Handler {

    public SafeHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
