/*
 * Settings menu page: sets a back-arrow toolbar and sends taps on its three rows to the About,
 * blocked-members and account pages through ActivityUtils.switchActivity.
 */
package com.ralrofen.sociality.setting.activity;

import android.view.View;

import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.setting.R;

/**
 * The settings page of the side menu: opens About, the blocked members and the account page.
 */
@BindLayoutById(layoutId = "activity_setting")
public class SettingActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.setting_title);
    }

    /**
     * Only the three listed ids are bound, so the last else branch stands for setting_account; an
     * id added to this list without its own branch would also open the account page.
     */
    @OnClickEvent(ids = {"setting_about", "setting_block_list", "setting_account"})
    public void onItemClick(View v) {
        if (v.getId() == R.id.setting_about) {
            ActivityUtils.switchActivity(this, SettingAbout.class);
        } else if (v.getId() == R.id.setting_block_list) {
            ActivityUtils.switchActivity(this, SettingBlockListActivity.class);
        } else {
            ActivityUtils.switchActivity(this, SettingAccountDisable.class);
        }
    }
}
