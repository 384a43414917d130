/*
 * Stand-in for Google Play services, which cannot run here: only the members this project calls.
 * Google's achievements screen can't be shown here, so its intent fails.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class AchievementsClient {

    private final GoogleSignInAccount account;

    AchievementsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public void unlock(String id) {
        Log.i("Games", "achievement " + id + " unlocked for " + (account == null ? null : account.getId()));
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.forException(new ApiException(17, "Google Play Games is not on this device"));
    }
}
