package com.lk.google.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public interface GoogleInitListener {
    /** account: the one signed in before, or null */
    void initFinish(GoogleSignInAccount account, GoogleSignInClient client);
}
