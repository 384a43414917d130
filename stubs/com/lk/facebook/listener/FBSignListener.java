/*
 * Stand-in for the maker's Facebook glue library (not served): the sign-in callback.
 */
package com.lk.facebook.listener;

public interface FBSignListener {
    void onSignSuccess(String uid, String token, String fbName);

    void onSignSuccess(String uid, String token);

    void onSignFailed();
}
