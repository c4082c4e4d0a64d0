/*
 * Looks up the views of one activity row once, for UserProfileActivityFragmentAdapter to fill and
 * attach listeners to. The delete icon and text start hidden. The like and comment buttons are
 * hidden entirely when the left_menu_has_acvitiy_item resource is false.
 */
package com.ralrofen.sociality.userprofile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.sociality.userprofile.R;

public class UserProfileActivityViewHolder extends RecyclerView.ViewHolder {

    View mImageViewAvatar;
    TextView mTextViewUsername;
    TextView mTextViewTitle;
    ImageView mImageView;
    TextView mTextViewDesc;
    TextView mTextViewTime;
    /**
     * mTextViewLikeCnt and mTextviewLikeCnt are both looked up by activity_textview_like_cnt, so
     * the two fields name one TextView.
     */
    TextView mTextViewLikeCnt;
    /**
     * mTextViewCommentCnt and mTextviewCommentCnt likewise both resolve
     * activity_textview_comment_cnt.
     */
    TextView mTextViewCommentCnt;
    View mViewDividerLine;
    ImageView mImageViewDel;
    TextView mTextViewDel;
    LinearLayout mLinearLayoutLike;
    RelativeLayout relativeLayoutTitle;
    LinearLayout linearLayoutDetail;
    LinearLayout mLinearLayoutComment;
    View mViewLikeIcon;
    TextView mTextviewLikeCnt;
    TextView mTextviewCommentCnt;

    public UserProfileActivityViewHolder(View itemView) {
        super(itemView);

        mImageViewAvatar = itemView.findViewById(R.id.activity_imageView_avatar);
        mTextViewUsername = (TextView) itemView.findViewById(R.id.activity_textview_username);
        mTextViewTitle = (TextView) itemView.findViewById(R.id.activity_textview_title);
        mImageView = (ImageView) itemView.findViewById(R.id.activity_imageview_picture);
        mTextViewDesc = (TextView) itemView.findViewById(R.id.activity_textview_desc);
        mTextViewTime = (TextView) itemView.findViewById(R.id.activity_textview_time);
        mTextViewLikeCnt = (TextView) itemView.findViewById(R.id.activity_textview_like_cnt);
        mTextViewCommentCnt = (TextView) itemView.findViewById(R.id.activity_textview_comment_cnt);
        mViewDividerLine = itemView.findViewById(R.id.activity_view_divider_line);
        mImageViewDel = (ImageView) itemView.findViewById(R.id.activity_imageview_del);
        mTextViewDel = (TextView) itemView.findViewById(R.id.activity_textview_del);
        // Hidden by default. The adapter shows the icon only when its state is 1, and no shown
        // code makes the text visible.
        mImageViewDel.setVisibility(View.GONE);
        mTextViewDel.setVisibility(View.GONE);
        mLinearLayoutLike = (LinearLayout) itemView.findViewById(R.id.activity_button_like);
        relativeLayoutTitle = (RelativeLayout) itemView.findViewById(R.id.linearlayout_title);
        linearLayoutDetail = (LinearLayout) itemView.findViewById(R.id.linearLayout_detail);
        mLinearLayoutComment = (LinearLayout) itemView.findViewById(R.id.activity_button_comment);
        mViewLikeIcon = itemView.findViewById(R.id.activity_view_like_icon);
        mTextviewLikeCnt = (TextView) itemView.findViewById(R.id.activity_textview_like_cnt);
        mTextviewCommentCnt = (TextView) itemView.findViewById(R.id.activity_textview_comment_cnt);

        // Read from the item view's own resources; the same flag also decides the Activity tab in
        // UserProfileAdapter and the detail navigation in the adapter.
        if (itemView.getContext().getResources().getBoolean(R.bool.left_menu_has_acvitiy_item)) {
            // has activity fragment
        } else {
            // Only visibility changes; the adapter still attaches listeners to these hidden
            // buttons.
            mLinearLayoutComment.setVisibility(View.GONE);
            mLinearLayoutLike.setVisibility(View.GONE);
        }
    }
}
