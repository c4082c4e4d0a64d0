/*
 * Binds one access-request row of item_access_photo from a CommonArrayBean for an
 * AdapterItem-based list. initViews(ViewHolder, CommonArrayBean, int) looks up the child views and
 * then calls setViews. setViews fills the section header, avatar, name, income badge, age and
 * region, accept button and request date. The header choice depends on aprovedID, carried over
 * from this instance's previous bind, and on the static positionNo, which every AccessItem shares
 * and which AccessPhotoAdapter lowers when a row is deleted. Accept taps go to the
 * OnAcceptClickListener given at construction. The AdapterModel overload of initViews does
 * nothing.
 */
package com.ralrofen.sociality.myprofile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.pullview.adapter.AdapterItem;
import com.am.pullview.adapter.AdapterModel;
import com.am.pullview.adapter.ViewHolder;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.bean.CommonArrayBean;

public class AccessItem implements AdapterItem {
    ImageView mImageViewAvatar;
    TextView mTextViewUsername;
    TextView mTextViewAge;
    TextView mTextViewPhotoNum;
    TextView mTextViewSubTitle;
    LinearLayout mLinearLayoutMainView;
    ImageView mImageViewLevel;
    ImageView mImageviewPhotoIcon;
    ViewGroup mAcceptBtn;
    /**
     * Approved value of the bean this instance bound last. It is written at the end of setViews
     * and compared with the next bean while positionNo is 0.
     */
    int aprovedID = 0;
    /**
     * Static, so it is shared by every AccessItem. It holds the position where the Authorised
     * Access header was placed, and 0 means none yet.
     */
    private static int positionNo = 0;
    Context mContext;
    private OnAcceptClickListener onAcceptClickListener;

    public interface OnAcceptClickListener{
        void onAcceptClick(View v, int position, UserProfileItemBean bean);
    }

    public AccessItem(Context context, OnAcceptClickListener onAcceptClickListener){
        this.mContext = context;
        this.onAcceptClickListener = onAcceptClickListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_access_photo;
    }

    @Override
    public void initViews(ViewHolder vh,AdapterModel data,int position) {

    }

    /**
     * The view fields must be assigned before setViews runs, because setViews writes to every one
     * of them.
     */
    public void initViews(ViewHolder vh, CommonArrayBean bean,int position) {
        mTextViewSubTitle = (TextView) vh.getView(R.id.textview_sub_title);
        mLinearLayoutMainView = (LinearLayout) vh.getView(R.id.main_view);
        mImageViewAvatar = (ImageView) vh.getView(R.id.imageView_avatar);
        mTextViewUsername = (TextView) vh.getView(R.id.textview_username);
        mImageViewLevel = (ImageView) vh.getView(R.id.imageview_level);
        mTextViewAge = (TextView) vh.getView(R.id.textview_age);
        mTextViewPhotoNum = (TextView) vh.getView(R.id.textview_photo_num);
        mImageviewPhotoIcon = (ImageView) vh.getView(R.id.imageview_photo_icon);
        mAcceptBtn = (ViewGroup) vh.getView(R.id.access_btn);
        setViews(bean,position);
    }

    public static int getPositionNo(){
        return positionNo;
    }

    public static void setPositionNo(int i){
        positionNo = i;
    }

    private void setViews(final CommonArrayBean bean, final int position){
        //设置是否是Request Access
        if (position == 0 && bean.getApproved() == 0) {
            mTextViewSubTitle.setVisibility(View.VISIBLE);
            mTextViewSubTitle.setText(R.string.Request_Access);
        } else if (position == 0 ) {
            mTextViewSubTitle.setVisibility(View.VISIBLE);
            mTextViewSubTitle.setText(R.string.Authorised_Access);
        }else if(positionNo == 0){
            if(aprovedID != bean.getApproved()){
                mTextViewSubTitle.setVisibility(View.VISIBLE);
                mTextViewSubTitle.setText(R.string.Authorised_Access);
                setPositionNo(position);
            }else {
                mTextViewSubTitle.setVisibility(View.GONE);
            }
        }else if(positionNo == position){
            mTextViewSubTitle.setVisibility(View.VISIBLE);
            mTextViewSubTitle.setText(R.string.Authorised_Access);
            setPositionNo(position);
        }else {
            mTextViewSubTitle.setVisibility(View.GONE);
        }
        // Stored after the header is chosen, so the next bind compares against this bean and not
        // against itself.
        aprovedID = bean.getApproved();

        UserBaseInfoManager.setUserHeader(mImageViewAvatar, bean.getGender(), bean.getPicture(), bean.getUsr_id());
        //设置名字
        mTextViewUsername.setText(bean.getUsername());
        //设置是否收入认证
        if ((mContext.getResources().getBoolean(R.bool.app_is_mm)) && bean.getIncome_verify().equals("1")) {
            mImageViewLevel.setVisibility(View.VISIBLE);
        } else {
            mImageViewLevel.setVisibility(View.GONE);
        }

        //设置年龄和地址
        String tempRegion;
        // City takes precedence over state, and country is always appended. City "A" with country
        // "B" gives "A, B". With neither city nor state set, only the country is used.
        if (bean.getCity() == null) {
            if (bean.getState() == null) {
                tempRegion = bean.getCountry();
            } else {
                tempRegion = bean.getState() + ", " + bean.getCountry();
            }
        } else {
            tempRegion = bean.getCity() + ", " + bean.getCountry();
        }


        // Re-enabled on every bind because the same views are reused for different rows.
        mAcceptBtn.setEnabled(true);
        //设置接受按钮点击事件
        mAcceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position and bean are the values captured at bind time, not looked up again when
                // the tap happens.
                onAcceptClickListener.onAcceptClick(v, position, bean);

            }
        });


        // The button is shown for any approved value other than 1, not only for 0.
        if (bean.getApproved() != 1) {
            mAcceptBtn.setVisibility(View.VISIBLE);
        } else {
            mAcceptBtn.setVisibility(View.GONE);
        }

        // The profile_hidden text is used only when city, country and state are all empty.
        // Otherwise the text is the age, then "· ", then the region built above.
        if (TextUtils.isEmpty(bean.getCity()) && TextUtils.isEmpty(bean.getCountry()) && TextUtils.isEmpty(bean.getState())) {
            mTextViewAge.setText(mContext.getString(R.string.profile_hidden));
        } else {
            mTextViewAge.setText(bean.getAge() + "· " + tempRegion);
        }

        // With no sent date, the text view is cleared.
        if (!TextUtils.isEmpty(bean.getSent_date())) {
            //显示请求日期
            mTextViewPhotoNum.setText(mContext.getString(R.string.Requested_on) + " " + bean.getSent_date());
        } else {
            // Set explicitly because a reused view could still show another row's date.
            mTextViewPhotoNum.setText("");
        }
    }

}
