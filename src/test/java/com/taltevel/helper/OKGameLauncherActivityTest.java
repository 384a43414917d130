/*
 * Covers the launcher activity's two paths. A relaunch intent with NEW_TASK|SINGLE_TOP is
 * forwarded at once to the game activity with REORDER_TO_FRONT and its extras. A fresh launch
 * first shows a SplashView, then starts the game activity with the launch URI as "uc_data". In
 * both cases the launcher finishes itself.
 */
package com.taltevel.helper;

import android.content.Intent;
import android.net.Uri;

import com.taltevel.helper.utils.SplashView;
import com.taltevel.helper.utils.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OKGameLauncherActivityTest {

    @Test
    public void relaunchIntentIsForwardedToTheGameActivity() {
        Intent relaunch = new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("push", "1");
        // Only create() runs, so the forwarding happens in onCreate.
        OKGameLauncherActivity launcher = Robolectric.buildActivity(OKGameLauncherActivity.class, relaunch).create().get();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.pelredor.lib.SNativeActivity", started.getComponent().getClassName());
        // An exact match: the relaunch flags are replaced, not combined.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.getFlags());
        assertEquals("1", started.getStringExtra("push"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launchShowsTheSplashThenStartsTheGameWithItsLaunchData() {
        // the application class has read the manifest's meta-data, "<a>" prefix removed
        assertEquals("201", User.gameId);
        Intent launch = new Intent(Intent.ACTION_MAIN).setData(Uri.parse("aligames://gamecenter/startapp?x=1"));
        // setup() runs through resume, so the splash is attached to the content view.
        OKGameLauncherActivity launcher = Robolectric.buildActivity(OKGameLauncherActivity.class, launch).setup().get();

        assertTrue(launcher.findViewById(android.R.id.content) != null);
        assertTrue(((android.view.ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0) instanceof SplashView);
        // Nothing starts while the splash shows.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // 2000 ms of main-looper time is enough for the splash's delayed start to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.pelredor.lib.SNativeActivity", started.getComponent().getClassName());
        assertEquals("aligames://gamecenter/startapp?x=1", started.getStringExtra("uc_data"));
        assertTrue(launcher.isFinishing());
    }
}
