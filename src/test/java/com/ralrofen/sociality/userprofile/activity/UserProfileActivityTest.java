/*
 * Signs a viewer in through the login page, then opens another member's profile through
 * ActivityUtils.openPage with a UserProfileItemBean. The checks look at both the screens and the
 * server's tables. owner seeds the profile owner through uploads, and signIn sets the gold flag on
 * the server record before logging in. pair looks up the from/to record between two usernames in
 * any of those tables.
 */
package com.ralrofen.sociality.userprofile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.GoldenUpgradeDialog;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.main.activity.MainInterfaceActivity;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.activity.taurus.UserProfileActivityTaurus;
import com.ralrofen.sociality.userprofile.fragment.PrivacyAlbumFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Another member's profile, opened as the app's lists open it, against the stand-in: albums,
 * question, activity, favourite, wink, the private album's request and approval, report, block.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    /** Registers the member with two public photos, one private and one luxury; returns the session. */
    private static String owner(String user) {
        // register answers with the new account as JSON text; its session_id authorises the
        // uploads below.
        String session = JSON.parseObject(TestServer.register(user, "secret22")).getString("session_id");
        TestServer.upload(session, "photo/upload_public", 0xff0000, "about", "red");
        TestServer.upload(session, "photo/upload_public", 0x00ff00, "about", "green");
        TestServer.upload(session, "photo/upload_private", 0x0000ff, "about", "blue");
        // The server puts a private upload with a non-empty pic_type in the luxury album. It also
        // adds an activity of type 2 whose desc is the about text, here trip. The public uploads
        // add photo activities, and only the blue one stays in the private album.
        TestServer.upload(session, "photo/upload_private", 0xffff00, "about", "trip", "pic_type", "2");
        return session;
    }

    /** Registers the viewer, gold when the server records a purchase, and signs in. */
    private static AppDriver signIn(String user, boolean gold) {
        TestServer.register(user, "secret11");
        // Gold is put on the server's record directly, since the server's purchase/google_play
        // always answers error 120.
        user(user).put("golden", gold);
        return new AppDriver().launch().click("btnLogin").type("etLoginAccount", user).type("etLoginPassword", "secret11")
                .click("btnLogin").click("btnSkip");
    }

    private static JSONObject user(String name) {
        return TestServer.get().state().users.stream().filter(u -> name.equals(u.getString("username"))).findFirst().get();
    }

    /** Opens the member's profile as the lists do, with the listed user in "user_profile". */
    private static AppDriver open(AppDriver app, String user) {
        UserProfileItemBean item = new UserProfileItemBean();
        item.setUsr_id(user(user).getString("usr_id"));
        item.setUsername(user);
        item.setGender(user(user).getString("gender"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", item);
        ActivityUtils.openPage(app.onScreen(), "UserProfile", bundle);
        return app.follow();
    }

    /** The record of the table from one member to the other, or null. */
    private static JSONObject pair(List<JSONObject> table, String from, String to) {
        // Matches both ends by usr_id, as the server stores from and to; orElse(null) lets the
        // tests assert that no record exists.
        return table.stream().filter(r -> r.getString("from").equals(user(from).getString("usr_id"))
                && r.getString("to").equals(user(to).getString("usr_id"))).findFirst().orElse(null);
    }

    private static ViewGroup privateAlbum(AppDriver app) {
        // The fragments are searched instead of using find, because find returns the public
        // album's lnlAlbumContent, the one holding two photos in the first test.
        for (Fragment fragment : ((FragmentActivity) app.onScreen()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PrivacyAlbumFragment) {
                return (ViewGroup) fragment.getView().findViewById(R.id.lnlAlbumContent);
            }
        }
        return null;
    }

    /** Taps a row of the popup menu shown last. */
    private static void popup(AppDriver app, int row) {
        // The popup's list is taken as the first child of its content view, and row serves as both
        // position and id.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) ((ViewGroup) window.getContentView()).getChildAt(0)).performItemClick(null, row, row);
        app.follow();
    }

    /**
     * Casts the current dialog to AlertDialog, so any other kind of dialog fails with a
     * ClassCastException.
     */
    private static void confirm(AppDriver app) {
        ((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.follow();
    }

    @Test
    public void showsTheirAlbumsAndFavouriteWinkAndAlbumRequestReachTheServer() {
        owner("ownerone");
        AppDriver app = open(signIn("viewerone", true), "ownerone");
        assertTrue(app.onScreen() instanceof UserProfileActivityTaurus);
        // The server's question to a member without a photo.
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("Add a photo"));
        assertEquals(2, ((ViewGroup) app.find("lnlAlbumContent")).getChildCount());
        // A photo reported from the gallery, which is closed by a tap before the answer, is reported.
        ((ViewGroup) app.find("lnlAlbumContent")).getChildAt(0).performClick();
        app.follow().click("iv_report");
        ((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View pager = app.find("photo_viewpager");
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make the tap that closes the gallery;
        // follow then lets the pending work finish.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        app.follow();
        assertEquals("Thank you. Your report was sent.", ShadowToast.getTextOfLatestToast());
        // Type 10 is the value the app sent for this photo report; the reports table keeps it as
        // given.
        assertEquals("10", pair(TestServer.get().state().reports, "viewerone", "ownerone").getString("type"));
        assertTrue(app.find("rbPrivateAlbum").isShown());
        assertTrue(app.find("rbLuxuryAlbum").isShown());
        // trip is the luxury upload's about text, which the server copies into the type 2 activity
        // it creates.
        assertEquals("trip", ((TextView) app.find("tvActivityDesc")).getText().toString());

        app.click("ivFavorite").click("ivWink");
        assertNotNull(pair(TestServer.get().state().favourites, "viewerone", "ownerone"));
        assertNotNull(pair(TestServer.get().state().winks, "viewerone", "ownerone"));

        app.click("rbPrivateAlbum").click("btnRequestAccess");
        assertEquals(0, pair(TestServer.get().state().albumRequests, "viewerone", "ownerone").getIntValue("approved"));
        assertEquals("Request sent", ((Button) app.find("btnRequestAccess")).getText().toString());
    }

    @Test
    public void thePrivateAlbumAsksForGoldAndOpensOnceApproved() {
        String owner = owner("ownertwo");
        AppDriver app = open(signIn("viewertwo", false), "ownertwo").click("rbPrivateAlbum");
        assertEquals(0, privateAlbum(app).getChildCount());
        assertTrue(app.find("btnRequestAccess").isShown());
        app.click("btnRequestAccess");
        // A viewer without gold is stopped by the upgrade dialog, before anything is sent to the
        // server.
        assertTrue(AppDriver.dialog() instanceof GoldenUpgradeDialog);
        assertNull(pair(TestServer.get().state().albumRequests, "viewertwo", "ownertwo"));

        // The owner grants a request the viewer sent from a chat.
        TestServer.postAs(user("viewertwo").getString("session_id"), "album/request", "prof_id", user("ownertwo").getString("usr_id"));
        // album/approve finds the viewer's request to this owner and sets approved to 1. From then
        // on the owner's profile carries the full private pictures for this viewer, instead of
        // entries without images.
        TestServer.postAs(owner, "album/approve", "prof_id", user("viewertwo").getString("usr_id"), "approve", "1");
        app.back();
        open(app, "ownertwo").click("rbPrivateAlbum");
        assertEquals(1, privateAlbum(app).getChildCount());
        assertFalse(app.find("btnRequestAccess").isShown());
    }

    @Test
    public void aHiddenMemberShowsTheProfileBeforeTheWinkGoes() {
        owner("ownerthree");
        AppDriver app = open(signIn("viewerthree", false), "ownerthree");
        // The viewer is hidden only after the page has loaded, so the hidden state meets the wink
        // and not the opening of the profile.
        user("viewerthree").put("hidden_from_all", "1");
        app.click("ivWink");
        // The server's message/wink also refuses a hidden member, with error 97, before adding any
        // record.
        assertNull(pair(TestServer.get().state().winks, "viewerthree", "ownerthree"));

        confirm(app);
        assertEquals("0", user("viewerthree").getString("hidden_from_all"));
        app.click("ivWink");
        assertNotNull(pair(TestServer.get().state().winks, "viewerthree", "ownerthree"));
    }

    @Test
    public void reportAndBlockReachTheServerAndABlockedMemberIsUnblockedToAsk() {
        owner("ownerfour");
        AppDriver app = open(signIn("viewerfour", true), "ownerfour").click("ivFavorite");
        app.menu("action_user_profile_more");
        // The first tap on row 0 opens a second popup; row 0 of that one sends the report with
        // type 1.
        popup(app, 0);
        popup(app, 0);
        assertEquals("1", pair(TestServer.get().state().reports, "viewerfour", "ownerfour").getString("type"));

        app.menu("action_user_profile_more");
        // Row 1 asks to block. The confirmation sends it, and the server's user/block also deletes
        // the viewer's favourite of this member, which was added on opening.
        popup(app, 1);
        confirm(app);
        assertNotNull(pair(TestServer.get().state().blocks, "viewerfour", "ownerfour"));
        assertNull(pair(TestServer.get().state().favourites, "viewerfour", "ownerfour"));
        assertTrue(app.onScreen() instanceof MainInterfaceActivity);

        // A blocked member who asks for the private album is asked to unblock first. Confirming
        // sends un_block, which deletes the block record, and then the request goes out; the
        // viewer has gold, so no upgrade dialog appears.
        open(app, "ownerfour").click("rbPrivateAlbum").click("btnRequestAccess");
        confirm(app);
        assertNull(pair(TestServer.get().state().blocks, "viewerfour", "ownerfour"));
        assertNotNull(pair(TestServer.get().state().albumRequests, "viewerfour", "ownerfour"));
    }
}
