/*
 * Shows one of two fixed texts chosen from the launching intent: getExtraData sets isPrivacy, and
 * both initTopBar and initUI read it to pick a title and body from the same pair, so the two
 * always match.
 */
package com.ralrofen.sociality.setting.activity;

import android.widget.TextView;

import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.setting.R;

/**
 * The "SettingAboutContent" page: extra "type" "1" shows the service agreement, "2" the privacy
 * policy.
 */
@BindLayoutById(layoutId = "activity_setting_about_content")
public class SettingAboutContentActivity extends ToolbarActivity {

    @BindViewById(id = "setting_about_content_text")
    private TextView mContent;
    private boolean isPrivacy;

    @Override
    protected void getExtraData() {
        // Any value but "2", including "1" or a missing extra (null), gives the service agreement;
        // calling equals on the literal means a null extra never has to be checked.
        isPrivacy = "2".equals(getIntent().getStringExtra("type"));
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(isPrivacy ? R.string.setting_privacy_policy : R.string.setting_service_agreement);
    }

    @Override
    protected void initUI() {
        mContent.setText(isPrivacy ? R.string.setting_privacy_policy_text : R.string.setting_service_agreement_text);
    }
}
