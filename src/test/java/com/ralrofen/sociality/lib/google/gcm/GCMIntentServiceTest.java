package com.ralrofen.sociality.lib.google.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.FrameLayout;

import com.pelnomex.AppDriver;
import com.pelnomex.activity.DispatcherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * A push that starts the app's process while no screen of it is open: the manifest's receiver
 * hands it to the push service, which shows a notification that opens the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    @Test
    public void pushInTheBackgroundBecomesANotificationThatOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        new AppDriver().push(Map.of("message", "Someone likes you", "type", "3", "sender", "7"));

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        assertTrue(AppDriver.texts(n.contentView.apply(app, new FrameLayout(app))).contains("Someone likes you"));
        assertEquals(DispatcherActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
