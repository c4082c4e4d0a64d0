/*
 * Drives the app from the splash page's login screen against TestServer and checks both the
 * screens and the server. A good sign-in reaches the main screen, comes online over XMPP and
 * registers a device id. An empty field or a wrong password keeps the user on the page and shows
 * the app's message. A disabled account is offered a restore, which clears the flag. Each test
 * registers its own username, so the tests share no account.
 */
package com.ralrofen.sociality.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;
import com.ralrofen.sociality.main.activity.MainInterfaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logging in with email or username and password from the splash page, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppDriver openLogin() {
        TestServer.get();
        return new AppDriver().launch().click("btnLogin");
    }

    private static String prompt(AppDriver app) {
        return ((TextView) app.find("tvPrompt")).getText().toString();
    }

    @Test
    public void loginReachesMainAndGoesOnlineOverXmpp() {
        TestServer.register("loginuser1", "secret11");
        // btnLogin is clicked twice: in openLogin it leaves the splash page, and here it submits
        // the filled form.
        AppDriver app = openLogin().type("etLoginAccount", "loginuser1").type("etLoginPassword", "secret11")
                .click("btnLogin").click("btnSkip");

        assertTrue(app.onScreen() instanceof MainInterfaceActivity);
        assertEquals("loginuser1", ((TextView) app.find("tvUserName")).getText().toString());
        JSONObject user = TestServer.get().state().users.stream().filter(u -> "loginuser1".equals(u.getString("username"))).findFirst().get();
        // Polls at most 100 rounds of settle(100) until the XMPP presence and the device id have
        // both arrived; on a timeout the loop just ends and the asserts below fail.
        for (int i = 0; i < 100 && !(TestServer.get().isOnline("loginuser1") && user.containsKey("device_id")); i++) {
            AppDriver.settle(100);
        }
        assertTrue(TestServer.get().isOnline("loginuser1"));
        // The device registered for pushes once signed in, and the stand-in holds its id.
        assertFalse(user.getString("device_id").isEmpty());
    }

    @Test
    public void emptyFieldAndWrongPasswordShowTheAppsMessages() {
        TestServer.register("loginuser2", "secret22");
        AppDriver app = openLogin().click("btnLogin");
        assertEquals(RuntimeEnvironment.getApplication().getString(com.ralrofen.sociality.usercenter.R.string.user_center_tips_no_username), prompt(app));

        app.type("etLoginAccount", "loginuser2").type("etLoginPassword", "wrongpass").click("btnLogin");
        assertTrue(app.onScreen() instanceof LoginActivity);
        // This is the server's user/login text for error 101, which it returns when no user
        // matches the name or email with that password.
        assertEquals("Incorrect username or password.", prompt(app));
    }

    @Test
    public void disabledAccountIsOfferedRestoreAndRestored() {
        TestServer.register("loginuser3", "secret33");
        JSONObject user = null;
        for (JSONObject u : TestServer.get().state().users) {
            if ("loginuser3".equals(u.getString("username"))) {
                user = u;
            }
        }
        // The record is changed in place, so the server's user/login now answers error 107 instead
        // of signing in.
        user.put("disabled", true);

        AppDriver app = openLogin().type("etLoginAccount", "loginuser3").type("etLoginPassword", "secret33").click("btnLogin");
        assertNotNull(AppDriver.dialog());
        app.click("btnRestore").click("btnSkip");

        assertFalse(user.getBooleanValue("disabled"));
        assertTrue(app.onScreen() instanceof MainInterfaceActivity);
    }
}
