package com.ralrofen.sociality.lib.deamon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The manifest's connectivity receiver tells the message list when the network goes and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorReceiverTest {

    private static void network(boolean up) {
        Context app = RuntimeEnvironment.getApplication();
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
                    ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                            type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.settle(2000);
    }

    @Test
    public void connectivityBroadcastShowsAndHidesTheMessageListsBanner() {
        TestServer.register("netuser01", "secret11");
        AppDriver app = new AppDriver().launch().click("btnLogin").type("etLoginAccount", "netuser01")
                .type("etLoginPassword", "secret11").click("btnLogin").click("btnSkip").click("tvMessage");
        network(false);
        assertEquals(View.VISIBLE, app.find("ll_network_unavailable").getVisibility());
        network(true);
        assertEquals(View.GONE, app.find("ll_network_unavailable").getVisibility());

        // The list still listens after the app was left and came back.
        app.backgroundAndReturn();
        network(false);
        assertEquals(View.VISIBLE, app.find("ll_network_unavailable").getVisibility());
    }
}
