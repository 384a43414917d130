/*
 * Drives the platform SDK's demo MainActivity with taps and typed fields. Results are read from
 * toasts and from the demo's LKSEA log, kept only where a message starts with the demo's callback
 * prefix. assertLoggedInAs checks the last such callback and also that MainActivity is back on
 * top, so the login screens have closed. network() changes the JVM proxy properties and empties
 * OkHttpUtils' connection pool, so one request can be made to fail and the next to succeed. Most
 * tests first register through the mailed-code flow.
 */
package com.taldatec.sea;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import run.Device;
import server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Version B's jobs (LKPlatForm), through its demo screen as a player uses it, against the
 * replacement account server. The demo logs what the SDK calls back.
 */
@RunWith(RobolectricTestRunner.class)
public class LKPlatFormJobsTest {

    /**
     * Each test instance opens its own device on the demo MainActivity.
     */
    private final Device device = new Device().open("com.taldatec.sea.MainActivity");

    @Rule
    public final TestWatcher screenOnFailure = new TestWatcher() {
        @Override
        protected void failed(Throwable e, Description description) {
            // Adds the logged callbacks to the screen and the toast, since most assertions read
            // them.
            System.out.println(description.getMethodName() + " failed on:" + device.screen() + "\n -- toast: " + device.toast()
                    + "\n -- callbacks: " + callbacks());
        }
    };

    /** what the demo logged of the SDK's callbacks */
    private static List<String> callbacks() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LKSEA")) {
            // Other LKSEA messages are skipped, so the list holds only callback reports, in log
            // order.
            if (item.msg.startsWith("接收到")) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    private static String lastCallback() {
        List<String> all = callbacks();
        // Returns null when no callback has been logged yet.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private void assertLoggedInAs(String account) {
        // The account is put into the regex as it is. The two spaces before ",token:" follow the
        // demo's message, and the token must be 32 lowercase hex characters.
        assertTrue(lastCallback(), lastCallback().matches("接收到登录成功回调。账号：" + account + "  ,token:[0-9a-f]{32}"));
        assertEquals(MainActivity.class, device.top().getClass());
    }

    /**
     * the network goes down or comes back: while it is down every request goes to a proxy that
     * no one answers, and no connection made before it went down is used again
     */
    private static void network(boolean up) {
        // When up, the proxy port is the account server's port and local hosts bypass the proxy.
        // When down, the exceptions are cleared so even local requests go to port 1. Emptying the
        // pool stops an open connection from skipping the proxy.
        System.setProperty("http.proxyPort", String.valueOf(up ? AccountServer.PORT : 1));
        System.setProperty("http.nonProxyHosts", up ? "localhost|127.*|[::1]" : "");
        ((OkHttpClient) ReflectionHelpers.getStaticField(OkHttpUtils.class, "CLIENT")).connectionPool().evictAll();
    }

    private void register(String email, String password) {
        // The code is requested before it is typed. The typed code is the email in braces, which
        // the flow accepts as the mailed code.
        device.tap("test_login").tap("loginmain_userlogin").tap("userlogin_quick_regist")
                .type("input_passport", email).tap("emailregist_getvaild")
                .type("verificationCode", "{code:" + email + "}").type("input_password", password).tap("regist_confirm");
    }

    @Test
    public void registerWithEmailAndTheMailedCodeLogsIn() {
        // The demo reports the end of init as a toast.
        assertEquals("init finish", device.toast());
        register("b-amy@mail.com", "abc123");
        assertLoggedInAs("b-amy@mail.com");
    }

    @Test
    public void registrationNeedsTheMailedCodeAndAFreeEmail() {
        device.tap("test_login").tap("loginmain_userlogin").tap("userlogin_quick_regist")
                .type("input_passport", "b-jan@mail.com").tap("emailregist_getvaild")
                .type("verificationCode", "000000").type("input_password", "abc123").tap("regist_confirm");
        // A code not sent to the email is refused on the same form, so the next line only has to
        // fix the code.
        assertEquals("Please enter a valid verification code.", device.toast());
        device.type("verificationCode", "{code:b-jan@mail.com}").tap("regist_confirm");
        assertLoggedInAs("b-jan@mail.com");

        // After logout, the login button opens the user login form directly, and registering the
        // same email again is refused.
        device.tap("test_logout").tap("test_login").tap("userlogin_quick_regist")
                .type("input_passport", "b-jan@mail.com").tap("emailregist_getvaild")
                .type("verificationCode", "{code:b-jan@mail.com}").type("input_password", "abc123").tap("regist_confirm");
        assertEquals("This email is already registered.", device.toast());
    }

