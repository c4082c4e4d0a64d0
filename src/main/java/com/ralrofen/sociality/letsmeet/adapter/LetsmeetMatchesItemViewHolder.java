/*
 * Holds the views of one RecyclerView row, looked up once when the holder is built, so binding a
 * row needs no further findViewById calls. The fields are package-private, so adapters in this
 * package read them directly.
 */
package com.ralrofen.sociality.letsmeet.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.letsmeet.R;

/**
 * The views of one row of favorite_list_item_view in the matches and last-round lists.
 */
public class LetsmeetMatchesItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept as a plain View, so a caller that needs a narrower type must cast it.
     */
    View mHeadImg;
    LinearLayout mLinearLayoutGolden;
    LinearLayout mLinearLayoutStandard;
    LinearLayout mLinearLayoutPhoto;
    ImageView mIconImgGolden;
    TextView mBasicInfoTextGolden;
    TextView mBasicInfo2TextGolden;
    TextView mPhotoTextGolden;
    TextView mLivingWithText;
    ImageView mImageViewWink;
    ImageView mImageViewMessage;
    TextView mMatchTime;

    /**
     * itemView must come from a layout holding every id below; a missing id leaves its field null,
     * while a view of another type makes its cast throw ClassCastException here.
     */
    public LetsmeetMatchesItemViewHolder(View itemView) {
        super(itemView);
        mHeadImg = itemView.findViewById(R.id.favorite_item_head_img);
        mLinearLayoutGolden = (LinearLayout) itemView.findViewById(R.id.linearlayout_golden);
        mLinearLayoutStandard = (LinearLayout) itemView.findViewById(R.id.linearlayout_standard);
        mLinearLayoutPhoto = (LinearLayout) itemView.findViewById(R.id.linearlayout_photo);
        mIconImgGolden = (ImageView) itemView.findViewById(R.id.favorite_item_icon_img_golden);
        mBasicInfoTextGolden = (TextView) itemView.findViewById(R.id.favorite_item_basicinfo_text_golden);
        mBasicInfo2TextGolden = (TextView) itemView.findViewById(R.id.favorite_item_basicinfo2_text_golden);
        mPhotoTextGolden = (TextView) itemView.findViewById(R.id.favorite_item_photonum_text);
        mLivingWithText = (TextView) itemView.findViewById(R.id.textview_living_with);
        mImageViewWink = (ImageView) itemView.findViewById(R.id.imageview_wink);
        mImageViewMessage = (ImageView) itemView.findViewById(R.id.imageview_message);
        mMatchTime = (TextView) itemView.findViewById(R.id.textview_match_time);
    }
}
