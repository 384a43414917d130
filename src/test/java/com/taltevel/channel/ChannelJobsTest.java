/*
 * Drives the channel demo's MainActivity through Device under Robolectric, with PayMethod as a
 * shadow so the "pay.method" property can switch the pay path. Each test taps buttons or calls the
 * PluginInterface singleton directly. It then checks the outcome through the "LK_Platform" log,
 * the static User fields, the activity on top, or the listener calls gathered in heard. The @After
 * step undoes the two settings a test can leave behind, so every test starts unpaid and with the
 * method property.cfg ships with.
 */
package com.taltevel.channel;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.lk.facebook.listener.FBShareListener;
import com.taldatec.sdk.googleplay.pay.GooglePayMain;
import com.taltevel.helper.BrowserActivity;
import com.taltevel.helper.FBInviteListener;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.ProgressWebView;
import com.taltevel.helper.utils.User;
import com.taltevel.utils.WebMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import run.Device;
import run.PayMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel layer's jobs: the demo's buttons, and the plugin's calls a game makes, through
 * PluginInterface and PlatformState to the account SDK (version A), the pay paths and web pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayMethod.class)
public class ChannelJobsTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a Device that resets the SDK
     * singletons, opens MainActivity and settles before the test body runs.
     */
    private final Device device = new Device().open("com.taltevel.channel.MainActivity");
    private final PluginInterface plugin = PluginInterface.getInstance();
    /**
     * Listener calls in the order they arrive; tests compare its toString, for example "[invited
     * []]".
     */
    private final List<String> heard = new ArrayList<>();

    @After
    public void paidNoMore() {
        // The paid flag lives on the GooglePayMain singleton and outlives the test, so without
        // this reset later tests would see every Google Play payment succeed.
        GooglePayMain.getInstance().setPaidForTest(false);
        // With the property cleared, PayMethod hands property.cfg back unchanged.
        System.clearProperty("pay.method");
    }

    /** what the app logged under the channel's tag */
    private String log() {
        // Rebuilt on each call, one message per line, so a contains check matches anything logged
        // so far in the test, init included.
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LK_Platform")) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    private void logInAsGuest() {
        // Device settles after each tap, so the guest login has finished and its activities have
        // closed when this returns.
        device.tap("loginbutton").tap("lksea_main_guest");
    }

    @Test
    public void initSucceedsAndLoginGivesTheGameTheChannelUser() {
        // Init is logged while the constructor's open settles, before any tap.
        assertTrue(log(), log().contains("onInitSuccess"));
        logInAsGuest();
        assertEquals("com.taltevel.channel.MainActivity", device.top().getClass().getName());
        assertTrue(User.channelUserId, User.channelUserId.matches("guest\\d+"));
        // Only the start of the AuthInfo text is matched, because the token differs from run to
        // run.
        assertTrue(log(), log().contains("AuthInfo [channelUserId=" + User.channelUserId + ", token="));
    }

    @Test
    public void userCenterThenLogout() {
        logInAsGuest();
        device.tap("usercneter");
        assertEquals("com.taldatec.sea.account.LKUserCenterActivity", device.top().getClass().getName());
        // Closing the user centre returns to MainActivity, whose logout button clears
        // User.channelUserId.
        device.tap("lksea_main_close").tap("logout");
        assertTrue(log(), log().contains("onLogoutSuccess:"));
        assertEquals(null, User.channelUserId);
    }

    @Test
    public void enterGameKeepsTheRole() {
        // No login is needed; the stored role comes from the values the button passes.
        device.tap("entergame");
        assertEquals("11111", User.serverId);
        assertEquals("12", User.roleId);
    }

    @Test
    public void googlePayIsUnpaidUntilBillingPays() {
        logInAsGuest();
        // The paid flag is still false, so the first purchase ends as a cancel rather than a
        // failure.
        device.tap("paybutton");
        assertTrue(log(), log().contains("onPayCancel:"));
        GooglePayMain.getInstance().setPaidForTest(true);
        device.tap("paybutton");
        // The PayInfo fields are the demo button's fixed order.
        assertTrue(log(), log().contains("onPaySuccess: PayInfo [amount=19.99, attach=customInfo, productId=1708100007, productName=diamonds"));
    }

    @Test
    public void molPayShowsThePayPageWhichEndsUnpaid() {
        // Set before any tap, so the rewritten property.cfg is what the app reads.
        System.setProperty("pay.method", "mol");
        logInAsGuest();
        // The role is entered before paying.
        device.tap("entergame").tap("paybutton");
        BrowserActivity page = (BrowserActivity) device.top();
        ProgressWebView web = (ProgressWebView) device.find("mol_pagtogo_info");
        // The order id starts with "MOL" and the page comes from the local server on port 18089.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:18089/mol/pay?order=MOL"));
        // Back leaves the page without paying, which reports a cancel.
        device.back();
        assertTrue(log(), log().contains("onPayCancel:"));

        device.tap("paybutton");
        web = (ProgressWebView) device.find("mol_pagtogo_info");
        // the pay page leads back to the game unpaid
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl().replace("/pay?", "/return?") + "&status=failed", null);
        // Settling lets the web client's handling of the return URL run and the page close.
        device.settle();
        assertTrue(log(), log().contains("onPayFailed: MOL payment failed"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void molPayBeforeLoginFails() {
        System.setProperty("pay.method", "mol");
        // No login has happened, so the call fails at once and no page opens.
        device.tap("paybutton");
        assertTrue(log(), log().contains("onPayFailed: not logged in"));
        assertEquals("com.taltevel.channel.MainActivity", device.top().getClass().getName());
    }

    @Test
    public void webViewButtonOpensThePage() {
        device.tap("webview");
        ProgressWebView web = (ProgressWebView) device.find("mol_pagtogo_info");
        // The shadow WebView only records the URL it was given, so no network is needed.
        assertEquals("http://new.company.example/", shadowOf(web).getLastLoadedUrl());
        device.back();
        assertEquals("com.taltevel.channel.MainActivity", device.top().getClass().getName());
    }

    @Test
    public void inviteReachesFacebook() {
        device.tap("exitbutton");
        // The empty third argument is passed as it stands; the success callback fires with an
        // empty id list before the call returns.
        plugin.TALTEVELFacebookAppInviteWithApplinkURL(device.top(), "http://127.0.0.1/app", "", new FBInviteListener() {
            @Override
            public void onInviteSuccess(List<String> invitedIds) {
                heard.add("invited " + invitedIds);
            }

            @Override
            public void onInviteFailed() {
                heard.add("failed");
            }
        });
        assertEquals("[invited []]", heard.toString());
    }

    @Test
    public void anOpenedWebPageIsReportedAndTheStatesTellIt() {
        logInAsGuest();
        device.tap("entergame");
        // "3" identifies the page; the callback runs once WebMainActivity has opened.
        plugin.TALTEVELOpenWebView(device.top(), "http://127.0.0.1:18089/clause.html", "3", () -> heard.add("opened"));
        device.settle();
        assertEquals(WebMainActivity.class, device.top().getClass());
        device.back();
        // The reply is JSON with code 0 whose data lists the page opened above.
        plugin.TALTEVELSelectStates(device.top(), result -> heard.add(result));
        device.settle();
        assertEquals("[opened, {\"code\":0,\"msg\":\"ok\",\"data\":[\"3\"]}]", heard.toString());
    }

    @Test
    public void appEventsReachFacebook() {
        FacebookSdk.setIsDebugEnabled(true);
        // Debug mode plus APP_EVENTS logging make the Facebook SDK log each event, which the loop
        // below finds under any tag.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        Bundle values = new Bundle();
        values.putString("a", "1");
        plugin.TALTEVELFacebookAppEventsWithEventName(device.top(), "level_up", values);
        device.settle();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // `|=` keeps the flag true once any entry at DEBUG or above names the event.
            logged |= item.type >= Log.DEBUG && item.msg.contains("\"_eventName\":\"level_up\"");
        }
        assertTrue(logged);
    }

    @Test
    public void shareNeedsShareInfo() {
        Activity game = device.top();
        FBShareListener listener = new FBShareListener() {
            @Override
            public void onShareSuccess(String postId) {
                heard.add("shared");
            }

            @Override
            public void onShareFailed(String error) {
                heard.add(error);
            }
        };
        // Empty share info gets no listener call, only a toast.
        plugin.TALTEVELFacebookShare(game, "", listener);
        device.settle();
        assertEquals("[]", heard.toString());
        assertEquals("Please Install Facebook app", device.toast());
        // These two calls answer before returning: the link share succeeds and the content-only
        // share fails with "nothing to share".
        plugin.TALTEVELFacebookShare(game, "{\"shareType\":\"1\",\"linkUrl\":\"http://127.0.0.1/\",\"shareTitle\":\"t\"}", listener);
        plugin.TALTEVELFacebookShare(game, "{\"shareType\":\"2\",\"shareContent\":\"c\"}", listener);
        assertEquals("[shared, nothing to share]", heard.toString());
    }

    @Test
    public void exitAnswersAtOnce() {
        // Exit reports success at once and shows no dialog.
        plugin.TALTEVELExit(device.top(), new Listener.ExitListener() {
            @Override
            public void onExitSuccess() {
                heard.add("exit");
            }

            @Override
            public void onExitCancel() {
                heard.add("cancel");
            }
        });
        assertEquals("[exit]", heard.toString());
    }
}
