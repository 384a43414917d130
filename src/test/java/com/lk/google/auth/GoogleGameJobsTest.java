/*
 * Drives the demo app on a Robolectric device. Each test taps and types through screens with the
 * Device helper, then checks the latest result the demo logged, the activity on top, or text on
 * screen. Results are read from the log under the demo's tag plus "=". JUnit makes a new instance
 * for each test method, so the device field opens MainActivity afresh every time.
 */
package com.lk.google.auth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import run.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Google games demo's jobs (GoogleGame), through its screen and the Google stand-ins' screens.
 * The demo only logs the sign-in's result.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleGameJobsTest {

    private final Device device = new Device().open("com.lk.google.auth.MainActivity");

    private static String lastResult() {
        // null when nothing has been logged under the tag yet; otherwise the newest entry.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(GoogleGame.TAG + "=");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void signInFailsWhenCancelledThenSucceeds() {
        device.tap("login").tap("Cancel");
        assertEquals("登录失败", lastResult());
        device.tap("login").type("email", "gil@gmail.com").tap("Sign in");
        // The first argument makes a failed match print the actual log entry.
        assertTrue(lastResult(), lastResult().matches("idToken present=true,id=\\d+"));
    }

    @Test
    public void theSignOutButtonSignsThePlayerOut() {
        device.tap("login").type("email", "hal@gmail.com").tap("Sign in").tap("logout");
        assertEquals("登出成功", lastResult());
        assertEquals(MainActivity.class, device.top().getClass());
    }

    @Test
    public void anAchievementUnlocksOnlyForTheSignedInPlayerAndShowsOnTheirScreen() {
        // Unlock is tapped before sign-in, so the first show lists nothing; only the unlock after
        // Back, while signed in, shows up.
        device.tap("unlock").tap("login").type("email", "zoe@gmail.com").tap("Sign in").tap("show");
        device.find("No achievements unlocked yet");
        device.back().tap("unlock").tap("show");
        assertEquals("com.google.android.gms.games.AchievementsActivity", device.top().getClass().getName());
        device.find("zoe@gmail.com");
        device.find("Unlocked: YOUR_ACHIEVEMENT_ID");
    }

    @Test
    public void achievementsNeedASignedInPlayerWhoStaysSignedInAfterARestart() {
        // Show with nobody signed in leaves MainActivity on top.
        device.tap("show");
        assertEquals(MainActivity.class, device.top().getClass());
        device.tap("login").type("email", "kim@gmail.com").tap("Sign in").back();
        Device.newProcess(); // the app's process ends; Google keeps the player signed in
        // A cancelled login in the new process leaves the kept account signed in, so unlock and
        // show still reach it.
        device.start(MainActivity.class.getName()).tap("login").tap("Cancel").tap("unlock").tap("show");
        device.find("kim@gmail.com");
        device.find("Unlocked: YOUR_ACHIEVEMENT_ID");
    }
}
