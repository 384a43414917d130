/*
 * Drives the game launcher on a Robolectric device by taps, typed JSON commands and simulated
 * positions, then checks what reached the engine. The engine's side is read from log lines tagged
 * GameEngine, and scripts() turns those into text with one script per line. Most tests tap Init
 * before any other SDK button. Some assertions compare the whole of that text, so they expect to
 * see only the scripts of their own test.
 */
package com.pelredor.lib;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.WindowManager;

import com.taltevel.helper.utils.User;
import com.taltevel.utils.WebMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import run.Device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game shell's jobs: the game's activity under the launcher, and SSDK's calls as the engine
 * (its stand-in) makes them, with the scripts SSDK sends back to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class GameShellJobsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own Device, opened on
     * the launcher activity.
     */
    private final Device device = new Device().open("com.taltevel.helper.OKGameLauncherActivity");

    /** the scripts the engine got, one a line */
    private String scripts() {
        // Collects the scripts in log order, so the last script the engine got is always at the
        // end of the text.
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameEngine")) {
            // Log lines without the prefix, such as plain engine logs, are left out.
            if (item.msg.startsWith("script ")) {
                // substring(7) drops the seven characters of "script ", so "script
                // OnSdkEvent.Leave()" becomes "OnSdkEvent.Leave()" plus a newline.
                out.append(item.msg.substring(7)).append('\n');
            }
        }
        return out.toString();
    }

    /**
     * Commands are JSON objects with a "Cmd" key, typed into the view "command" and sent. The
     * Device is returned so that calls can be chained.
     */
    private Device feedback(String command) {
        return device.type("command", command).tap("Send");
    }

    private void logIn() {
        // Guest login is used because it needs no typed input. Init comes first, as it does in the
        // other login tests.
        device.tap("Init").tap("Login").tap("lksea_main_guest");
    }

    @Test
    public void theLauncherLeadsToTheGameWhichShowsTheLoadingScreenUntilLoaded() {
        // The launcher has handed over to SNativeActivity by the time the device settles. Its
        // loading dialog has been created but is not showing, and vWait holds nothing yet.
        assertTrue(device.top() instanceof SNativeActivity);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof SWait);
        assertFalse(loading.isShowing());
        assertNull(((SNativeActivity) device.top()).vWait);
        assertEquals("Starting the game…", SUtility.gNoticeView.getText().toString());
    }

    @Test
    public void loginNotifiesTheGameAndLogoutLeaves() {
        logIn();
        // (?s) lets .* run across the earlier lines. The last script must be Notify with a guest
        // account, an equals sign, 32 lowercase hex characters and the closing newline.
        assertTrue(scripts(), scripts().matches("(?s).*OnSdkEvent\\.Notify\\(\"guest\\d+=[0-9a-f]{32}\"\\)\n"));
        device.tap("Logout");
        assertTrue(scripts(), scripts().endsWith("OnSdkEvent.Leave()\n"));
    }

    @Test
    public void aClosedLoginScreenCancels() {
        // Closing the login screen asks for confirmation, and bt_ok accepts it. LoginCancel is
        // then the only script the engine gets.
        device.tap("Init").tap("Login").tap("lksea_main_close").tap("bt_ok");
        assertEquals("OnSdkEvent.LoginCancel()\n", scripts());
    }

    @Test
    public void payIsUnpaidAndTheUserCenterOpens() {
        logIn();
        device.tap("Pay");
        // Pay sends the engine no script, so the check looks for "onPayCancel:" anywhere in the
        // DBM log. The |= keeps a single match once it is found.
        boolean cancelled = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DBM")) {
            cancelled |= item.msg.equals("onPayCancel:");
        }
        assertTrue(cancelled);
        device.tap("User center");
        // The class is compared by name because the test does not refer to the user center's class
        // directly.
        assertEquals("com.taldatec.sea.account.LKUserCenterActivity", device.top().getClass().getName());
    }

    @Test
    public void exitTellsTheGame() {
        device.tap("Init").tap("Exit");
        // Exit after Init gives exactly one script.
        assertEquals("OnSdkEvent.UserExit()\n", scripts());
    }

    @Test
    public void roleCommandsKeepTheRole() {
        device.tap("Init");
        // Each role command stores its fields in User's static fields.
        feedback("{\"Cmd\":\"CreateRole\",\"userId\":\"u1\",\"serverId\":\"s1\",\"roleId\":\"r1\"}");
        assertEquals("r1", User.roleId);
        feedback("{\"Cmd\":\"EnterGame\",\"userId\":\"u1\",\"serverId\":\"s2\",\"roleId\":\"r2\",\"roleLevel\":3}");
        assertEquals("s2", User.serverId);
        // UpdateLevel carries only roleId and roleLevel, yet it still replaces the stored roleId.
        feedback("{\"Cmd\":\"UpdateLevel\",\"roleId\":\"r3\",\"roleLevel\":4}");
        assertEquals("r3", User.roleId);
    }

    @Test
    public void anOpenedWebPageIsReportedAndTheStatesTellIt() {
        logIn();
        feedback("{\"Cmd\":\"EnterGame\",\"serverId\":\"s1\",\"roleId\":\"r1\"}");
        // Type "2" is the page type that SelectStates later reports back as its data.
        feedback("{\"Cmd\":\"OpenWebView\",\"url\":\"http://127.0.0.1:18089/clause.html\",\"type\":\"2\"}");
        assertEquals(WebMainActivity.class, device.top().getClass());
        // Leaving the web page is what makes the engine hear OnOpenWebViewFinish. That script
        // comes just before the SelectStates result.
        device.back();
        feedback("{\"Cmd\":\"SelectStates\"}");
        assertTrue(scripts(), scripts().endsWith("OnSdkEvent.OnOpenWebViewFinish()\n"
                + "OnSdkEvent.getSelectStatesResult(\"{\\\"code\\\":0,\\\"msg\\\":\\\"ok\\\",\\\"data\\\":[\\\"2\\\"]}\")\n"));
    }

    @Test
    public void languageAndTranslation() throws Exception {
        feedback("{\"Cmd\":\"getSystemLanguage\"}");
        // The result wraps the language code in double brackets.
        assertEquals("OnSdkEvent.systemLanguageResult([[en]])\n", scripts());
        feedback("{\"Cmd\":\"translate\",\"requestId\":\"7\",\"targetLanguage\":\"fr\",\"texts\":[\"Hi\"]}");
        // Index 1 is the second script, after the language result at index 0.
        String done = scripts().split("\n")[1];
        assertTrue(done, done.startsWith("OnSdkEvent.translateSuccess(1,\"7\",\""));
        // The path is the last quoted argument. It starts after the last `,"` and ends before the
        // closing `")`, so `...,"/x/t.json")` gives /x/t.json.
        String path = done.substring(done.lastIndexOf(",\"") + 2, done.length() - 2);
        // The file maps each source text to its translation, and here "Hi" maps to itself.
        assertEquals("{\"Hi\":\"Hi\"}", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
    }

    @Test
    public void screenCommands() {
        feedback("{\"Cmd\":\"ScreenOn\",\"On\":\"1\"}");
        // ScreenOn with On "1" sets FLAG_KEEP_SCREEN_ON on the top activity's window.
        assertTrue((device.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        feedback("{\"Cmd\":\"ClearBackground\"}");
        assertNull(device.top().getWindow().getDecorView().getBackground());
    }

    @Test
    public void backgroundUploadReachesTheServer() throws Exception {
        // The file lives under SUtility's data path. Its bytes are compared with what the local
        // server stored under the URL's path.
        File voice = new File(SUtility.getDataPath(), "voice.amr");
        try (FileWriter out = new FileWriter(voice)) {
            out.write("voice");
        }
        feedback("{\"Cmd\":\"BackGroundUpload\",\"FilePath\":\"" + voice + "\",\"URLPath\":\"http://127.0.0.1:18089/upload/v1.amr\"}");
        assertArrayEquals("voice".getBytes(), device.server.uploaded("/upload/v1.amr"));
    }

    @Test
    public void customerServiceShowsFaqsAndConversation() {
        // The FAQ screen shows the fields it was given and the contact-us mode in use.
        feedback("{\"Cmd\":\"showFAQs\",\"vipLevel\":\"0\",\"roleName\":\"Ann\"}");
        assertTrue(device.screen(), device.screen().contains("roleName: Ann"));
        assertTrue(device.screen(), device.screen().contains("contact us: AFTER_MARKING_ANSWER_UNHELPFUL"));
        device.tap("Close");
        feedback("{\"Cmd\":\"showCustomerService\"}");
        assertTrue(device.screen(), device.screen().contains("Customer service"));
    }

    /** the device's position comes, seconds after the last one */
    private void moveTo(double latitude, double longitude, long second) {
        // GPS is the provider that the "gps" Type in the enable command asks for.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Both clocks come from the same second count, so 10 gives a time of 10000 ms and
        // 10000000000 ns.
        here.setTime(second * 1000);
        here.setElapsedRealtimeNanos(second * 1_000_000_000L);
        shadowOf((LocationManager) device.top().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // settle lets the position be delivered and any script be logged before the next
        // assertion.
        device.settle();
    }

    @Test
    @Config(qualifiers = "de-rDE") // a device whose numbers have a decimal comma
    public void locationReachesTheGameUntilDisabled() {
        // The German locale checks that the coordinates still reach the engine with dots and six
        // decimals. The expected text shows "1.500000", not "1,500000".
        String enable = "{\"Cmd\":\"EnableLocation\",\"Enable\":\"1\",\"Type\":\"gps\",\"Interval\":\"1000\",\"Offset\":\"0\"}";
        feedback(enable);
        moveTo(1.5, 2.5, 10);
        assertEquals("OnPlayerEvent.LocationChged(1.500000,2.500000,0.000000)\n", scripts());
        feedback("{\"Cmd\":\"EnableLocation\",\"Enable\":\"0\"}");
        // This move comes while location is disabled, so it gives no script. After enabling again,
        // only the move at 30 seconds shows up.
        moveTo(3.5, 4.5, 20);
        feedback(enable);
        moveTo(5.5, 6.5, 30);
        assertEquals("OnPlayerEvent.LocationChged(1.500000,2.500000,0.000000)\n"
                + "OnPlayerEvent.LocationChged(5.500000,6.500000,0.000000)\n", scripts());
    }

    @Test
    public void aMalformedCommandIsCaught() {
        // The bad JSON is caught, and the engine gets LocationFailed as its only script.
        feedback("{Cmd");
        assertEquals("OnPlayerEvent.LocationFailed()\n", scripts());
    }

    @Test
    public void theCutSceneCanBeSkipped() {
        device.tap("Cut-scene");
        // The cut-scene opens as an SVedioScreen dialog, and tapping its view "vediomain" skips
        // it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SVedioScreen);
        device.tap("vediomain");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        boolean skipped = false;
        // The skip is logged without the "script " prefix, so scripts() would not show it and the
        // log is searched directly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameEngine")) {
            skipped |= item.msg.equals("log cut-scene skipped");
        }
        assertTrue(skipped);
    }
}
