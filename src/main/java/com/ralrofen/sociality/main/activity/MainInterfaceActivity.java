package com.ralrofen.sociality.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.google.android.gcm.GCMRegistrar;
import com.ralrofen.sociality.activity.fragment.ActivityFragment;
import com.ralrofen.sociality.activity.fragment.taurus.ActivityFragmentTaurus;
import com.ralrofen.sociality.letsmeet.fragment.LetsMeetFavoriteFragment;
import com.ralrofen.sociality.letsmeet.fragment.LetsMeetFragment;
import com.ralrofen.sociality.letsmeet.fragment.LetsMeetLastRoundFragment;
import com.ralrofen.sociality.letsmeet.fragment.LetsMeetMatchesFragment3;
import com.ralrofen.sociality.letsmeet.fragment.LetsMeetWhoLikesYouFragment;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.NewInfoBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileAboutBean;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;
import com.ralrofen.sociality.lib.event.LetsMeetMenuEvent;
import com.ralrofen.sociality.lib.event.MainInterfaceMenuItemActionEvent;
import com.ralrofen.sociality.lib.event.NotificationServiceEvent;
import com.ralrofen.sociality.lib.event.RedPointServiceEvent;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.main.R;
import com.ralrofen.sociality.main.widget.LeftMenuView;
import com.ralrofen.sociality.message.fragment.MessageFragment;
import com.ralrofen.sociality.setting.activity.SettingActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "MainInterface" page: LeftMenuView in a side drawer and a content area; each menu item
 * posts a LeftMenuItemClickEvent that shows its screen in the content area or opens its page.
 */
@BindLayoutById(layoutId = "activity_main_interface")
public class MainInterfaceActivity extends ToolbarActivity {

