/*
 * Stand-in for Firebase Cloud Messaging's service. firebase-messaging is served, but only on
 * AndroidX with the real Google Play services tasks and basement, which clash with this build's
 * support library and with the Google Play services stand-ins beside this file; no push server
 * reaches this machine, so the service only has to exist and bind to no one.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
