/*
 * A variant of MyProfileActivity that binds activity_my_profile and provides
 * MyProfilePagerAdapterTaurus. It overrides onClickEvent only to bind header, imageView_edit and
 * btnUpgrade clicks, and the parent still does all the handling.
 */
package com.ralrofen.sociality.myprofile.activity.taurus;

import android.view.View;

import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.myprofile.activity.MyProfileActivity;
import com.ralrofen.sociality.myprofile.adapter.taurus.MyProfilePagerAdapterTaurus;

@BindLayoutById(layoutId = "activity_my_profile")
public class MyProfileActivityTaurus extends MyProfileActivity {

    @Override
    protected void initPagerAdapter() {
        pagerAdapter = new MyProfilePagerAdapterTaurus(getSupportFragmentManager(), this);
    }

    @Override
    @OnClickEvent(ids = {"header", "imageView_edit", "btnUpgrade"})
    public void onClickEvent(View v) {
        super.onClickEvent(v);
    }
}
