/*
 * Stand-in for Google Play services, which cannot run here: only the members this project calls.
 * Google's achievements screen: the signed-in player and the achievements they unlocked; Back
 * closes it.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AchievementsActivity extends Activity {

    static final String EXTRA_PLAYER = "player";
    static final String EXTRA_UNLOCKED = "unlocked";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> lines = new ArrayList<>();
        lines.add("Achievements");
        lines.add(getIntent().getStringExtra(EXTRA_PLAYER));
        List<String> unlocked = getIntent().getStringArrayListExtra(EXTRA_UNLOCKED);
        for (String id : unlocked) {
            lines.add("Unlocked: " + id);
        }
        if (unlocked.isEmpty()) {
            lines.add("No achievements unlocked yet");
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        setContentView(list);
    }
}