    @BindViewById(id = "main_drawer")
    private DrawerLayout mDrawer;
    @BindViewById(id = "main_left_menu")
    private FrameLayout mMenuContainer;
    private LeftMenuView mLeftMenuView;
    /** The item whose screen the content area shows. */
    private LeftMenuItemEnum mContentItem;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.main_menu_button);
        mToolbar.setTitle(R.string.app_name);
    }

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        // The member is signed in: the push id reaches the server through GCMIntentService.onRegistered.
        GCMRegistrar.register(this, getString(R.string.gcm_sender_id));
        mLeftMenuView = new LeftMenuView(this);
        mMenuContainer.addView(mLeftMenuView);
        // Without the browse item the menu selects nothing itself; main opens on Let's Meet.
        if (!mResources.getBoolean(R.bool.left_menu_has_browse_item)) {
            mLeftMenuView.findViewById(R.id.tvLetsMeet).performClick();
        }
        // A profile still lacking its photo (unless skipped on this device) or its three texts is
        // completed first, over main.
        UserBean user = CacheUtils.getInstance().getUserBean();
        UserProfileAboutBean about = user.getUserProfileBean().getAbout();
        boolean noPhoto = (user.getPictures() == null || user.getPictures().isEmpty()) && !getSharedPreferences(
                "is_upload_photo_skipped", MODE_APPEND).getBoolean(user.getUsr_id() + "_isSkipped", false);
        if (noPhoto || TextUtils.isEmpty(about.getHeadline()) || TextUtils.isEmpty(about.getAbout_me())
                || TextUtils.isEmpty(about.getAbout_my_match())) {
            startActivity(new Intent(this, InitUserProfileActivity.class)
                    .putExtra(InitUserProfileActivity.ARG_USER_PROFILE_ABOUT_BEAN, about));
        }
    }

    /** Asks the server for the counts of the side menu's red points. */
    @Override
    protected void onResume() {
        super.onResume();
        NewInfoBean.getInstance().refreshNewInfo();
    }

    /** A message or a match arrived: the counts are asked for again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationService(NotificationServiceEvent event) {
        NewInfoBean.getInstance().refreshNewInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mContentItem == LeftMenuItemEnum.ACTIVITY) {
            getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        } else if (mContentItem == LeftMenuItemEnum.LET_MEET) {
            getMenuInflater().inflate(R.menu.menu_main_lets_meet, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mDrawer.openDrawer(Gravity.START);
            return true;
        } else if (item.getItemId() == R.id.action_add_action) {
            EventUtils.post(new MainInterfaceMenuItemActionEvent("action_add_action"));
            return true;
        } else if (item.getItemId() == R.id.action_show_activity_notification) {
            EventUtils.post(new MainInterfaceMenuItemActionEvent("action_show_activity_notification"));
            return true;
        } else if (item.getItemId() == R.id.action_lets_meet_matches) {
            openLetsMeetList(LetsMeetMatchesFragment3.class, R.string.letsmeet_matches);
            return true;
        } else if (item.getItemId() == R.id.action_lets_meet_who_likes_you) {
            openLetsMeetList(LetsMeetWhoLikesYouFragment.class, R.string.letsmeet_who_likes_you);
            return true;
        } else if (item.getItemId() == R.id.action_lets_meet_last_round) {
            openLetsMeetList(LetsMeetLastRoundFragment.class, R.string.letsmeet_last_round);
            return true;
        } else if (item.getItemId() == R.id.action_lets_meet_favorites) {
            openLetsMeetList(LetsMeetFavoriteFragment.class, R.string.letsmeet_favorites);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeftMenuItemClick(LeftMenuItemClickEvent event) {
        mDrawer.closeDrawer(Gravity.START);
        switch (event.item) {
            case ACTIVITY:
                // The luxury feed (all and luxury tabs) where luxury posting is on, else the plain one.
                showContent(event.item, getResources().getBoolean(R.bool.app_support_luxury_show)
                        ? new ActivityFragmentTaurus() : new ActivityFragment(), R.string.Activity);
                break;
            case LET_MEET:
                showContent(event.item, new LetsMeetFragment(), R.string.left_menu_lets_meet);
                clearRedPoint(true);
                break;
            case LET_MEET_MATCH:
                clearRedPoint(true);
                // The matches list finishes its page to go back to the cards, so it opens over them.
                showContent(LeftMenuItemEnum.LET_MEET, new LetsMeetFragment(), R.string.left_menu_lets_meet);
                openLetsMeetList(LetsMeetMatchesFragment3.class, R.string.letsmeet_matches);
                break;
            case MESSAGE:
                showContent(event.item, new MessageFragment(), R.string.left_menu_messages);
                clearRedPoint(false);
                break;
            case MY_PROFILE:
                openPage("MyProfile");
                break;
            case SETTING:
                ActivityUtils.switchActivity(this, SettingActivity.class);
                break;
            case FEEDBACK:
                openPage("Feedback");
                break;
            case UPGRADE:
                openPage("Upgrade");
                break;
            default:
                break;
        }
    }

    /** A swiped card asks that the side menu not show. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLetsMeetMenu(LetsMeetMenuEvent event) {
        if (!event.isShowMenu) {
            mDrawer.closeDrawer(Gravity.START);
        }
    }

    /** Opens the "LetsMeetList" page with one Let's Meet list. */
    private void openLetsMeetList(Class<? extends Fragment> fragment, int titleId) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment", fragment.getName());
        bundle.putInt("title", titleId);
        openPage("LetsMeetList", bundle);
    }

    /** Clears the red point of Let's Meet or of Messages, whose screen is opened. */
    private void clearRedPoint(boolean letsMeet) {
        RedPointServiceEvent event = new RedPointServiceEvent();
        event.type = 1;
        if (letsMeet) {
            event.LetsmeetPoint = 0;
        } else {
            event.messagePoint = 0;
        }
        EventUtils.post(event);
    }

    /** Shows the item's screen in the content area under its title. */
    private void showContent(LeftMenuItemEnum item, Fragment fragment, int titleId) {
        mContentItem = item;
        mToolbar.setTitle(titleId);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commitAllowingStateLoss();
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        mLeftMenuView.recycle();
        super.onDestroy();
    }
}
