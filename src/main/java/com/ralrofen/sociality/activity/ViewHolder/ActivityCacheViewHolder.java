/*
 * Holds the six views of one activity row, found once by id in the constructor so an adapter can
 * bind data without calling findViewById again. Each field is public, and it is null when the
 * inflated layout has no view with that id.
 */
package com.ralrofen.sociality.activity.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.activity.R;

public class ActivityCacheViewHolder extends RecyclerView.ViewHolder {


    public ImageView mHeadImg;
    public TextView mUserName;
    public TextView mUserState;
    public ImageView mUserDescImg;
    public TextView mUserDesc;
    public LinearLayout mLinearLayout;

    public ActivityCacheViewHolder(View itemView) {
        super(itemView);
        mHeadImg = (ImageView) itemView.findViewById(R.id.activity_item_head_img);
        mUserName = (TextView) itemView.findViewById(R.id.activity_item_name);
        mUserState = (TextView) itemView.findViewById(R.id.activity_item_state);
        mUserDescImg = (ImageView) itemView.findViewById(R.id.activity_item_upload_image);
        mUserDesc = (TextView) itemView.findViewById(R.id.activity_item_desc);
        mLinearLayout = (LinearLayout) itemView.findViewById(R.id.activity_item_center);

    }
}
