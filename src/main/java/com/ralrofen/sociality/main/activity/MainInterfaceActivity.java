package com.ralrofen.sociality.main.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.main.R;
import com.ralrofen.sociality.main.widget.LeftMenuView;
import com.ralrofen.sociality.setting.activity.SettingActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "MainInterface" page: LeftMenuView in a side drawer and a content area; each menu item
 * posts a LeftMenuItemClickEvent that opens its screen.
 */
@BindLayoutById(layoutId = "activity_main_interface")
public class MainInterfaceActivity extends ToolbarActivity {

    @BindViewById(id = "main_drawer")
    private DrawerLayout mDrawer;
    @BindViewById(id = "main_left_menu")
    private FrameLayout mMenuContainer;
    private LeftMenuView mLeftMenuView;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.main_menu_button);
        mToolbar.setTitle(R.string.app_name);
    }

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        mLeftMenuView = new LeftMenuView(this);
        mMenuContainer.addView(mLeftMenuView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mDrawer.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeftMenuItemClick(LeftMenuItemClickEvent event) {
        mDrawer.closeDrawer(Gravity.START);
        switch (event.item) {
            case SETTING:
                ActivityUtils.switchActivity(this, SettingActivity.class);
                break;
            case FEEDBACK:
                openPage("Feedback");
                break;
            case UPGRADE:
                openPage("Upgrade");
                break;
            case MY_PROFILE:
                openPage("MyProfile");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        mLeftMenuView.recycle();
        super.onDestroy();
    }
}
