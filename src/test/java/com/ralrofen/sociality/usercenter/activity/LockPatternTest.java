/*
 * Signing in leads to SetLockPatternActivity, where a pattern is drawn and confirmed. The app is
 * then sent away and back, or restarted, to reach ValidateLockPatternActivity. One test checks
 * that a wrong drawing is refused with a count of tries left and that the right one opens main.
 * The other clears a forgotten pattern with the account password. Patterns are given to
 * AppDriver.draw as cell indices.
 */
package com.ralrofen.sociality.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;
import com.ralrofen.sociality.lib.utils.LockPatternUtils;
import com.ralrofen.sociality.main.activity.MainInterfaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The lock pattern: set on the first opening of main, asked for when the app comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPatternTest {

    /**
     * Signs the user in, saves the pattern 0-1-2-5 on the first opening of main and passes over
     * the profile setup's photo.
     */
    private static AppDriver signInWithPattern(String user) {
        TestServer.register(user, "secret11");
        // Clearing this preferences file before launch brings back the profile setup's photo step
        // that tvSkip passes over; commit() writes it at once, before the app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("is_upload_photo_skipped", Context.MODE_PRIVATE).edit().clear().commit();
        AppDriver app = new AppDriver().launch().click("btnLogin").type("etLoginAccount", user)
                .type("etLoginPassword", "secret11").click("btnLogin");
        // Unlike the other sign-ins there is no btnSkip here, because the pattern page comes
        // first.
        assertTrue(app.onScreen() instanceof SetLockPatternActivity);
        // The same pattern is drawn twice, once to enter it and once to confirm it.
        app.draw("mLockPatternView", 0, 1, 2, 5).draw("mLockPatternView", 0, 1, 2, 5).click("tvSkip");
        assertTrue(app.onScreen() instanceof MainInterfaceActivity);
        return app;
    }

    @Test
    public void patternSetOnFirstMainIsAskedOnReturnAndAWrongOneRefused() {
        AppDriver app = signInWithPattern("lockuser1").backgroundAndReturn();
        assertTrue(app.onScreen() instanceof ValidateLockPatternActivity);
        // A wrong drawing keeps the validate page and fills the prompt's format with 4 and
        // "times", the tries left.
        assertTrue(app.draw("mLockPatternView", 0, 3, 6, 7).onScreen() instanceof ValidateLockPatternActivity);
        assertEquals(String.format(app.onScreen().getString(com.ralrofen.sociality.usercenter.R.string.lock_pattern_tips_draw_times_left), 4, "times"),
                ((TextView) app.find("tvPrompt")).getText().toString());

        assertTrue(app.draw("mLockPatternView", 0, 1, 2, 5).onScreen() instanceof MainInterfaceActivity);
    }

    @Test
    public void forgottenPatternIsClearedOnlyWithTheAccountPassword() {
        // restart() also leads to the validate page, where the forgotten-pattern path is used.
        AppDriver app = signInWithPattern("lockuser2").restart();
        assertTrue(app.onScreen() instanceof ValidateLockPatternActivity);
        // custom is the forgot dialog's password field and button1 its positive button; a wrong
        // password leaves the dialog up and the saved pattern in place.
        app.click("btnForgotPattern").type("custom", "wrongpass").click("button1");
        assertEquals("The password is not correct.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.dialog() != null && new LockPatternUtils(app.onScreen()).savedPatternExists());

        // The right password removes the saved pattern, after which btnSkip leads on to main.
        app.type("custom", "secret11").click("button1");
        assertFalse(new LockPatternUtils(app.onScreen()).savedPatternExists());
        assertTrue(app.click("btnSkip").onScreen() instanceof MainInterfaceActivity);
    }
}
