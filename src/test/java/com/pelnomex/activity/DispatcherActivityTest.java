package com.pelnomex.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.am.utility.cache.ACache;
import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;
import com.ralrofen.sociality.main.activity.MainInterfaceActivity;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.splash.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launch: where the launcher activity sends a new install and a cached user of an older version.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherActivityTest {

    @Test
    public void newInstallLandsOnSplash() {
        AppDriver app = new AppDriver().launch();
        assertTrue(app.onScreen() instanceof SplashActivity);

        // Back on Splash leaves the app: no launcher page is left under it.
        app.back();
        assertFalse(app.isOpen());
    }

    @Test
    public void cachedUserOfAnOlderVersionIsDroppedAndLandsOnSplash() {
        UserBean user = new UserBean();
        user.setUsr_id("7");
        user.setUsername("olduser");
        CacheUtils.getInstance().setUserBean(user);
        // Storing "0" as the cached version code makes the cached user look left over from an
        // older version, which the launch is expected to drop, so the cached user bean reads null
        // afterwards.
        ACache.get(RuntimeEnvironment.getApplication()).put("acache_key_version_code", "0");

        AppDriver app = new AppDriver().launch();

        assertTrue(app.onScreen() instanceof SplashActivity);
        assertNull(CacheUtils.getInstance().getUserBean());
    }

    @Test
    public void signedInUserLaunchesStraightToMainAndLogsInOverXmpp() {
        TestServer.register("returning1", "secret66");
        // Signs in through the login form and passes over the photo step, so the next AppDriver
        // launch finds a signed-in member.
        new AppDriver().launch().click("btnLogin").type("etLoginAccount", "returning1")
                .type("etLoginPassword", "secret66").click("btnLogin").click("btnSkip");

        AppDriver nextLaunch = new AppDriver();
        // Checked before the second launch so that being online afterwards can only come from that
        // launch.
        assertFalse(TestServer.get().isOnline("returning1"));
        nextLaunch.launch();

        assertTrue(nextLaunch.onScreen() instanceof MainInterfaceActivity);
        // Polls up to 100 times with a 100 ms settle each, about ten seconds in all, because the
        // member comes online only after launch has returned.
        for (int i = 0; i < 100 && !TestServer.get().isOnline("returning1"); i++) {
            AppDriver.settle(100);
        }
        assertTrue(TestServer.get().isOnline("returning1"));
    }
}
