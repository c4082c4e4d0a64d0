/*
 * Tests the messaging screens against TestServer's HTTP API and its chat service. The other member
 * in each test is a Smack XMPPConnection logged in the way the app logs in. It sends chat packets
 * that carry a SenderIDExtension, plus a MessageTypePackExtension for mail, and a PacketCollector
 * on it captures what the app sends back. The app's member signs in through the login screen, and
 * signedIn waits until the server reports them online. Steps settle for fixed times so that round
 * trips and redraws finish before the screens are read.
 */
package com.ralrofen.sociality.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.xmpp.MessageTypePackExtension;
import com.ralrofen.sociality.lib.xmpp.SenderIDExtension;
import com.ralrofen.sociality.message.activity.MessageChatActivity;
import com.ralrofen.sociality.message.activity.MessageEmailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

/**
 * Messages from the start: the conversation list and the chat with another member, who is a plain
 * Smack client logged in to the stand-in as the app logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Static, so entries outlive a single test; each test uses its own numbered names so they
     * never collide.
     */
    private static final Map<String, JSONObject> members = new HashMap<>();

    /** Registers a member and logs them in to the stand-in's chat as the app does. */
    private static XMPPConnection member(String user) throws Exception {
        JSONObject u = JSON.parseObject(TestServer.register(user, "secret99"));
        members.put(user, u);
        // The system property holds host and port joined by a colon; if it is not set, split
        // throws a NullPointerException.
        String[] hp = System.getProperty("pelnomex.xmpp").split(":");
        // The service name pelnomex.com matches the domain used in the login name and in every
        // message address.
        ConnectionConfiguration config = new ConnectionConfiguration(hp[0], Integer.parseInt(hp[1]), "pelnomex.com");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection c = new XMPPConnection(config);
        c.connect();
        // The chat password is the session id without its first character, and the resource is
        // peer.
        c.login(user + "@pelnomex.com", u.getString("session_id").substring(1), "peer");
        return c;
    }

    /** An HTTP call of the member's own device, with their session. */
    private static void as(String user, String path, String otherUser) {
        // prof_id is the other member's user id, registering them first if needed; the 1.5 s
        // settle lets the app receive what the call sets off.
        TestServer.postAs(members.get(user).getString("session_id"), path, "prof_id", register(otherUser));
        AppDriver.settle(1500);
    }

    private static String register(String user) {
        // putIfAbsent keeps an existing entry, so a member already made by member or here is not
        // registered again and keeps that first answer.
        members.putIfAbsent(user, JSON.parseObject(TestServer.register(user, "secret11")));
        return members.get(user).getString("usr_id");
    }

    private static AppDriver signIn(String user) {
        return signedIn(user).click("tvMessage");
    }

    /** Signs in and waits on main until the member is online. */
    private static AppDriver signedIn(String user) {
        register(user);
        AppDriver app = new AppDriver().launch().click("btnLogin").type("etLoginAccount", user)
                .type("etLoginPassword", "secret11").click("btnLogin").click("btnSkip");
        // Up to 100 checks 100 ms apart, about ten seconds; it returns even if the member never
        // comes online.
        for (int i = 0; i < 100 && !TestServer.get().isOnline(user); i++) {
            AppDriver.settle(100);
        }
        return app;
    }

    /** A message from the member as the app sends one: type chat, sender id, an optional kind. */
    private static void send(XMPPConnection from, String to, String body, String subject) {
        // Addressed to the full chat address with type chat, as the app's own messages are.
        Message m = new Message(to + "@pelnomex.com", Message.Type.chat);
        m.setBody(body);
        m.setSubject(subject);
        SenderIDExtension sender = new SenderIDExtension();
        // The sender id is looked up by the local part of from's address, so from must have been
        // made by member.
        sender.setValue(members.get(from.getUser().split("@")[0]).getString("usr_id"));
        m.addExtension(sender);
        // A subject makes the message mail: only then is the type extension with value email
        // added.
        if (subject != null) {
            MessageTypePackExtension mail = new MessageTypePackExtension();
            mail.setValue("email");
            m.addExtension(mail);
        }
        from.sendPacket(m);
        AppDriver.settle(1500);
    }

    private static String texts(AppDriver app, String id) {
        return AppDriver.texts(app.follow().find(id));
    }

    private static int count(String text, String part) {
        // The limit -1 keeps trailing empty pieces, so the count of pieces minus one is the number
        // of hits: "a x b x" split on "x" gives "a ", " b " and "", three pieces and two hits.
        // Pattern.quote makes part match literally.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** The conversation list's row that shows this text. */
    private static View row(AppDriver app, String text) {
        // Only rows currently laid out are children; a row out of view is not found and the method
        // throws.
        ViewGroup list = (ViewGroup) app.find("message_mRecyclerView");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(list));
    }

    private static AppDriver openRow(AppDriver app, String text) {
        row(app, text).performClick();
        AppDriver.settle(2000);
        return app.follow();
    }

    /** Picks an entry of the chat's menu pop-up or of the report pop-up it opens. */
    private static AppDriver pick(AppDriver app, int position) {
        // The latest popup's content view holds the ListView as its first child; position is
        // passed as both the position and the id.
        ListView list = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0);
        list.performItemClick(null, position, position);
        return app.follow();
    }

    private static AppDriver confirm(AppDriver app) {
        ((AlertDialog) AppDriver.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settle lets the confirmed action's request finish before follow.
        AppDriver.settle(1000);
        return app.follow();
    }

    /** Scrolls the chat to its end and tells whether the row with this text shows its send time. */
    private static boolean timeShown(AppDriver app, String text) {
        ListView list = (ListView) app.find("listview");
        // Selecting the last item lays out the newest rows, so the row looked for is among the
        // children.
        list.setSelection(list.getCount() - 1);
        app.follow();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                // Each row has its own tv_sendtime, hidden or shown per row.
                return list.getChildAt(i).findViewById(R.id.tv_sendtime).getVisibility() == View.VISIBLE;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(list));
    }

    @Test
    public void messageSentReachesTheMemberAndOneReceivedShowsInListAndChat() throws Exception {
        XMPPConnection bob = member("msgbob01");
        // bob gets a photo here so that the last check can find it on his stored contact.
        TestServer.upload(members.get("msgbob01").getString("session_id"), "photo/upload_main", 0x808080);
        // Collects every Message packet bob receives from here on, for nextResult to read.
        PacketCollector toBob = bob.createPacketCollector(new PacketTypeFilter(Message.class));
        AppDriver app = signedIn("msgalice01");

        // Received on main, the message shows as a count on the side menu's Messages item, which
        // clears once Messages is opened.
        send(bob, "msgalice01", "hello alice", null);
        // The badge view is kept as tvMessage's tag, not found by id.
        TextView badge = (TextView) app.find("tvMessage").getTag();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // One received message gives a count of 1.
        assertEquals("1", badge.getText().toString());
        View drawer = app.nav().find("main_drawer");
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll(); // the frames that slide the side menu in
            AppDriver.settle(15);
        }
        app.click("tvMessage");
        assertEquals(View.GONE, badge.getVisibility());
        openRow(app, "hello alice");
        assertEquals("msgbob01", ((Toolbar) app.find("tool_bar")).getTitle());
        // count 1 shows that the message is listed once and not also again from history.
        assertEquals(1, count(texts(app, "listview"), "hello alice"));

        app.type("edittext_content", "hello bob").click("button_send");
        // nextResult waits up to five seconds and gives null if nothing came, which fails at
        // getBody.
        assertEquals("hello bob", ((Message) toBob.nextResult(5000)).getBody());

        // The next launch fetches the contact list anew: the answered talk shows no unread dot, and
        // its row has bob's photo.
        app = new AppDriver().launch();
        AppDriver.settle(3000);
        app.follow().click("tvMessage");
        AppDriver.settle(4500);
        assertEquals(View.GONE, row(app.follow(), "hello bob").findViewById(R.id.v_unread).getVisibility());
        // DBDao reads the locally stored contact for bob's id; its photo shows the list fetched
        // bob's picture.
        assertNotNull(new DBDao(app.onScreen()).getMessageUser(members.get("msgbob01").getString("usr_id")).getPhoto());
    }

    @Test
    public void historyComesFromTheStandInAndNothingIsStoredTwiceWhenTheProfileReopensTheChat() throws Exception {
        XMPPConnection bob = member("msgbob02");
        register("msgalice02");
        // Sent before alice signs in, so it can reach her only through the history fetched after
        // sign-in.
        send(bob, "msgalice02", "sent while away", null);
        AppDriver app = signIn("msgalice02");
        assertTrue(texts(app, "message_mRecyclerView").contains("sent while away"));

        send(bob, "msgalice02", "sent live", null);
        openRow(app, "sent live");
        app.type("edittext_content", "my answer").click("button_send");
        send(bob, "msgalice02", "and again", null);
        // Again from the profile's message action: the chat opens anew and asks for history again.
        pick(app.menu("action_message_profile"), 0).click("ivMessage");
        AppDriver.settle(2000);
        assertTrue(app.follow().onScreen() instanceof MessageChatActivity);

        String chat = texts(app, "listview");
        // Each text appears exactly once, although both the local store and the server's history
        // hold it.
        assertEquals(chat, 1, count(chat, "sent while away"));
        assertEquals(chat, 1, count(chat, "sent live"));
        assertEquals(chat, 1, count(chat, "my answer"));
    }

    @Test
    public void winkAlbumRequestAndMailShowInTheChatAndAreAnswered() throws Exception {
        XMPPConnection bob = member("msgbob03");
        PacketCollector toBob = bob.createPacketCollector(new PacketTypeFilter(Message.class));
        AppDriver app = signIn("msgalice03");
        // bob winks over HTTP; the conversation row then shows Wink, and btn_with_wink in the chat
        // winks back.
        as("msgbob03", "message/wink", "msgalice03");
        openRow(app, "Wink").click("btn_with_wink");
        AppDriver.settle(1500);
        assertTrue(texts(app, "listview").contains("You winked at msgbob03."));
        // The wink back reaches bob as a chat message with this body.
        assertEquals("msgalice03 winked at you.", ((Message) toBob.nextResult(5000)).getBody());

        as("msgbob03", "album/request", "msgalice03");
        app.follow().click("button_accept");
        AppDriver.settle(1500);
        // The first stored album request shows approved 1 after button_accept, and the button is
        // then disabled.
        assertEquals(1, TestServer.get().state().albumRequests.get(0).getIntValue("approved"));
        assertFalse(app.find("button_accept").isEnabled());

        // With a subject the message is mail; tapping its bubble opens MessageEmailActivity with
        // subject and sender.
        send(bob, "msgalice03", "Friday at eight?", "Dinner");
        app.follow().click("tv_chatcontent_parent");
        AppDriver.settle(1500);
        app.follow();
        assertTrue(app.onScreen() instanceof MessageEmailActivity);
        assertEquals("Dinner", AppDriver.texts(app.find("tvMailSubject")).trim());
        assertEquals("From: msgbob03", AppDriver.texts(app.find("tvMailUser")).trim());
    }

    @Test
    public void blockedMembersMessagesAreDroppedAndAConcernIsReportedOnce() throws Exception {
        XMPPConnection bob = member("msgbob04");
        AppDriver app = signIn("msgalice04");
        send(bob, "msgalice04", "first words", null);
        openRow(app, "first words").menu("action_message_profile");
        // Entry 3 of the menu blocks after confirmation; the server then holds one block and the
        // chat shows message_blocked_t.
        confirm(pick(app, 3));
        assertEquals(1, TestServer.get().state().blocks.size());
        assertEquals(View.VISIBLE, app.find("message_blocked_t").getVisibility());

        send(bob, "msgalice04", "after the block", null);
        // A message from bob after the block does not appear in the chat.
        assertFalse(texts(app, "listview").contains("after the block"));

        // Entry 2 opens the report pop-up and its entry 0 sends the report; the same steps are
        // then repeated.
        pick(app.menu("action_message_profile"), 2);
        pick(app, 0);
        AppDriver.settle(1000);
        pick(pick(app.follow().menu("action_message_profile"), 2), 0);
        // After the second try the server still holds one report, and the dialog says the concern
        // is already reported.
        assertEquals(1, TestServer.get().state().reports.size());
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("already reported"));
    }

    @Test
    public void deletingAConversationRemovesItFromTheListAndTheServer() throws Exception {
        XMPPConnection bob = member("msgbob05");
        AppDriver app = signIn("msgalice05");
        send(bob, "msgalice05", "delete me", null);
        // A long press on the row asks to delete; confirming empties the list, so the list view is
        // hidden.
        row(app, "delete me").performLongClick();
        confirm(app);
        assertEquals(View.GONE, app.find("message_mRecyclerView").getVisibility());
        // The last stored message gets alice's id in deleted_by; register gives her existing id
        // without registering again.
        assertTrue(TestServer.get().state().messages.get(TestServer.get().state().messages.size() - 1)
                .getJSONArray("deleted_by").contains(register("msgalice05")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // with drawn frames, the pull's spinner ends and starts the load
    public void pullingInOlderHistoryKeepsTheSendTimeOfTheRowsShownFirst() throws Exception {
        // The setting is static, so the finally block turns it off again for the tests after this
        // one.
        ShadowView.setUseRealDrawTraversals(true);
        try {
            XMPPConnection bob = member("msgbob06");
            register("msgalice06");
            // Ten messages from bob, each followed by a 1.5 s settle in send.
            for (int i = 1; i <= 10; i++) {
                send(bob, "msgalice06", "an hour ago " + i, null);
            }
            // Sent an hour ago and taken then by another phone of alice's: here they come from the
            // stand-in's history only.
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Starting one hour back, each message gets a time 1 s later than the previous one:
            // the first is 3599 s ago and the tenth 3590 s ago.
            long time = System.currentTimeMillis() - 3600 * 1000;
            for (JSONObject m : TestServer.get().state().messages) {
                // Only bob's messages are changed; register returns bob's id without registering
                // again.
                if (register("msgbob06").equals(m.getString("from"))) {
                    m.put("time", utc.format(new Date(time += 1000)));
                    m.put("delivered", true);
                }
            }
            AppDriver app = signIn("msgalice06");
            openRow(app, "an hour ago 10");
            app.type("edittext_content", "back now").click("button_send");

            // Opened again, the chat shows the newest ten rows; the answer's send time shows.
            openRow(app.back(), "back now");
            assertTrue(timeShown(app, "back now"));

            // Pulled down at its top, the chat puts the eleventh row above; the answer keeps its time.
            ListView list = (ListView) app.find("listview");
            // The list is scrolled to its top so the pull starts a load instead of a scroll.
            list.setSelection(0);
            View swipe = app.follow().find("mSuperSwipeRefreshLayout");
            long t = SystemClock.uptimeMillis();
            // A drag from y 20 down to y 500 in 40 px steps, twelve moves in all, then an up at
            // 500.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
            for (int y = 60; y <= 500; y += 40) {
                swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
            app.follow();
            list.setSelection(0);
            // Ten messages from bob and alice's answer make eleven rows; with ten shown, the pull
            // brings back "an hour ago 1". The trailing space tells it apart from "an hour ago
            // 10".
            assertTrue(texts(app, "listview").contains("an hour ago 1 "));
            assertTrue(timeShown(app, "back now"));
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }
}
