/*
 * Feeds a RecyclerView with the users who liked an activity, one row per like showing avatar and
 * name. onBindViewHolder stores the bound like in its holder. The holder's click handler, marked
 * by view id with an annotation, reads that like back and opens either the signed-in user's own
 * profile or the liker's profile.
 */
package com.ralrofen.sociality.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.lib.bean.activity.ActivityLikeBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewholder.RecycleBaseViewHolder;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

public class ActivityLikeListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<ActivityLikeBean> likeBeanList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public ActivityLikeListAdapter(Context context, List<ActivityLikeBean> list) {
        mContext = context;
        // The caller's list is kept by reference, so adding or removing likes in it needs a notify
        // call on this adapter before the RecyclerView shows the change.
        likeBeanList = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.activity_item_like_list, null);
        // Inflating with a null parent drops the root's layout parameters, so full width and
        // wrap-content height are set here by hand.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ActivityLikeBean activityLikeBean = likeBeanList.get(position);
        // A recycled holder gets a new like on each bind; storing it here makes a later click act
        // on the row currently shown, not the one the holder was created for.
        holder.mActivityLikeBean = activityLikeBean;
        holder.tvUserName.setText(activityLikeBean.getUser_item().getUsername());
        // The avatar is drawn from the nested user item's gender, picture and id.
        UserBaseInfoManager.setUserHeader(holder.ivHeader, activityLikeBean.getUser_item().getGender(), activityLikeBean.getUser_item().getPicture(), activityLikeBean.getUser_item().getUsr_id());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return likeBeanList.size();
    }

    class ViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "ivHeader")
        public ImageView ivHeader;
        @BindViewById(id = "tvUserName")
        public TextView tvUserName;

        public ActivityLikeBean mActivityLikeBean;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"lnlRootView"})
        public void onItemClick(View view) {
            // The like is null until the holder's first bind, so a click before that does nothing.
            if (mActivityLikeBean == null) {
                return;
            }
            // A click that Utils.isFastClick reports is dropped, so a rapid double tap does not
            // open the page twice.
            if (Utils.isFastClick()) {
                return;
            }

            // The like's own user id is compared with the cached signed-in user's id; a match
            // opens the own profile page with no extras.
            if (mActivityLikeBean.getUsr_id().equals(CacheUtils.getInstance().getUserBean().getUsr_id())) {
                ActivityUtils.openPage(mContext, "MyProfile");
            } else {
                // For any other user the profile bean is filled from the nested user item and
                // passed under the same "user_profile" key that the comments adapter uses.
                UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                userProfileItemBean.setUsr_id(mActivityLikeBean.getUser_item().getUsr_id());
                userProfileItemBean.setUsername(mActivityLikeBean.getUser_item().getUsername());
                userProfileItemBean.setPicture(mActivityLikeBean.getUser_item().getPicture());
                userProfileItemBean.setGender(mActivityLikeBean.getUser_item().getGender());

                Bundle bundle = new Bundle();
                bundle.putSerializable("user_profile", userProfileItemBean);
                ActivityUtils.openPage(mContext, "UserProfile", bundle);
            }
        }
    }
}
