/*
 * Plays the account SDK's demo screen with taps and typed fields. Results are read from the demo's
 * responseText view and from toasts. register() goes from the login button through account login
 * to quick registration, and it ends logged in. Within one test the SDK keeps its session and
 * saved accounts, and several tests depend on that: automatic login, the same guest coming back,
 * and the login form opening with the last account already filled in.
 */
package com.taldatec.sea;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import run.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Version A's jobs (LKAccount), through its demo screen as a player uses it, against the
 * replacement account server.
 */
@RunWith(RobolectricTestRunner.class)
public class LKAccountJobsTest {

    /**
     * JUnit makes a new instance for each test, so each test starts on a freshly opened demo
     * MainActivity.
     */
    private final Device device = new Device().open("com.taldatec.sea.test.MainActivity");

    @Rule
    public final TestWatcher screenOnFailure = new TestWatcher() {
        // failed() runs only for a test that fails. It prints the screen and the last toast, which
        // shows where a chain of taps stopped.
        @Override
        protected void failed(Throwable e, Description description) {
            System.out.println(description.getMethodName() + " failed on:" + device.screen() + "\n -- toast: " + device.toast());
        }
    };

    private String response() {
        return ((TextView) device.find("responseText")).getText().toString();
    }

    private void assertLoggedInAs(String account) {
        // The account is put into the regex as it is, so callers can pass patterns such as
        // "guest\\d+". The token must be exactly 32 lowercase hex characters.
        assertTrue(response(), response().matches("account=" + account + ", token=[0-9a-f]{32}, thirdId=.*"));
    }

    private void register(String email, String password) {
        // The taps go from the demo's login button to account login, then to quick registration,
        // and confirming the form logs in.
        device.tap("loginButton").tap("lksea_main_account_login").tap("lksea_quick_register")
                .type("lksea_register_account", email).type("lksea_register_password", password)
                .tap("lksea_register_confirm");
    }

    @Test
    public void registerWithEmailLogsIn() {
        // The demo shows this response once init has finished.
        assertEquals("inti finish.", response());
        register("amy@mail.com", "abc123");
        assertLoggedInAs("amy@mail.com");
    }

    @Test
    public void registeringATakenEmailLogsInOnlyWithItsPassword() {
        register("jan@mail.com", "abc123");
        // Registering an email that is already taken, with another password, fails with "Login
        // failed." The register confirm button is then looked up again.
        device.tap("logoutButton").tap("loginButton").tap("lksea_quick_register")
                .type("lksea_register_account", "jan@mail.com").type("lksea_register_password", "zzz999")
                .tap("lksea_register_confirm");
        assertEquals("Login failed.", device.toast());
        device.find("lksea_register_confirm");
    }

    @Test
    public void emailLoginChecksThePassword() {
        register("bob@mail.com", "abc123");
        device.tap("logoutButton");
        // The demo writes this response once logout has finished.
        assertEquals("onLogoutFinsih", response());

        // Only the password is typed, so the login form already holds the last account. The wrong
        // password gets "Incorrect password.", while an unknown account gets a different toast.
        device.tap("loginButton").type("lksea_pwd", "wrong1").tap("lksea_enter_game");
        assertEquals("Incorrect password.", device.toast());
        device.type("lksea_account", "nobody@mail.com").type("lksea_pwd", "abc123").tap("lksea_enter_game");
        assertEquals("This account does not exist.", device.toast());
        device.type("lksea_account", "bob@mail.com").type("lksea_pwd", "abc123").tap("lksea_enter_game");
        assertLoggedInAs("bob@mail.com");
    }

    @Test
    public void aLoggedInPlayerIsLoggedInAgainAutomatically() {
        register("cat@mail.com", "abc123");
        // With a saved session, the login button logs in with no form at all.
        device.tap("loginButton");
        assertLoggedInAs("cat@mail.com");
    }

