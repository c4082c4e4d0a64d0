/*
 * One test walks from the splash page to the forgot-password form and submits an unknown and then
 * a known email through the action_done menu item. After each, it checks the toast and how many
 * reset requests TestServer recorded for that address.
 */
package com.ralrofen.sociality.usercenter.activity;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;
import com.ralrofen.sociality.usercenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgot password from the login page: the stand-in records a reset for a known email and refuses
 * an unknown one.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    private static int requestsFor(String email) {
        int n = 0;
        // Putting the argument first in email.equals(...) makes a record without an email count as
        // no match instead of throwing.
        for (JSONObject r : TestServer.get().state().forgotPasswordRequests) {
            n += email.equals(r.getString("email")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void knownEmailIsRecordedAndUnknownRefused() {
        TestServer.register("forgotuser", "secret44");
        AppDriver app = new AppDriver().launch().click("btnLogin").click("tvForgotPassword");

        // The unknown address must be refused before anything is recorded, so its count stays 0.
        app.type("etEmail", "nobody@example.com").menu("action_done");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reset_password_email_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(0, requestsFor("nobody@example.com"));

        app.type("etEmail", "forgotuser@example.com").menu("action_done");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reset_password_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(1, requestsFor("forgotuser@example.com"));
    }
}
