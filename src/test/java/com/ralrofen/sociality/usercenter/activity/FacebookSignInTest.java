/*
 * Facebook sign-in is driven with an identity given as JSON in the system property
 * pelnomex.facebook.user, which each test sets before tapping btnLoginWithFacebook on the splash
 * page. An account registered on TestServer with the same facebook_id leads to main. Without one,
 * the app opens RegisterActivity and keeps the identity in FacebookBean. The property is cleared
 * after each test.
 */
package com.ralrofen.sociality.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;
import com.ralrofen.sociality.lib.bean.FacebookBean;
import com.ralrofen.sociality.main.activity.MainInterfaceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Facebook sign-in from the splash page through the sign-in stand-in: a known Facebook id opens
 * main, an unknown one the register page with the Facebook data.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

    @After
    public void forgetIdentity() {
        // System properties outlive a test, so clearing this one keeps one test's identity from
        // reaching the next.
        System.clearProperty("pelnomex.facebook.user");
    }

    private static void facebookUser(String id, String name) {
        System.setProperty("pelnomex.facebook.user", "{\"id\":\"" + id + "\",\"first_name\":\"" + name
                + "\",\"email\":\"" + name + "@example.com\",\"birthday\":\"05/03/1990\",\"gender\":\"female\"}");
    }

    @Test
    public void knownFacebookIdOpensMain() {
        // The facebook_id matches the identity set next, so the sign-in finds this account.
        TestServer.register("fbmember1", "secret55", "facebook_id", "fb-1001", "facebook_token", "fbtoken-fb-1001");
        facebookUser("fb-1001", "fbmember1");

        AppDriver app = new AppDriver().launch().click("btnLoginWithFacebook");

        assertTrue(app.onScreen() instanceof MainInterfaceActivity);
    }

    @Test
    public void unknownFacebookIdOpensRegisterWithItsData() {
        // Only the server is obtained and no account is registered, so fb-2002 matches no one.
        TestServer.get();
        facebookUser("fb-2002", "newcomer");

        AppDriver app = new AppDriver().launch().click("btnLoginWithFacebook");

        assertTrue(app.onScreen() instanceof RegisterActivity);
        assertEquals("fb-2002", FacebookBean.getInstance().getFacebook_id());
        assertEquals("newcomer@example.com", FacebookBean.getInstance().email);
        // The first step starts with the gender Facebook gave.
        assertTrue(AppDriver.texts(app.find("register_first_gender_parent")).contains("Woman"));
    }
}
