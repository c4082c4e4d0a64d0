/*
 * Holds the views of a full activity row for a RecyclerView adapter. It has the same six header
 * and content views as the cache row, plus the view-more area, the like count, the comment and
 * like buttons, the like data area and a nested comment ListView. All lookups happen once in the
 * constructor. A cast throws ClassCastException if the layout uses one of these ids for a
 * different view type.
 */
package com.ralrofen.sociality.activity.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.sociality.activity.R;

public class ActivityViewHolder extends RecyclerView.ViewHolder {


    public ImageView mHeadImg;
    public TextView mUserName;
    public TextView mUserState;
    public ImageView mUserDescImg;
    public TextView mUserDesc;
    public LinearLayout mLinearLayout;
    public LinearLayout llViewMore;
    public TextView tvLikeCount;

    /**
     * btnLike and btnLikeHeart come from separate ids, so each can be shown, hidden or given a
     * listener on its own.
     */
    public ImageView btnComment;
    public ImageView btnLike;
    public ImageView btnLikeHeart;
    public RelativeLayout rlLikeData;

    public TextView tv_viewtext;
    public ListView lv_comments;


    public ActivityViewHolder(View itemView) {
        super(itemView);
        mHeadImg = (ImageView) itemView.findViewById(R.id.activity_item_head_img);
        mUserName = (TextView) itemView.findViewById(R.id.activity_item_name);
        mUserState = (TextView) itemView.findViewById(R.id.activity_item_state);
        mUserDescImg = (ImageView) itemView.findViewById(R.id.activity_item_upload_image);
        mUserDesc = (TextView) itemView.findViewById(R.id.activity_item_desc);
        mLinearLayout = (LinearLayout) itemView.findViewById(R.id.activity_item_center);
        llViewMore = (LinearLayout) itemView.findViewById(R.id.ll_view_more);
        tvLikeCount = (TextView) itemView.findViewById(R.id.tv_like_count);
        btnComment =  (ImageView) itemView.findViewById(R.id.btn_comment);
        btnLike =  (ImageView) itemView.findViewById(R.id.btn_like);
        btnLikeHeart =  (ImageView) itemView.findViewById(R.id.btn_like_heart);
        rlLikeData = (RelativeLayout) itemView.findViewById(R.id.rl_likedata);
        tv_viewtext = (TextView) itemView.findViewById(R.id.tv_view_text);
        lv_comments = (ListView) itemView.findViewById(R.id.activity_comments_lv);
    }
}