    @Test
    public void emailLoginChecksThePassword() {
        register("b-bob@mail.com", "abc123");
        device.tap("test_logout");
        // Logout gives exactly this callback as the latest one.
        assertEquals("接收到的登出回调", lastCallback());

        // Only the password is typed because the form is filled with the last account.
        device.tap("test_login").type("inputpwd", "wrong1").tap("userlogin_enter_game");
        assertEquals("Incorrect password.", device.toast());
        device.type("inputid", "b-nobody@mail.com").type("inputpwd", "abc123").tap("userlogin_enter_game");
        assertEquals("This account does not exist.", device.toast());
        device.type("inputid", "b-bob@mail.com").type("inputpwd", "abc123").tap("userlogin_enter_game");
        assertLoggedInAs("b-bob@mail.com");
    }

    @Test
    public void aLoggedInPlayerIsLoggedInAgainAutomatically() {
        register("b-cat@mail.com", "abc123");
        device.tap("test_login");
        assertLoggedInAs("b-cat@mail.com");
    }

    @Test
    public void aTouristRegistersOnceThenLogsInFromTheTip() {
        device.tap("test_login").tap("loginmain_tourist_enter");
        // Kept so the tourist account can be compared after logging in again.
        String first = lastCallback();
        assertLoggedInAs("guest\\d+");
        // The second tourist entry shows a tip, and its next button logs the saved tourist in.
        device.tap("test_logout").tap("test_login").tap("loginmain_tourist_enter");
        network(false);
        // With the network down this login request fails. The failure has already happened by the
        // time the tap returns, so the network can be restored before the toast is checked.
        device.tap("btn_next_do");
        network(true);
        assertEquals("Login failed.", device.toast());
        device.tap("btn_next_do");
        // The text up to the first comma holds the account, so the same tourist account has logged
        // in again.
        assertEquals(first.substring(0, first.indexOf(',')), lastCallback().substring(0, lastCallback().indexOf(',')));
    }

    @Test
    public void aPlayerWhoDeniesThePhoneStatePlaysAsAGuest() {
        // the player answers the login screen's request for the phone state with Deny, and the
        // system then refuses the device id
        Application app = RuntimeEnvironment.getApplication();
        // Both the package permission and TelephonyManager's check are turned off, so the device
        // id read fails the same way it would on a device.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        device.tap("test_login");
        Activity login = device.top();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // The answer uses the request code and permissions that the login screen asked with, as
        // the system would pass them back.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        device.tap("loginmain_tourist_enter");
        assertLoggedInAs("guest\\d+");
    }

    @Test
    public void facebookLogsIn() {
        device.tap("test_login").tap("loginmain_fb");
        assertLoggedInAs("[0-9a-f]{32}");
    }

    @Test
    public void googleLogsIn() {
        device.tap("test_login").tap("loginmain_google").type("email", "b-gus@gmail.com").tap("Sign in");
        // A Google login's account is digits only here.
        assertLoggedInAs("\\d+");
    }

    @Test
    public void aForgottenPasswordIsResetWithTheMailedCode() {
        register("b-dan@mail.com", "abc123");
        device.tap("test_logout").tap("test_login").tap("userlogin_find_pwd")
                .type("passport", "b-dan@mail.com").tap("lksea_getvaild")
                .type("input_code", "{code:b-dan@mail.com}").tap("found_pwd_next")
                .type("newpwd", "new456").type("confirm_newpwd", "new456").tap("reset_ok");
        // Resetting the password also logs the player in.
        assertLoggedInAs("b-dan@mail.com");

        device.tap("test_logout").tap("test_login").type("inputpwd", "new456").tap("userlogin_enter_game");
        assertLoggedInAs("b-dan@mail.com");
    }

