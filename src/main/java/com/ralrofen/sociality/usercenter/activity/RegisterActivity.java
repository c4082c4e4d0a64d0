package com.ralrofen.sociality.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.usercenter.R;
import com.ralrofen.sociality.usercenter.callback.RegisterCallback;
import com.ralrofen.sociality.usercenter.fragment.RegisterFirstFragment;
import com.ralrofen.sociality.usercenter.fragment.RegisterSecondFragment;
import com.ralrofen.sociality.usercenter.fragment.RegisterThirdFragment;

/**
 * The "Register" page: shows the seeking step, then the profile step, then the account step, which
 * share RegisterBean and create the account. Back goes to the previous step, and from the first
 * one to splash.
 */
@BindLayoutById(layoutId = "activity_register")
public class RegisterActivity extends ToolbarActivity implements RegisterCallback {

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.register_title);
    }

    @Override
    protected void initUI() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.register_content, new RegisterFirstFragment()).commit();
    }

    @Override
    public void onCallback(int step) {
        if (step == 0) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.register_content, new RegisterSecondFragment())
                    .addToBackStack(null).commit();
        } else if (step == 1) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.register_content, new RegisterThirdFragment())
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Once the account is made (its user cached), the page that the steps open next replaces
        // this one.
        if (CacheUtils.getInstance().getUserBean() != null) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            openPage("Splash");
            finish();
        }
    }
}
