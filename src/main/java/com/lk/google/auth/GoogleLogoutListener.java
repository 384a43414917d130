/*
 * Callback for a finished Google sign-out; it carries no data.
 */
package com.lk.google.auth;

public interface GoogleLogoutListener {
    void logoutSuccess();
}
