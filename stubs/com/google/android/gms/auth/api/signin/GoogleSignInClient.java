/*
 * Stand-in for Google Play services, which cannot run here: only the members this project calls.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** opens the sign-in screen (SignInActivity) */
    public Intent getSignInIntent() {
        return new Intent(activity, SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_EMAIL_REQUESTED, options.email)
                .putExtra(SignInActivity.EXTRA_ID_TOKEN_REQUESTED, options.serverClientId != null);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.lastAccount = null;
        return Task.forResult(null);
    }
}
