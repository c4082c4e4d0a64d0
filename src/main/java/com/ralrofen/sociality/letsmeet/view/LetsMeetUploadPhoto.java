/*
 * Full-screen add-photo prompt that inflates its layout, sets the button background by the cached
 * user's gender and, when the button or its label is tapped, opens the image selector page with
 * source code 36 in the bundle.
 */
package com.ralrofen.sociality.letsmeet.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.lib.activity.ImageSelectorActivity;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

public class LetsMeetUploadPhoto extends FrameLayout {
    @BindViewById(id = "upload_btn")
    private Button upload_btn;
    @BindViewById(id = "upload_tv")
    private TextView upload_tv;
    private Context mContext;

    public LetsMeetUploadPhoto(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // Both -1 values mean match parent, so the prompt fills its container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        setLayoutParams(params);
        LayoutInflater.from(getContext()).inflate(R.layout.lets_meet_uploadphoto, this);
        // Injection runs after inflation so the bound fields and the click handler can find their
        // views in the inflated layout.
        MasonViewUtils.getInstance(getContext()).inject(LetsMeetUploadPhoto.this, LetsMeetUploadPhoto.this);
        UserBean userBean = CacheUtils.getInstance().getUserBean();
        // With no cached user the button keeps the background set in the layout.
        if (userBean != null) {
            int defaultIcon = R.drawable.letsmeet_addphoto_button;
            // The checks run in order and each match overwrites defaultIcon, so if more than one
            // matches, couple wins over female and female over male.
            if (MustacheManager.getInstance().getGender().isMale(userBean.getGender())) {
                defaultIcon = R.drawable.letsmeet_addphoto_button;
            }
            if (MustacheManager.getInstance().getGender().isFemale(userBean.getGender())) {
                defaultIcon = R.drawable.letsmeet_addphoto_button_female;
            }
            if (MustacheManager.getInstance().getGender().isCouple(userBean.getGender())) {
                defaultIcon = R.drawable.letsmeet_addphoto_button_couple;
            }
            upload_btn.setBackgroundResource(defaultIcon);
        }

    }

    @OnClickEvent(ids = {"upload_btn", "upload_tv"})
    private void onClick(View view) {
        int id = view.getId();
        // PHOTO_COMMAND_FROM is the key ImageSelectorActivity reads in initUI as its source code,
        // which decides whether and how the cropped photo is uploaded.
        if (id == R.id.upload_btn || id == R.id.upload_tv) {
            // 跳转到影集
            Bundle bundle = new Bundle();
            bundle.putInt(ImageSelectorActivity.PHOTO_COMMAND_FROM, 36);
            ActivityUtils.openPage(getContext(), "ImageSelector", bundle);
        }
    }
}
