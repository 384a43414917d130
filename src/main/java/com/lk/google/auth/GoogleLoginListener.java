package com.lk.google.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface GoogleLoginListener {
    void loginSuccess(GoogleSignInAccount account);

    /** reason: the status code, a comma, then the message */
    void LoginFailed(String reason);
}
