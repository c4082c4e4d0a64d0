/*
 * Drives the Let's Meet screens end to end under Robolectric, with members registered on
 * TestServer and one of them signed in through the login screen. Likes by the other members are
 * posted straight to the server, so a like made in the app can complete a match. stack and top
 * find the card view from a fixed layout path. swipe feeds the top card a synthetic drag or tap,
 * and choice polls the server's store until the resulting meet record is there. Only after that
 * does a test let the app run on and check dialogs, the stack and the Let's Meet menu's lists.
 */
package com.ralrofen.sociality.letsmeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;
import com.ralrofen.sociality.letsmeet.view.LetsMeetMoveView;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.setting.activity.UpgradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/**
 * Let's Meet from main's start page against the stand-in: the card stack, its swipes and taps,
 * the match dialog and the lists of the Let's Meet menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LetsMeetTest {

    /**
     * Registers a member (gender and sought gender as the app codes them), with a photo or none.
     * Each test's members have a gender of their own, so one test's cards hold no other's members.
     */
    private static JSONObject member(String name, String gender, String seeking, boolean photo) {
        // The registration answer is the new member as JSON; its session_id and usr_id are what
        // like, choice and the uploads use later.
        JSONObject user = JSON.parseObject(TestServer.register(name, "secret1", "gender", gender,
                "match_gender", seeking, "r_city", "Houston"));
        // With photo false the member gets no picture, which is what
        // aMemberWithoutAPhotoIsAskedForOne needs; the upload goes in under the member's own
        // session.
        if (photo) {
            TestServer.upload(user.getString("session_id"), "photo/upload_main", 0x808080);
        }
        return user;
    }

    /**
     * Posts from's like of to as a meet/action call with from's session, bypassing the app
     * entirely.
     */
    private static void like(JSONObject from, JSONObject to) {
        TestServer.postAs(from.getString("session_id"), "meet/action", "match_id", to.getString("usr_id"));
    }

    /**
     * btnLogin is clicked twice, once before and once after the fields are typed, and btnSkip then
     * passes the next screen; every member shares password secret1 from member.
     */
    private static AppDriver signIn(String name) {
        return new AppDriver().launch().click("btnLogin").type("etLoginAccount", name).type("etLoginPassword", "secret1")
                .click("btnLogin").click("btnSkip");
    }

    /** The card stack: the one view of the Let's Meet page in main's content area. */
    private static ViewGroup stack(AppDriver app) {
        // A fixed path: main_content's first child, then its first child. It breaks if the page
        // nests the stack any differently.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) app.find("main_content")).getChildAt(0)).getChildAt(0);
    }

    private static LetsMeetMoveView top(AppDriver app) {
        // The last child is drawn above the others, so it is the card shown and touched; on an
        // empty stack the index is -1 and getChildAt gives null.
        return (LetsMeetMoveView) stack(app).getChildAt(stack(app).getChildCount() - 1);
    }

    /** Drags the top card dx pixels sideways and lets go (dx 0: a tap); the app runs on after. */
    private static void swipe(AppDriver app, float dx) {
        View card = top(app);
        // Every event carries the same down time t, which ties them into one gesture.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
        // Five moves of dx / 5 each, 20 ms apart: for dx 300 the x goes 210, 270, 330, 390, 450
        // from 150. With dx 0 the loop is skipped, so the card gets only a down and an up at one
        // point, a tap.
        for (int i = 1; i <= 5 && dx != 0; i++) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 150 + dx * i / 5, 300, 0));
        }
        // The up comes 120 ms after the down, at the final x of 150 + dx.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 150 + dx, 300, 0));
    }

    /**
     * Waits until the stand-in holds from's choice about to, before the app runs on: the card's
     * request leaves as its exit begins, and the stack asks for more cards once it is gone.
     */
    private static JSONObject choice(JSONObject from, JSONObject to) throws InterruptedException {
        Store store = TestServer.get().state();
        // Up to 100 tries 50 ms apart, about five seconds. On a null return, callers fail with a
        // NullPointerException at getBooleanValue.
        for (int i = 0; i < 100; i++) {
            // The scan runs under the store's monitor, so it cannot overlap other code holding
            // that monitor while it changes meets.
            synchronized (store) {
                for (JSONObject m : store.meets) {
                    // Matches on both user ids; if several records match, the first in the list is
                    // returned.
                    if (from.getString("usr_id").equals(m.getString("from")) && to.getString("usr_id").equals(m.getString("to"))) {
                        return m;
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Taps the wink icon on the list's row of this member. */
    private static void wink(AppDriver app, String name) {
        // Only rows currently laid out are children, so a row scrolled out of view is not found
        // and the method throws.
        ViewGroup list = (ViewGroup) app.find("listview");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).findViewById(R.id.imageview_wink).performClick();
                app.follow();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void likeByBothShowsTheMatchDialogAndListsTheMatch() throws Exception {
        JSONObject alice = member("meetalice", "1", "2", true);
        JSONObject bella = member("meetbella", "2", "1", true);
        // bella's like is stored before alice signs in, so alice's right swipe is the second half
        // of a match.
        like(bella, alice);

        AppDriver app = signIn("meetalice");
        // alice seeks gender 2 and bella is the only member with it who seeks 1, so bella's card
        // is on top.
        assertEquals("meetbella", top(app).getUserprofileBean().getUsername());
        // A rightward drag of 300 px counts as a like; choice confirms the server stored like true
        // before the app goes on to the match answer.
        swipe(app, 300);
        assertTrue(choice(alice, bella).getBooleanValue("like"));
        app.follow();

        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("It's a match!"));
        assertEquals("Send a message", ((TextView) app.find("user_profile_btn")).getText().toString());
        // cancel closes the match dialog; the Matches list then has bella.
        app.click("cancel").menu("action_lets_meet_matches");
        assertTrue(AppDriver.texts(app.find("match_recyclerView")).contains("meetbella"));
        assertEquals("Matches", ((Toolbar) app.find("tool_bar")).getTitle().toString());
    }

    @Test
    public void aDislikeMakesNoMatchAndTheStackRefills() throws Exception {
        JSONObject dave = member("meetdave1", "1", "8", true);
        JSONObject dina = member("meetdina1", "8", "1", true);
        JSONObject ella = member("meetella1", "8", "1", true);
        like(dina, dave);

        AppDriver app = signIn("meetdave1");
        // dina and ella are the two gender 8 members seeking 1, so the stack has exactly two
        // cards.
        assertEquals(2, stack(app).getChildCount());
        // A leftward drag is a dislike and asks for confirmation first; the positive button
        // confirms it and the dialog is gone after.
        swipe(app, -300);
        AlertDialog confirm = (AlertDialog) AppDriver.dialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.follow();
        assertNull(AppDriver.dialog());
        assertEquals("meetella1", top(app).getUserprofileBean().getUsername());

        // faye registers only now, after the stack was filled, so her card can come only from the
        // refill after the next card leaves.
        member("meetfaye1", "8", "1", true);
        // A tap on ella's card opens its full image view, and the like is pressed there rather
        // than swiped.
        swipe(app, 0);
        app.follow().find("lets_meet_fullimage_like").performClick();
        assertTrue(choice(dave, ella).getBooleanValue("like"));
        // dina's choice is stored as like false, so her earlier like of dave makes no match and no
        // dialog shows.
        assertFalse(choice(dave, dina).getBooleanValue("like"));
        app.follow();

        assertNull(AppDriver.dialog());
        // With ella's card gone the refill brings exactly one card, faye's.
        assertEquals(1, stack(app).getChildCount());
        assertEquals("meetfaye1", top(app).getUserprofileBean().getUsername());
        String lastRound = AppDriver.texts(app.menu("action_lets_meet_last_round").find("listview"));
        // Last round lists the liked ella but not the disliked dina.
        assertTrue(lastRound.contains("meetella1") && !lastRound.contains("meetdina1"));
        // A wink from the row marks it winked: a second tap is refused.
        wink(app, "meetella1");
        wink(app, "meetella1");
        assertEquals("You can wink at the same member once a week.", ShadowToast.getTextOfLatestToast());
        // back leaves last round; Matches shows its empty tips because neither choice made a
        // match.
        assertEquals(View.VISIBLE, app.back().menu("action_lets_meet_matches").find("no_item_tips").getVisibility());
    }

    @Test
    public void whoLikesYouAndAHiddenProfileAskFirst() throws Exception {
        JSONObject gina = member("meetgina1", "1", "32", true);
        JSONObject hank = member("meethank1", "32", "1", true);
        // hank's like comes first, and gina then sets hidden_from_all on her own session before
        // she signs in.
        like(hank, gina);
        TestServer.postAs(gina.getString("session_id"), "privacy/settings", "hidden_from_all", "1");

        AppDriver app = signIn("meetgina1").menu("action_lets_meet_who_likes_you");
        // Without gold the list itself is hidden and only the upgrade text shows;
        // button_find_people leads to UpgradeActivity.
        assertEquals(View.GONE, app.find("listview").getVisibility());
        assertEquals("Upgrade to Gold to see who likes you.", ((TextView) app.find("textview_no_visitor_yet")).getText().toString());
        assertTrue(app.click("button_find_people").onScreen() instanceof UpgradeActivity);

        // The first back leaves UpgradeActivity and the second leaves the who-likes-you list,
        // returning to the card stack.
        app.back().back();
        swipe(app, 300);
        // The like made while hidden stops on a prompt; btnOpenProfile is pressed to go on, and
        // the stored like is checked after it.
        app.click("btnOpenProfile");
        assertTrue(choice(gina, hank).getBooleanValue("like"));
        app.follow();
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("It's a match!"));
    }

    @Test
    public void aMemberWithoutARegionShowsNoRegionOnTheCard() {
        member("meetnina1", "1", "16", true);
        JSONObject omar = member("meetomar1", "16", "1", true);
        // No city, state or country on the stand-in.
        TestServer.get().state().users.stream().filter(u -> u.getString("usr_id").equals(omar.getString("usr_id")))
                .findFirst().get().fluentRemove("r_city").remove("r_state_id");

        AppDriver app = signIn("meetnina1");
        assertEquals("meetomar1", top(app).getUserprofileBean().getUsername());
        // With neither field present, the card's region text is empty rather than showing a
        // partial place.
        assertEquals("", ((TextView) top(app).findViewById(R.id.textview_region)).getText().toString());

        // The card's pictures, open when the device turns, close with the card they were opened from.
        swipe(app, 0);
        // The tap opens the pictures dialog; rotating then recreates the screen and the dialog is
        // gone with it.
        app.follow();
        assertNotNull(AppDriver.dialog());
        app.rotate();
        assertNull(AppDriver.dialog());
    }

    @Test
    public void aMemberWithoutAPhotoIsAskedForOne() {
        member("meetivan1", "1", "2", false);
        AppDriver app = signIn("meetivan1");
        // ivan registered without a photo, so the start page shows upload_btn.
        assertEquals(View.VISIBLE, app.find("upload_btn").getVisibility());

        // A profile picture sent from My profile while the card shows joins the cached member once.
        app.click("rlHeader");
        // The event is built by hand, carrying code 36 and the answer of a real upload made with
        // ivan's cached session; EventUtils.post delivers it to whatever listens.
        CropedServiceEvent uploaded = new CropedServiceEvent();
        uploaded.code = 36;
        uploaded.jsonResult = TestServer.upload(CacheUtils.getInstance().getUserBean().getSession_id(), "photo/upload_main", 0x808080);
        EventUtils.post(uploaded);
        // Exactly one picture after one event: the cached member gets the upload added once, not
        // twice.
        assertEquals(1, CacheUtils.getInstance().getUserBean().getPictures().size());
    }

    @Test
    public void bothMembersFavouritedFromTheirProfilesAreInTheFavourites() {
        JSONObject kate = member("meetkate1", "1", "64", true);
        for (String name : new String[]{"meetliam1", "meetmona1"}) {
            // liam and mona have no photos; their status posts put them in the Activity feed,
            // where they are found by the status text.
            TestServer.postAs(member(name, "64", "1", false).getString("session_id"), "activity/status", "status", "Hi from " + name);
        }
        // A gold member's rows show the names.
        TestServer.get().state().users.stream().filter(u -> u.getString("usr_id").equals(kate.getString("usr_id")))
                .findFirst().get().put("golden", true);

        AppDriver app = signIn("meetkate1").nav().click("tvActivity");
        // Each status row opens that member's profile, ivFavorite marks them, and back returns to
        // the feed.
        app.pick("Hi from meetliam1").click("ivFavorite").back().pick("Hi from meetmona1").click("ivFavorite").back();
        String favourites = AppDriver.texts(app.nav().click("tvLetsMeet").menu("action_lets_meet_favorites").find("favorite_list"));
        assertTrue(favourites.contains("meetliam1") && favourites.contains("meetmona1"));
    }
}
