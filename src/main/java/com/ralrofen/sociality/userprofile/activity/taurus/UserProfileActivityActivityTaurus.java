/*
 * Hosts one UserProfileActivityFragment below a toolbar titled with the profile-activity string.
 * getExtraData reads the profile item from the intent, and initUI passes that field to the
 * fragment.
 */
package com.ralrofen.sociality.userprofile.activity.taurus;

import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.fragment.UserProfileActivityFragment;

@BindLayoutById(layoutId = "activity_user_profile_activity_taurus")
public class UserProfileActivityActivityTaurus extends ToolbarActivity implements IntentExtraDataKeyConfig {
    private UserProfileItemBean mUserProfileItemBean;

    @Override
    protected void getExtraData() {
        // Bundle.getSerializable returns null when the key is absent, which leaves the field null
        // and passes null on to the fragment.
        mUserProfileItemBean = (UserProfileItemBean) getIntent().getExtras().getSerializable("user_profile_item");
        if (mUserProfileItemBean == null) {
            return;
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.profile_activity);
    }

    @Override
    protected void initUI() {
        UserProfileActivityFragment userProfileActivityFragment = new UserProfileActivityFragment(mUserProfileItemBean);
        // replace swaps out whatever rlRootView already holds for the new fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.rlRootView, userProfileActivityFragment).commitAllowingStateLoss();
    }
}
