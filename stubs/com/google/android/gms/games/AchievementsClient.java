/*
 * Stand-in for Google Play services, which cannot run here: only the members this project calls.
 * The achievements each player unlocked are kept for this process; Google's achievements screen
 * is AchievementsActivity, which lists the signed-in player's.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {

    /** the status code when no player is signed in */
    private static final int SIGN_IN_REQUIRED = 4;
    private static final Map<String, ArrayList<String>> UNLOCKED = new HashMap<>(); // player id -> achievement ids

    private final Activity activity;
    private final GoogleSignInAccount account;

    AchievementsClient(Activity activity, GoogleSignInAccount account) {
        this.activity = activity;
        this.account = account;
    }

    public void unlock(String id) {
        Log.i("Games", "achievement " + id + " unlocked for " + (account == null ? null : account.getId()));
        if (account != null && !unlocked().contains(id)) {
            unlocked().add(id);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        if (account == null) {
            return Task.forException(new ApiException(SIGN_IN_REQUIRED, "no player is signed in"));
        }
        return Task.forResult(new Intent(activity, AchievementsActivity.class)
                .putExtra(AchievementsActivity.EXTRA_PLAYER, account.getEmail() == null ? account.getId() : account.getEmail())
                .putStringArrayListExtra(AchievementsActivity.EXTRA_UNLOCKED, unlocked()));
    }

    private ArrayList<String> unlocked() {
        ArrayList<String> ids = UNLOCKED.get(account.getId());
        if (ids == null) {
            ids = new ArrayList<>();
            UNLOCKED.put(account.getId(), ids);
        }
        return ids;
    }
}
