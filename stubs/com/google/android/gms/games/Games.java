/*
 * Stand-in for Google Play services, which cannot run here: only the members this project calls.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games {

    /** Play services takes no null account here: it throws, as this does */
    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        if (account == null) {
            throw new NullPointerException("GoogleSignInAccount must not be null");
        }
        return new AchievementsClient(activity, account);
    }
}