    @Test
    public void guestLogsInAsTheSameGuestEachTime() {
        device.tap("loginButton").tap("lksea_main_guest");
        String first = response();
        assertTrue(first, first.matches("account=guest\\d+, token=.*"));
        device.tap("logoutButton").tap("loginButton").tap("lksea_main_guest");
        // The two responses are compared only up to the first comma, the "account=guestN" part,
        // because the token differs on each login.
        assertEquals(first.substring(0, first.indexOf(',')), response().substring(0, response().indexOf(',')));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheMailedCode() {
        register("dan@mail.com", "abc123");
        device.tap("logoutButton").tap("loginButton").tap("lksea_find_pwd")
                .type("lksea_account", "dan@mail.com").tap("lksea_get_auth_code");
        assertEquals("Verification code sent.", device.toast());
        // The code typed is the account in braces, which the flow takes as the code that was
        // mailed. The new password has to be entered twice.
        device.type("lksea_captcha", "{code:dan@mail.com}").tap("lksea_next_step")
                .type("lksea_new_pwd", "new456").type("lksea_confirm_newpwd", "new456").tap("lksea_confirm");

        // After the reset the old password is refused.
        device.type("lksea_account", "dan@mail.com").type("lksea_pwd", "abc123").tap("lksea_enter_game");
        assertEquals("Incorrect password.", device.toast());
        device.type("lksea_pwd", "new456").tap("lksea_enter_game");
        assertLoggedInAs("dan@mail.com");
    }

    @Test
    public void theUserCenterChangesThePassword() {
        // The user center refuses to open until someone is logged in.
        device.tap("userCenterButton");
        assertEquals("You are not logged in.", device.toast());
        register("eve@mail.com", "abc123");
        device.tap("userCenterButton").tap("lksea_change_password")
                .type("modify_old_password", "abc123").type("modify_new_password", "new456")
                .type("confirm_password", "new456").tap("confirm_modify_pwd");
        assertEquals("Password changed.", device.toast());

        // The user center is closed first, so the logout button on the demo can be reached.
        device.tap("lksea_main_close").tap("logoutButton").tap("loginButton").type("lksea_pwd", "new456").tap("lksea_enter_game");
        assertLoggedInAs("eve@mail.com");
    }

    @Test
    public void aGuestBecomesAnEmailAccountInTheUserCenter() {
        device.tap("loginButton").tap("lksea_main_guest").tap("userCenterButton").tap("lksea_user_center_bind")
                .type("lksea_account", "fay@mail.com").type("lksea_password", "abc123");
        // only once the terms are agreed to
        device.tap("lksea_checked").tap("lksea_confirm");
        assertEquals("Please agree to the Terms of Service first.", device.toast());
        // The second tap checks the box again, and binding then logs in as the email account.
        device.tap("lksea_checked").tap("lksea_confirm");
        assertLoggedInAs("fay@mail.com");

        // After the bind, the email and password log in like any account registered by email.
        device.tap("logoutButton").tap("loginButton").type("lksea_pwd", "abc123").tap("lksea_enter_game");
        assertLoggedInAs("fay@mail.com");
    }

    @Test
    public void facebookLogsIn() {
        device.tap("loginButton").tap("lksea_main_facebook");
        // A Facebook login's account is itself 32 lowercase hex characters.
        assertLoggedInAs("[0-9a-f]{32}");
    }

    @Test
    public void googleLogsInWithTheAccountChosen() {
        // Google sign-in asks for an email, and the same email gives the same account on both
        // logins.
        device.tap("loginButton").tap("lksea_main_google").type("email", "gus@gmail.com").tap("Sign in");
        String first = response();
        assertTrue(first, first.startsWith("account="));
        device.tap("logoutButton").tap("loginButton").tap("lksea_main_google").type("email", "gus@gmail.com").tap("Sign in");
        assertEquals(first.substring(0, first.indexOf(',')), response().substring(0, response().indexOf(',')));
    }

    @Test
    public void aGuestBindsFacebookAndGoogle() {
        // Binding needs a logged-in player who is a guest. Each case has its own toast.
        device.tap("bindFBButton");
        assertEquals("You are not logged in.", device.toast());
        register("ian@mail.com", "abc123");
        device.tap("bindFBButton");
        assertEquals("The current account is not a guest account.", device.toast());

        // After an email login the login button opens the account form, so lksea_back returns to
        // the main choices where guest can be picked.
        device.tap("logoutButton").tap("loginButton").tap("lksea_back")
                .tap("lksea_main_guest").tap("bindFBButton");
        // The response gives the bound type as a number: 2 after Facebook, 3 after Google.
        assertEquals("onBindSuccess accountType=2", response());
        device.tap("logoutButton").tap("loginButton").tap("lksea_back")
                .tap("lksea_main_guest").tap("bindGoogleButton").type("email", "hal@gmail.com").tap("Sign in");
        assertEquals("onBindSuccess accountType=3", response());
    }

    @Test
    public void aGameLogsInStraightAwayOrOnAScreenWithTheButtonsOfItsType() {
        // GUEST logs in with no screen, and settle lets the login finish. FB_GOOGLE opens a screen
        // without the guest and account buttons.
        LKAccount.LKLogin(device.top(), LKAccount.GUEST);
        device.settle();
        assertLoggedInAs("guest\\d+");

        device.tap("logoutButton");
        LKAccount.LKLogin(device.top(), LKAccount.FB_GOOGLE);
        device.settle();
        assertFalse(device.screen(), device.screen().contains("lksea_main_guest") || device.screen().contains("lksea_main_account_login"));
        device.tap("lksea_main_facebook");
        assertLoggedInAs("[0-9a-f]{32}");
    }

    @Test
    public void quitAsksFirst() {
        // Cancelling the exit question leaves the response as it was, and bt_ok ends with
        // onQuitFinish.
        device.tap("exitButton");
        assertEquals("Are you sure you want to exit the game?", ((TextView) device.find("tv_quit_title")).getText().toString());
        device.tap("bt_cancel");
        assertEquals("inti finish.", response());
        device.tap("exitButton").tap("bt_ok");
        assertEquals("onQuitFinish", response());
    }
}
