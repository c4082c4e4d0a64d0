/*
 * Each test registers a fresh account on TestServer and signs in through AppDriver to main. It
 * then walks the side menu's items and checks the screen reached, toasts read through
 * Robolectric's ShadowToast and the server's recorded state. Expected texts are resolved from
 * string resources through string() where possible, so they follow the app's resources rather than
 * literals. The drawer check and the profile's MORE menu each get a helper, because one needs
 * frames run and the other a popup reached through Robolectric's shadows.
 */
package com.ralrofen.sociality.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnomex.AppDriver;
import com.pelnomex.TestServer;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.main.activity.MainInterfaceActivity;
import com.ralrofen.sociality.setting.R;
import com.ralrofen.sociality.usercenter.activity.FeedbackActivity;
import com.ralrofen.sociality.usercenter.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The side menu's settings (with the blocked members), feedback and upgrade items, from a signed-in start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Registration and the typed password must match; btnSkip passes the step shown after signing
     * in, so each caller starts on main.
     */
    private static AppDriver signIn(String user) {
        TestServer.register(user, "secret11");
        return new AppDriver().launch().click("btnLogin").type("etLoginAccount", user)
                .type("etLoginPassword", "secret11").click("btnLogin").click("btnSkip");
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private static String string(int id) {
        // Uses the application of Robolectric's runtime, so ids from either module's R class
        // resolve.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Runs the frames that slide the side menu, then tells whether it is open. */
    private static boolean isOpen(DrawerLayout drawer) {
        // The drawer slides over several frames. Forty rounds of advancing its scroller and
        // letting AppDriver settle give the slide time to end, since isDrawerOpen read before the
        // slide ends could report the earlier state.
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            AppDriver.settle(15);
        }
        return drawer.isDrawerOpen(Gravity.START);
    }

    @Test
    public void menuItemsReachTheirScreens() {
        AppDriver app = signIn("setuser1").click("ivSetting");
        assertTrue(app.onScreen() instanceof SettingActivity);
        assertEquals(string(R.string.setting_title), ((Toolbar) app.find("tool_bar")).getTitle());
        // The about page has two rows that share setting_about_content_text; back() returns to it
        // between them.
        app.click("setting_about").click("textview_service");
        assertEquals(string(R.string.setting_service_agreement_text), text(app, "setting_about_content_text"));
        app.back().click("textview_privacy");
        assertEquals(string(R.string.setting_privacy_policy_text), text(app, "setting_about_content_text"));
        // Two backs leave the about content and the about page and land on settings, whose
        // setting_account row opens SettingAccountDisable.
        assertTrue(app.back().back().click("setting_account").onScreen() instanceof SettingAccountDisable);

        // Two backs from the account page pass settings and return to main, where the side menu's
        // tvFeedback and tvUpgrade rows are tapped.
        assertTrue(app.back().back().click("tvFeedback").onScreen() instanceof FeedbackActivity);
        assertTrue(app.back().click("tvUpgrade").onScreen() instanceof UpgradeActivity);

        // After back returns to main, nav() is expected to leave the drawer open; tapping
        // tvLetsMeet keeps main on screen and closes it.
        DrawerLayout drawer = (DrawerLayout) app.back().nav().find("main_drawer");
        assertTrue(isOpen(drawer));
        app.click("tvLetsMeet");
        assertTrue(app.onScreen() instanceof MainInterfaceActivity);
        assertFalse(isOpen(drawer));
    }

    @Test
    public void holdingTheAccountNeedsItsPasswordAndTheNextLoginOffersRestore() {
        // button1 is the dialog's positive button; with a wrong password the account must stay
        // active and the page must stay open.
        AppDriver app = signIn("setuser2").click("ivSetting").click("setting_account")
                .type("beautifuledittext_password", "wrongpass").click("button_log_out").click("button1");
        // Takes the last registered user, which is setuser2 as long as nothing registers after
        // signIn. The same object is read again after the second attempt, so the check relies on
        // the server updating that record in place.
        JSONObject user = TestServer.get().state().users.get(TestServer.get().state().users.size() - 1);
        assertEquals("The password is not correct.", ShadowToast.getTextOfLatestToast());
        assertTrue(app.onScreen() instanceof SettingAccountDisable);
        assertFalse(user.getBooleanValue("disabled"));

        app.type("beautifuledittext_password", "secret11").click("button_log_out").click("button1");
        assertTrue(user.getBooleanValue("disabled"));
        assertTrue(app.onScreen() instanceof LoginActivity);
        // Signing in to the disabled account is expected to offer btnRestore.
        app.type("etLoginAccount", "setuser2").type("etLoginPassword", "secret11").click("btnLogin");
        assertNotNull(app.find("btnRestore"));
    }

    @Test
    public void feedbackNeedsAnOptionAndReachesTheStandIn() {
        // Sending without a chosen option is refused with feedback_option_toast.
        AppDriver app = signIn("setuser3").click("tvFeedback").type("etSuggestion", "More filters please").menu("action_send");
        assertEquals(string(com.ralrofen.sociality.usercenter.R.string.feedback_option_toast), ShadowToast.getTextOfLatestToast());

        // Options open when the device turns close; they open again from the row.
        app.click("feedback_options").rotate();
        // After the rotation no dialog is current, so the options are opened again before picking.
        assertNull(AppDriver.dialog());
        // Row 1 of the options list gives the subject "Problem with the app". The sent text ends
        // with two newlines and the typed suggestion, and only that suffix is checked.
        app.click("feedback_options").pick("select_dialog_listview", 1).menu("action_send");
        JSONObject sent = TestServer.get().state().feedback.get(0);
        assertEquals("Problem with the app", sent.getString("subject"));
        assertTrue(sent.getString("text").endsWith("\n\nMore filters please"));
        assertTrue(app.onScreen() instanceof MainInterfaceActivity);
    }

    @Test
    public void upgradeLeavesTheUserUnpaid() {
        // The three checks after picking the first plan together show the user was not upgraded:
        // the unpaid toast, the page left open and isGolden false in the cache.
        AppDriver app = signIn("setuser4").click("tvUpgrade").pick("upgrade_plans", 0);
        assertEquals(string(R.string.upgrade_unpaid), ShadowToast.getTextOfLatestToast());
        assertTrue(app.onScreen() instanceof UpgradeActivity);
        assertFalse(CacheUtils.getInstance().getUserBean().isGolden());
    }

    @Test
    public void theBlockListShowsAMemberBlockedFromTheProfileAndDropsThemOnUnblock() {
        // The blocked member gets its own session to post a status; the extra gender and
        // match_gender fields are passed to registration as given.
        String member = JSON.parseObject(TestServer.register("setblocked", "secret11", "gender", "2", "match_gender", "1"))
                .getString("session_id");
        TestServer.postAs(member, "activity/status", "status", "Block me");
        // The status text "Block me" is picked from the activity list to open that member's
        // profile.
        AppDriver app = signIn("setuser5").nav().click("tvActivity").pick("Block me");
        // Row 1 of the MORE menu blocks, and picking the Block label confirms it before the block
        // list is opened from settings.
        moreMenu(app, 1);
        app.pick(string(R.string.Block)).nav().click("ivSetting").click("setting_block_list");
        assertTrue(AppDriver.texts(app.find("block_list")).contains("setblocked"));

        // Picking the name opens the blocked member's profile, where row 1 of the same menu now
        // unblocks.
        moreMenu(app.pick("setblocked"), 1);
        app.back();
        assertTrue(app.onScreen() instanceof SettingBlockListActivity);
        // With no blocked members left, the list is hidden and widget_pcv_message shows
        // setting_no_blocked instead.
        assertFalse(app.find("block_list").isShown());
        assertTrue(app.find("widget_pcv_message").isShown());
        assertEquals(string(R.string.setting_no_blocked), text(app, "widget_pcv_message"));
    }

    /** Taps a row of the profile's MORE menu (1: block or unblock). */
    private static void moreMenu(AppDriver app, int row) {
        app.menu("action_user_profile_more");
        // The menu action shows a PopupWindow, read back as Robolectric's latest one. Its content
        // view's first child is taken as the ListView, and the click passes a null view with the
        // row as both position and id. follow() then moves to any page the row starts.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) ((ViewGroup) window.getContentView()).getChildAt(0)).performItemClick(null, row, row);
        app.follow();
    }
}
