/*
 * Drives the app through AppDriver against TestServer to check the signed-in member's own profile
 * page. Each test first seeds the server with a fresh account holding two public photos and one
 * private. It then signs in and opens the profile from the side menu's header. Assertions compare
 * what the screens show with the server's recorded state and with the user CacheUtils holds. The
 * lookups below match on username or usr_id, so each test uses its own usernames.
 */
package com.ralrofen.sociality.myprofile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.myprofile.activity.taurus.MyProfileActivityTaurus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My profile from the side menu's header: the albums, the edit page, match preferences, the
 * photo gallery's actions and granting private album access, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    /** Registers the member with two public photos and one private. */
    private static void member(String user) {
        // The password here must equal the one openMyProfile types; the session id from the
        // register response authorizes the three uploads.
        String session = JSON.parseObject(TestServer.register(user, "secret11")).getString("session_id");
        // Two public uploads and one private give the 2 and 1 grid counts checked on opening; each
        // call passes a colour value and an about text as key-value pairs.
        TestServer.upload(session, "photo/upload_public", 0xff0000, "about", "red");
        TestServer.upload(session, "photo/upload_public", 0x00ff00, "about", "green");
        TestServer.upload(session, "photo/upload_private", 0x0000ff, "about", "blue");
    }

    /** Signs the member in and opens My profile from the side menu's header. */
    private static AppDriver openMyProfile(String user) {
        // btnLogin is tapped twice: first on the splash page to reach the login form, then to
        // submit it. btnSkip passes over the step shown after signing in, which leaves main with
        // its side menu, whose header rlHeader opens the profile.
        return new AppDriver().launch().click("btnLogin").type("etLoginAccount", user).type("etLoginPassword", "secret11")
                .click("btnLogin").click("btnSkip").click("rlHeader");
    }

    private static JSONObject user(String name) {
        // Reads the server's record by username; get() throws NoSuchElementException when no user
        // matches, which fails the test instead of returning null.
        return TestServer.get().state().users.stream().filter(u -> name.equals(u.getString("username"))).findFirst().get();
    }

    private static long photos(String user, String album) {
        // Counts the server's photos for the member's usr_id in the named album; user() is looked
        // up again for every photo, which costs only time.
        return TestServer.get().state().photos.stream().filter(p -> p.getString("usr_id").equals(user(user).getString("usr_id"))
                && album.equals(p.getString("album"))).count();
    }

    private static int count(AppDriver app, String album) {
        // Uses the adapter's count rather than the grid's children, so items not laid out on
        // screen are still counted.
        return ((AdapterView<?>) app.find(album)).getAdapter().getCount();
    }

    /**
     * Presses the positive button of the dialog AppDriver reports as current; a dialog that is not
     * an AlertDialog would throw ClassCastException here.
     */
    private static void confirm() {
        ((AlertDialog) AppDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsMyAlbumsAndEditsReachTheServer() {
        member("profuser1");
        AppDriver app = openMyProfile("profuser1");
        assertTrue(app.onScreen() instanceof MyProfileActivityTaurus);
        assertEquals("profuser1", ((TextView) app.find("username_tv")).getText().toString());
        assertEquals(2, count(app, "gridview_content_public"));
        assertEquals(1, count(app, "gridview_content_private"));

        // The first imgbutton_ok closes the headline editor and the second saves the edit page,
        // after which the server's title and the profile's headline both carry the new text.
        app.click("imageView_edit").click("relativelayout_headline").type("edit", "Out hiking every weekend")
                .click("imgbutton_ok").click("imgbutton_ok");
        assertEquals("Out hiking every weekend", user("profuser1").getString("title"));
        assertEquals("Out hiking every weekend", ((TextView) app.find("headline_tv")).getText().toString());

        // Match preferences: seeking women as well as men.
        app.click("looking_for").click("btvGender");
        ((RecyclerView) app.find("rvMustacheData")).getChildAt(0).performClick();
        app.click("tvMustacheOK");
        assertEquals("3", user("profuser1").getString("match_gender"));

        // A weight range picked from 120 to 150 reads min to max, as the row shows it on opening.
        app.click("btvWeight").type("minWeight", "120").type("maxWeight", "150").type("minWeight", "120").click("dialog_btn_done");
        // Only the maximum is read back from the server. The row's text, with its trailing space,
        // gives both ends in pounds and kilograms, e.g. 150 lbs × 0.4536 ≈ 68.04, shown as 68 kg,
        // and 120 lbs ≈ 54.43, shown as 54 kg.
        assertEquals("150", user("profuser1").getString("match_weight_max"));
        assertEquals("Weight range 120 lbs (54 kg) to 150 lbs (68 kg) ", AppDriver.texts(app.find("btvWeight")));
    }

    @Test
    public void photoPagesFollowUploadsAndGalleryActions() {
        member("profuser2");
        // public_parent opens the public album's page, whose gridview holds the two seeded public
        // photos.
        AppDriver app = openMyProfile("profuser2").click("public_parent");
        AdapterView<?> grid = (AdapterView<?>) app.find("gridview");
        // A luxury photo as the image selector uploads it and reports it to the open pages.
        CropedServiceEvent uploaded = new CropedServiceEvent();
        // The event is filled in as the image selector would fill it: code 49 and albumType 9,
        // with jsonResult taken from the server's answer to a private upload sent with album_type
        // 49 and pic_type 2.
        uploaded.code = 49;
        uploaded.albumType = 9;
        uploaded.jsonResult = TestServer.upload(CacheUtils.getInstance().getUserBean().getSession_id(), "photo/upload_private",
                0xffff00, "album_type", "49", "pic_type", "2");
        // Posting on the event bus lets the open pages update the cached user, so the photo is
        // expected under key "9" of extra_pictures, the same value as albumType, and on the server
        // in the luxury album.
        EventUtils.post(uploaded);
        assertEquals(1, photos("profuser2", "luxury"));
        assertEquals(1, CacheUtils.getInstance().getUserBean().getUserProfileBean().getExtra_pictures().get("9").size());

        // Position and id 1 select the second of the two public photos; follow() then moves the
        // driver onto the gallery page this click starts.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        app.follow().click("ivEditDesc").type("edit", "At the lake").click("imgbutton_ok");
        // Matches any photo on the server, so this only proves that some photo got the
        // description.
        assertTrue(TestServer.get().state().photos.stream().anyMatch(p -> "At the lake".equals(p.getString("desc"))));

        // Changing privacy on the shown photo and confirming moves it on the server: public goes
        // from 2 to 1 and private from 1 to 2, while the luxury photo is counted in its own album.
        app.click("imageview_change_privacy_option");
        confirm();
        app.follow();
        assertEquals(1, photos("profuser2", "public"));
        assertEquals(2, photos("profuser2", "private"));

        // Deleting from the gallery removes the last public photo, leaving public at 0, the cached
        // public list empty and the cached private list at 2.
        app.click("imageview_delete");
        confirm();
        app.follow();
        assertEquals(0, photos("profuser2", "public"));
        assertTrue(CacheUtils.getInstance().getUserBean().getPictures().isEmpty());
        assertEquals(2, CacheUtils.getInstance().getUserBean().getUserProfileBean().getPrivate_pictures().size());
    }

    @Test
    public void aPendingAlbumRequestIsGrantedFromManageAccess() {
        member("profuser3");
        // A second account, with its own session, asks for access to profuser3's private album by
        // usr_id; this pending request is what the test expects to make access_btn visible on the
        // profile.
        String asker = JSON.parseObject(TestServer.register("profasker3", "secret22")).getString("session_id");
        TestServer.postAs(asker, "album/request", "prof_id", user("profuser3").getString("usr_id"));

        AppDriver app = openMyProfile("profuser3");
        assertTrue(app.find("access_btn").isShown());
        app.click("access_btn");
        assertTrue(app.onScreen() instanceof AccessPhotoActivity);
        assertTrue(AppDriver.texts(app.find("recyclerView")).contains("profasker3"));

        // On AccessPhotoActivity the same id belongs to the request row's button; granting hides
        // it and marks the server's request approved with 1.
        app.click("access_btn");
        assertFalse(app.find("access_btn").isShown());
        // The request is found by its from field, the asker's usr_id; get() fails the test if the
        // asker has no request.
        assertEquals(1, TestServer.get().state().albumRequests.stream()
                .filter(r -> r.getString("from").equals(user("profasker3").getString("usr_id"))).findFirst().get().getIntValue("approved"));
    }
}
