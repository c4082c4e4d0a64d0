/*
 * Holds the child views of one item_access_photo row for AccessPhotoAdapter, looking each one up
 * once when the row view is created. Binding then writes through these references instead of
 * searching the view tree on every bind.
 */
package com.ralrofen.sociality.myprofile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.sociality.myprofile.R;

/**
 * Unlike AccessItem, it also keeps the living-with layout and text, which AccessPhotoAdapter shows
 * or hides per row.
 */
public class AccessItemHolder extends RecyclerView.ViewHolder {
    ImageView mImageViewAvatar;
    TextView mTextViewUsername;
    TextView mTextViewAge;
    TextView mTextViewPhotoNum;
    TextView mTextViewSubTitle;
    TextView mTextViewLivingWith;
    RelativeLayout mRelativeLayoutLivingWith;
    LinearLayout mLinearLayoutMainView;
    ImageView mImageViewLevel;
    ImageView mImageviewPhotoIcon;
    ViewGroup mAcceptBtn;
    int position;
    public AccessItemHolder(View view) {
        super(view);
        mTextViewSubTitle = (TextView) view.findViewById(R.id.textview_sub_title);
        mLinearLayoutMainView = (LinearLayout) view.findViewById(R.id.main_view);
        // This container is made visible only when the profile_living_with flag is set and the
        // bean has a disability value.
        mRelativeLayoutLivingWith = (RelativeLayout) view.findViewById(R.id.relativelayout_person_living_with);
        mImageViewAvatar = (ImageView) view.findViewById(R.id.imageView_avatar);
        mTextViewUsername = (TextView) view.findViewById(R.id.textview_username);
        mTextViewLivingWith = (TextView) view.findViewById(R.id.textview_living_with);
        mImageViewLevel = (ImageView) view.findViewById(R.id.imageview_level);
        mTextViewAge = (TextView) view.findViewById(R.id.textview_age);
        mTextViewPhotoNum = (TextView) view.findViewById(R.id.textview_photo_num);
        mImageviewPhotoIcon = (ImageView) view.findViewById(R.id.imageview_photo_icon);
        mAcceptBtn = (ViewGroup) view.findViewById(R.id.access_btn);
        // Starts at 0. The shown adapter code never writes this field.
        position = 0;
    }

}
