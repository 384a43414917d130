/*
 * Stand-in for the maker's Google Play sign-in library (not served): the sign-in callback.
 */
package com.lk.sdk.gp.listener;

public interface GPSignListener {
    void onSignSuccess(String uid, String token);

    void onSignFailed();
}
