package com.ralrofen.sociality.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;
import com.ralrofen.sociality.activity.activity.ActivityDetailsActivity;
import com.ralrofen.sociality.activity.activity.ActivityLikeListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The activity feed from a signed-in start: other members' activities from the stand-in, likes,
 * comments, notifications, details and posting a status or a photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityFeedTest {

    /** Registers a member of this gender (1 woman, 2 man) seeking the other; returns the session. */
    private static String member(String name, String gender) {
        return JSON.parseObject(TestServer.register(name, "secret11", "gender", gender,
                "match_gender", "1".equals(gender) ? "2" : "1")).getString("session_id");
    }

    /** Signs in from the start and opens Activity. */
    private static AppDriver feed(String name) {
        // After login the skip button passes the photo step, then tvActivity opens the feed tab.
        return new AppDriver().launch().click("btnLogin").type("etLoginAccount", name).type("etLoginPassword", "secret11")
                .click("btnLogin").click("btnSkip").click("tvActivity");
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** The list of the tab on this page of the feed's pager. */
    private static RecyclerView tab(AppDriver app, int page) {
        // Takes the pager's child at that index, so the page must already be one of the pager's
        // laid-out children.
        View pageView = ((ViewGroup) app.find("activity_pager_viewPager")).getChildAt(page);
        return (RecyclerView) pageView.findViewById(R.id.rvActivityList);
    }

    /** Scrolls the list to its top, pulls it down and lets it go. */
    private static void pull(AppDriver app, RecyclerView list) {
        // Scrolling to the top and letting the layout settle first makes the drag start at the
        // list's first row.
        list.scrollToPosition(0);
        app.follow();
        long t = SystemClock.uptimeMillis();
        // Down at y 20, move to y 400 after 50 ms, up after 100 ms: a 380-pixel downward drag with
        // the same x throughout.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        app.follow();
    }

    /** The records of this table made by the user. */
    private static List<JSONObject> mine(List<JSONObject> table, String user) {
        // If several users share the name, the last one wins; the name must belong to a registered
        // user, since u is read unchecked below.
        JSONObject u = null;
        for (JSONObject x : TestServer.get().state().users) {
            if (user.equals(x.getString("username"))) {
                u = x;
            }
        }
        String id = u.getString("usr_id");
        return table.stream().filter(x -> id.equals(x.getString("usr_id"))).collect(Collectors.toList());
    }

    /** Each test starts from a feed with nothing in it (the stand-in lives on for the whole class). */
    @Before
    public void emptyFeed() {
        // Only these three lists are emptied; members registered by earlier tests remain.
        TestServer.get().state().activities.clear();
        TestServer.get().state().likes.clear();
        TestServer.get().state().comments.clear();
    }

    @Test
    public void othersActivitiesAreLikedCommentedAndOwnStatusPosted() {
        String bea = member("feedbea1", "2");
        member("feedann1", "1");
        TestServer.postAs(bea, "activity/status", "status", "Bea is here");
        AppDriver app = feed("feedann1");
        // Bea's status is the only activity, so the first item's description is hers.
        assertEquals("Bea is here", text(app, "activity_item_desc"));

        app.click("btn_like");
        assertEquals("1 Like", text(app, "tv_like_count"));
        app.click("btn_comment").type("edittext_content", "Hi Bea").click("button_send");
        // Sending the comment leaves the comment page with its list on screen; back returns to the
        // feed row.
        assertTrue(app.find("recyclerView").isShown());
        app.back();
        // The feed row shows the newest comment as "username: text", and the message must start at
        // the username's left edge.
        assertEquals("feedann1: Hi Bea", text(app, "tv_item_msg"));
        assertEquals(app.find("tv_item_username").getLeft(), app.find("tv_item_msg").getLeft());

        app.menu("action_add_action").click("btnUpdateStatus").type("edit", "Ann says hello").click("imgbutton_ok");
        // The feed shows Ann's own status only after a refresh, newest first, so it becomes the
        // first row.
        pull(app, tab(app, 0));
        assertEquals("Ann says hello", text(app, "activity_item_desc"));
        assertEquals(1, mine(TestServer.get().state().likes, "feedann1").size());
        assertEquals("Hi Bea", mine(TestServer.get().state().comments, "feedann1").get(0).getString("text"));
    }

    @Test
    public void pagesLoadOnScrollAndPullStartsOverNewestFirst() {
        String bea = member("pagebea1", "2");
        member("pageann1", "1");
        for (int i = 1; i <= 7; i++) {
            TestServer.postAs(bea, "activity/status", "status", "Bea " + i);
        }
        AppDriver app = feed("pageann1");
        RecyclerView list = tab(app, 0);
        // Seven statuses arrive five per page: the first page holds 5, scrolling to the end loads
        // the other 2.
        assertEquals(5, list.getAdapter().getItemCount());
        list.scrollBy(0, 10000);
        app.follow();
        assertEquals(7, list.getAdapter().getItemCount());
        // The empty page after the last leaves the list as it is.
        list.scrollBy(0, 10000);
        app.follow();
        assertEquals(7, list.getAdapter().getItemCount());

        TestServer.postAs(bea, "activity/status", "status", "Bea 8");
        // A pull starts over from the first page, so the count drops back to 5 with the newest,
        // Bea 8, at the top; the next scroll brings all 8.
        pull(app, list);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Bea 8", text(app, "activity_item_desc"));
        list.scrollBy(0, 10000);
        app.follow();
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void aLikeCountsOnceAndShowsInTheLikeList() {
        String bea = member("likebea1", "2");
        member("likeann1", "1");
        TestServer.postAs(bea, "activity/status", "status", "Like me");
        AppDriver app = feed("likeann1").click("btn_like").click("btn_like");
        assertEquals("1 Like", text(app, "tv_like_count"));
        assertEquals(1, TestServer.get().state().likes.size());

        app.click("rl_likedata");
        assertTrue(app.onScreen() instanceof ActivityLikeListActivity);
        assertEquals("likeann1", text(app, "tvUserName"));
        app.back();
        pull(app, tab(app, 0));
        // After a refresh the activity comes back as already liked, so its like button is
        // disabled.
        assertFalse(app.find("btn_like").isEnabled());
        assertEquals("1 Like", text(app, "tv_like_count"));
    }

    @Test
    public void othersLikesAndCommentsNotifyAndOpenTheDetails() {
        String bea = member("notebea1", "2");
        String ann = member("noteann1", "1");
        TestServer.postAs(ann, "activity/status", "status", "Ann's news");
        // Ann's status is the last activity posted, so its id is the one Bea and Ann act on.
        String id = TestServer.get().state().activities.get(TestServer.get().state().activities.size() - 1).getString("id");
        TestServer.postAs(bea, "activity/like", "activity_id", id);
        TestServer.postAs(bea, "activity/comment", "activity_id", id, "comment", "Nice news");
        // Ann comments on her own activity as well, yet the expected notifications name only Bea:
        // one row for the like and one for Bea's comment.
        TestServer.postAs(ann, "activity/comment", "activity_id", id, "comment", "Thanks");

        AppDriver app = feed("noteann1").menu("action_show_activity_notification");
        String rows = AppDriver.texts(app.find("rvNotificationList"));
        assertEquals("notebea1 liked your activity notebea1 commented on your activity", rows.replaceAll("\\s+", " ").trim());

        app.click("rlRootView");
        assertTrue(app.onScreen() instanceof ActivityDetailsActivity);
        assertEquals("Ann's news", text(app, "activity_textview_desc"));
        assertEquals("1", text(app, "activity_textview_like"));
        app.type("activity_edittext_content", "See you").click("activity_button_send");
        assertEquals(3, ((AbsListView) app.find("activity_listview_comments")).getAdapter().getCount());
        assertEquals(3, TestServer.get().state().comments.size());
    }

    @Test
    public void aCommentOnAnActivityDeletedMeanwhileFailsAndKeepsTheText() {
        String bea = member("gonebea1", "2");
        member("goneann1", "1");
        TestServer.postAs(bea, "activity/status", "status", "Soon gone");
        AppDriver app = feed("goneann1").click("btn_comment");
        TestServer.postAs(bea, "activity/hide", "activity_id", TestServer.get().state().activities.get(0).getString("id"));

        app.type("edittext_content", "Still there?").click("button_send");
        assertEquals("Your comment could not be sent.", ShadowToast.getTextOfLatestToast());
        assertEquals("Still there?", text(app, "edittext_content"));
        assertTrue(TestServer.get().state().comments.isEmpty());
    }

    @Test
    public void aNewCommentDoesNotRepeatTheLastShownOneOnTheNextPage() {
        String bea = member("morebea1", "2");
        member("moreann1", "1");
        TestServer.postAs(bea, "activity/status", "status", "Talk to me");
        String id = TestServer.get().state().activities.get(0).getString("id");
        // Eleven comments from Bea, one more than the comment page's first load of 10.
        for (int i = 1; i <= 11; i++) {
            TestServer.postAs(bea, "activity/comment", "activity_id", id, "comment", "Bea " + i);
        }
        AppDriver app = feed("moreann1").click("btn_comment");
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        assertEquals(10, list.getAdapter().getItemCount());
        app.type("edittext_content", "Hi Bea").click("button_send");
        list.scrollBy(0, 10000);
        app.follow();
        // Hi Bea and Bea 11 to Bea 1, each once.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aLikeInTheDetailsShowsTheLikerNotTheAuthor() {
        String bea = member("gridbea1", "2");
        member("gridann1", "1");
        TestServer.postAs(bea, "activity/status", "status", "Like my details");
        // Reaches the details from Bea's profile: her head image, then her list of activities,
        // then the activity's detail row.
        AppDriver app = feed("gridann1").click("activity_item_head_img").click("lnlMoreActivity").click("linearLayout_detail");
        assertTrue(app.onScreen() instanceof ActivityDetailsActivity);
        app.click("activity_button_like");
        // Ann has no photo, so her cell shows the placeholder of her gender code 1 (the app's
        // female one), not that of Bea's code 2.
        View cell = ((ViewGroup) app.find("activity_gridview_like_list")).getChildAt(0).findViewById(R.id.imageview_icon);
        assertEquals(R.drawable.main_avartar_female, shadowOf(((ImageView) cell).getDrawable()).getCreatedFromResId());
    }

    /** On the ImageSelector page: picks the gallery's picture, keeps the crop; returns the description dialog. */
    private static Dialog pickPhoto(AppDriver app) {
        // The gallery holds only the copied bike.jpg, and the crop is kept as offered.
        app.pick("Choose from gallery").pick("bike.jpg").click("crop_select");
        return AppDriver.dialog();
    }

    @Test
    public void photosGoToTheFeedAndLuxuryPhotosToTheLuxuryShow() throws Exception {
        member("photoann1", "1");
        // A blank 400 by 400 JPEG, copied into the device's gallery by gallery() below, is the
        // photo to upload.
        File picture = new File(Files.createTempDirectory("gallery").toFile(), "bike.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppDriver app = feed("photoann1").gallery(picture.getPath()).menu("action_add_action").click("btnUploadPhoto");
        pickPhoto(app);
        // A photo posted from the first tab defaults to the Activity type.
        assertEquals("Activity", text(app, "tvPhotoType"));
        app.type("etDesc", "My bike").click("ibDone");
        pull(app, tab(app, 0));
        // After refresh the first row is the photo post, so its image view is visible.
        assertEquals(View.VISIBLE, app.find("activity_item_upload_image").getVisibility());

        ((ViewGroup) app.find("activity_pager_indicator")).getChildAt(1).performClick();
        app.follow().menu("action_add_action").click("btnUploadPhoto");
        Dialog describe = pickPhoto(app);
        // Choosing a category from its list, first row here, sends the photo to tab 1 rather than
        // the feed.
        app.click("tvPhotoCategory");
        ((RecyclerView) app.find("rvMustacheData")).findViewHolderForAdapterPosition(0).itemView.performClick();
        ((TextView) describe.findViewById(com.ralrofen.sociality.lib.R.id.etDesc)).setText("My car");
        describe.findViewById(com.ralrofen.sociality.lib.R.id.ibDone).performClick();
        app.follow();
        pull(app, tab(app, 1));
        assertEquals(1, tab(app, 1).getAdapter().getItemCount());
        assertEquals(2, mine(TestServer.get().state().activities, "photoann1").size());
    }
}
