/*
 * Supplies the comment preview rows for the ListView inside each ActivityAdapter row. A null entry
 * in the list is drawn as a "View more comments..." row with an empty name and no name click. Any
 * other entry shows "username:" and its text, and tapping the name opens the own profile or that
 * user's profile. Views are reused through a ViewHolder stored as the view tag.
 */
package com.ralrofen.sociality.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.bean.activity.ActivityCommentBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityCommentsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater mLayoutInflater;
    List<ActivityCommentBean> listActivityComment = new ArrayList<ActivityCommentBean>();

    /**
     * The list is used as given and must not be null, since getCount reads its size directly;
     * ActivityAdapter always passes a non-null list.
     */
    public ActivityCommentsAdapter(Context context, List<ActivityCommentBean> listActivityComment) {
        this.context = context;
        this.listActivityComment = listActivityComment;
        mLayoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listActivityComment.size();
    }

    @Override
    public Object getItem(int position) {
        // May return null for the more-row entry.
        return listActivityComment.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // A new view is inflated only when the ListView offers none to recycle; otherwise the
        // holder cached in the tag saves the findViewById lookups.
        if(convertView == null){
            viewHolder= new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.activity_item_comment, null);
            viewHolder.textViewUsername = (TextView)convertView.findViewById(R.id.textview_username);
            viewHolder.textViewContent = (TextView) convertView.findViewById(R.id.textview_content);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final ActivityCommentBean activityCommentBean = listActivityComment.get(position);
        // A null entry marks the "View more comments..." row
        if(activityCommentBean==null){
            viewHolder.textViewUsername.setText("");
            // Clearing the listener matters because a recycled view may still carry the name
            // listener from a real comment.
            viewHolder.textViewUsername.setOnClickListener(null);
            viewHolder.textViewContent.setText("View more comments...");
        }else {
            // Non-null entries need a non-null user item here; the null check inside the click
            // handler runs only at tap time.
            viewHolder.textViewUsername.setText(activityCommentBean.getUser_item().getUsername()+":");
            viewHolder.textViewUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activityCommentBean.getUser_item() != null) {
                        // Comparing against the cached logged-in user's id picks the own profile
                        // page; other users open UserProfile with CLEAR_TOP, and context must be a
                        // BaseActivity for the cast.
                        if (CacheUtils.getInstance().getUserBean().getUsr_id().equals(activityCommentBean.getUser_item().getUsr_id())){
                            ((BaseActivity) context).openPage("MyProfile");
                        } else {
                            UserProfileItemBean upib = new UserProfileItemBean();
                            upib.setUsr_id(activityCommentBean.getUser_item().getUsr_id());
                            upib.setUsername(activityCommentBean.getUser_item().getUsername());
                            upib.setGender(activityCommentBean.getUser_item().getGender());
                            upib.setPicture(activityCommentBean.getUser_item().getPicture());
                            Bundle bd = new Bundle();
                            bd.putSerializable("user_profile", upib);
                            ((BaseActivity) context).openPage("UserProfile", bd, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    }
                }
            });

            viewHolder.textViewContent.setText(activityCommentBean.getText());
        }

        return convertView;
    }

    class ViewHolder{
        TextView textViewUsername;
        TextView textViewContent;
    }

}
