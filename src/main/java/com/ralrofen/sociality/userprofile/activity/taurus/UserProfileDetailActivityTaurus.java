/*
 * Reads a UserProfileBean from the "user_profile" extra in getExtraData, then in initUI hands it
 * to a new UserProfileDetailsFragment that replaces whatever is in rlRootView.
 */
package com.ralrofen.sociality.userprofile.activity.taurus;

import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.fragment.UserProfileDetailsFragment;

/**
 * Hosts UserProfileDetailsFragment for the profile passed in the "user_profile" extra.
 */
@BindLayoutById(layoutId = "activity_user_profile_detail_taurus")
public class UserProfileDetailActivityTaurus extends ToolbarActivity {
    private UserProfileBean mUserProfileBean;

    @Override
    protected void getExtraData() {
        mUserProfileBean = (UserProfileBean) getIntent().getExtras().getSerializable("user_profile");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.Detail);
    }

    @Override
    protected void initUI() {
        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved, at the cost that the change can be lost if that saved state is later
        // restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rlRootView, new UserProfileDetailsFragment(mUserProfileBean)).commitAllowingStateLoss();
    }
}
