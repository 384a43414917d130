/*
 * Stand-in for the maker's Google Play sign-in library (not served), on the project's own
 * GoogleGame: init prepares the sign-in client, signInGP opens Google's sign-in screen, and the
 * host activity's results come back through onActivityResult.
 */
package com.lk.sdk.gp;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.lk.google.auth.GoogleGame;
import com.lk.google.auth.GoogleInitListener;
import com.lk.google.auth.GoogleLoginListener;
import com.lk.sdk.gp.listener.GPSignListener;

public class GPClient {

    private static final GPClient INSTANCE = new GPClient();
    private Activity mActivity;
    private GoogleSignInClient mClient;

    public static GPClient getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        mActivity = activity;
        GoogleGame.getInstance().gooleAuthInit(activity, new GoogleInitListener() {
            @Override
            public void initFinish(GoogleSignInAccount account, GoogleSignInClient client) {
                mClient = client;
            }
        });
    }

    /** calls onSignSuccess(account id, id token) once the player has signed in */
    public void signInGP(final GPSignListener listener) {
        GoogleGame.getInstance().gooleAuthLogin(mActivity, mClient, new GoogleLoginListener() {
            @Override
            public void loginSuccess(GoogleSignInAccount account) {
                listener.onSignSuccess(account.getId(), account.getIdToken());
            }

            @Override
            public void LoginFailed(String reason) {
                listener.onSignFailed();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleGame.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