    @Test
    public void theUserCenterChangesThePasswordAndLogsOut() {
        register("b-eve@mail.com", "abc123");
        device.tap("test_usercenter").tap("btn_modify_pwd")
                .type("modify_oldpwd", "abc123").type("modify_newpwd", "new456").type("confirm_pwd", "new456")
                .tap("confirm_modify_pwd");
        // Changing the password leaves the player logged in on the demo.
        assertLoggedInAs("b-eve@mail.com");

        // Logging out from the user center needs a confirmation, and the player ends up back on
        // the demo screen.
        device.tap("test_usercenter").tap("btn_exit_login").tap("logout_ok");
        assertEquals("Logged out.", device.toast());
        assertEquals(MainActivity.class, device.top().getClass());
        device.tap("test_login").type("inputpwd", "new456").tap("userlogin_enter_game");
        assertLoggedInAs("b-eve@mail.com");
    }

    @Test
    public void aTouristBecomesAnEmailAccountFromTheTip() {
        // The first tourist entry registers the tourist, and the second shows the tip with
        // btn_become. The terms box starts out checked, so tapping it clears it and confirm is
        // refused.
        device.tap("test_login").tap("loginmain_tourist_enter").tap("test_logout")
                .tap("test_login").tap("loginmain_tourist_enter").tap("btn_become").tap("checked_ib")
                .type("input_passport", "b-fay@mail.com").tap("emailregist_getvaild")
                .type("verificationCode", "{code:b-fay@mail.com}").type("input_password", "abc123").tap("confirm");
        assertEquals("Please agree to the Terms of Service first.", device.toast());
        // Checking the box again lets the same form go through and log in by email.
        device.tap("checked_ib").tap("confirm");
        assertLoggedInAs("b-fay@mail.com");
    }

    @Test
    public void aTouristBindsAnEmailInTheUserCenter() {
        device.tap("test_login").tap("loginmain_tourist_enter").tap("test_usercenter").tap("rl_bind_email")
                .type("passport_bindemail", "b-gil@mail.com").tap("btn_email_vaild")
                .type("verification_bindemail", "{code:b-gil@mail.com}").type("input_password", "abc123")
                .tap("btn_bind_email");
        assertEquals("Email bound.", device.toast());

        // The email screen is closed and the bind confirmed before leaving the user center.
        // Logging in with the bound email and password then works.
        device.tap("bind_email_back").tap("confirm_bind").tap("usercenter_exit").tap("test_logout").tap("test_login")
                .type("inputid", "b-gil@mail.com").type("inputpwd", "abc123").tap("userlogin_enter_game");
        assertLoggedInAs("b-gil@mail.com");
    }

    @Test
    public void aLoggedInPlayerReportsAQuestionAndFindsItUnderMine() {
        // The report screen is started over the logged-in demo. A question of spaces only is
        // refused.
        device.tap("test_login").tap("loginmain_tourist_enter")
                .start("com.taldatec.sea.account.view.impl.LKQuestionReportActivity")
                .type("lksea_service_question_et", "   ").tap("lksea_service_submit");
        assertEquals("Please describe your problem.", device.toast());
        device.type("lksea_service_question_et", "My gems are gone.").tap("lksea_service_submit");
        assertEquals("Your question has been sent.", device.toast());
        device.tap("lksea_service_mine");
        // The "mine" list shows the question as it was sent.
        assertEquals("My gems are gone.", ((TextView) device.find("lksdk_player_ask")).getText().toString());
    }

    @Test
    public void backFromTheTermsReturnsToBindingTheEmail() {
        device.tap("test_login").tap("loginmain_tourist_enter").tap("test_usercenter").tap("rl_bind_email").tap("clause");
        // The terms screen is recognised by its loginmain_exit view, and back returns to the email
        // binding form.
        assertTrue(device.screen(), device.screen().contains("loginmain_exit"));
        device.back();
        assertTrue(device.screen(), device.screen().contains("btn_bind_email"));
    }
}
