/*
 * Shows up to maxNum comments in a list, each row with the commenter's name and then the comment
 * text. The constructor trims the list once. getView fills a recycled row and sets the name view
 * to open a profile. OpenUserProfileItemBean picks the own-profile page or another user's page by
 * comparing ids with the cached signed-in user.
 */
package com.ralrofen.sociality.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.lib.bean.activity.ActivityCommentBean;
import com.ralrofen.sociality.lib.bean.activity.OtherUserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.util.List;

public class ActivityItemCommentsAdapter extends BaseAdapter {
    private Context mContext;
    private List<ActivityCommentBean> commentList;
    private LayoutInflater mlayoutInflater;
    private int maxNum = 0;

    /**
     * Keeps at most maxNum comments: with maxNum 3, a list of 5 gives the first 3 rows and a list
     * of 2 gives both. subList returns a view backed by the passed list, so adding or removing
     * items in that list later can invalidate it.
     */
    public ActivityItemCommentsAdapter(Context context, List<ActivityCommentBean> list, int maxNum) {
        mContext = context;
        this.maxNum = maxNum;
        if (this.maxNum <= list.size()) {
            commentList = list.subList(0, this.maxNum);
        } else {
            commentList = list;
        }
        mlayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only when there is no view to recycle; the Holder kept in its tag
        // saves the view lookups when the row is reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = mlayoutInflater.inflate(R.layout.item_activity_comment, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_username);
            holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_item_msg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_name.setText(commentList.get(position).getUser_item().getUsername() + ":");
        // The message repeats the user name as an invisible prefix so the name view can overlay it
        SpannableStringBuilder builder = new SpannableStringBuilder(commentList.get(position).getUser_item().getUsername() + ":");
        ForegroundColorSpan alphaSpan = new ForegroundColorSpan(Color.argb(0, 0, 0, 0));
        // The span is set before the text is appended, so it covers only the name and colon: for
        // user "amy" and text "hi" the message reads "amy: hi" with "amy:" fully transparent.
        builder.setSpan(alphaSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(" " + commentList.get(position).getText());
        holder.tv_msg.setText(builder);
        // A new listener is set on every bind and captures this position, so a recycled name view
        // opens the user of the row it now shows.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenUserProfileItemBean(commentList.get(position).getUser_item());
            }
        });
        return convertView;
    }

    public final class Holder {
        public TextView tv_name;
        public TextView tv_msg;
    }

    /**
     * A commenter whose id equals the cached signed-in user's id opens the own profile page with
     * no extras. Anyone else gets a UserProfileItemBean holding name, id, picture and gender,
     * passed as a serializable under "user_profile".
     */
    private void OpenUserProfileItemBean(OtherUserBean userdata) {
        if (CacheUtils.getInstance().getUserBean().getUsr_id().equals(userdata.getUsr_id())) {
            ActivityUtils.openPage(mContext, "MyProfile");
        } else {
            UserProfileItemBean itemBean = new UserProfileItemBean();
            itemBean.setUsername(userdata.getUsername());
            itemBean.setUsr_id(userdata.getUsr_id());
            itemBean.setPicture(userdata.getPicture());
            itemBean.setGender(userdata.getGender());
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_profile", itemBean);
            ActivityUtils.openPage(mContext, "UserProfile", bundle);
        }
    }

}
