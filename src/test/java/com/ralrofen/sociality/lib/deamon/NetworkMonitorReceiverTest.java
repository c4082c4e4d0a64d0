package com.ralrofen.sociality.lib.deamon;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The manifest's connectivity receiver tells the message list when the network goes and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorReceiverTest {

    @Test
    public void connectivityBroadcastShowsAndHidesTheMessageListsBanner() {
        TestServer.register("netuser01", "secret11");
        AppDriver app = new AppDriver().launch().click("btnLogin").type("etLoginAccount", "netuser01")
                .type("etLoginPassword", "secret11").click("btnLogin").click("btnSkip").click("tvMessage");
        app.network(false);
        assertEquals(View.VISIBLE, app.find("ll_network_unavailable").getVisibility());
        // The list hides the banner 1.5 s after the network is back, once the chat is logged in.
        app.network(true);
        AppDriver.settle(1600);
        assertEquals(View.GONE, app.find("ll_network_unavailable").getVisibility());

        // The list still listens after the app was left and came back.
        app.backgroundAndReturn().network(false);
        assertEquals(View.VISIBLE, app.find("ll_network_unavailable").getVisibility());
    }
}
