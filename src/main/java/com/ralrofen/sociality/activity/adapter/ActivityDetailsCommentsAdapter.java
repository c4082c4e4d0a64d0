/*
 * Lists every comment on the activity details page in a ListView, showing "username:" and the text
 * on each row and opening a profile when the name is tapped. Unlike ActivityCommentsAdapter it has
 * no null more-row marker, so every entry must be a non-null comment with a user item. Views are
 * reused through a ViewHolder kept in the view tag.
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

public class ActivityDetailsCommentsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater mLayoutInflater;
    /**
     * Overwritten on every getView with the row being drawn; the click handler does not read it.
     */
    ActivityCommentBean activityCommentBean ;
    List<ActivityCommentBean> listActivityComment = new ArrayList<ActivityCommentBean>();

    public ActivityDetailsCommentsAdapter(Context context, List<ActivityCommentBean> listActivityComment) {
        this.context = context;
        this.listActivityComment = listActivityComment;
        mLayoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return listActivityComment.size();
    }

    @Override
    public Object getItem(int position) {
        return listActivityComment.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new view is inflated only when no recycled view is offered; otherwise the holder from
        // the tag is reused.
        if(convertView == null){
            viewHolder= new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.activity_item_details_comment, null);
            viewHolder.textViewUsername = (TextView)convertView.findViewById(R.id.textview_username);
            viewHolder.textViewContent = (TextView) convertView.findViewById(R.id.textview_content);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        activityCommentBean = listActivityComment.get(position);
        // The user item is read without a null check, so each comment must carry one when drawn.
        viewHolder.textViewUsername.setText(activityCommentBean.getUser_item().getUsername()+":");
        viewHolder.textViewContent.setText(activityCommentBean.getText());
        viewHolder.textViewUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list again at click time with the position the row was bound for, so
                // the profile opened matches the list's current entry at that position.
                ActivityCommentBean clickedComment = listActivityComment.get(position);
                if (clickedComment.getUser_item() != null) {
                    // Own comments open MyProfile; others open UserProfile with a bean built from
                    // the commenter's fields and CLEAR_TOP, which needs context to be a
                    // BaseActivity.
                    if(CacheUtils.getInstance().getUserBean().getUsr_id().equals(clickedComment.getUser_item().getUsr_id())){
                        ((BaseActivity) context).openPage("MyProfile");
                    } else {
                        UserProfileItemBean upib = new UserProfileItemBean();
                        upib.setUsr_id(clickedComment.getUser_item().getUsr_id());
                        upib.setUsername(clickedComment.getUser_item().getUsername());
                        upib.setGender(clickedComment.getUser_item().getGender());
                        upib.setPicture(clickedComment.getUser_item().getPicture());
                        Bundle bd = new Bundle();
                        bd.putSerializable("user_profile", upib);
                        ((BaseActivity) context).openPage("UserProfile", bd, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder{
        TextView textViewUsername;
        TextView textViewContent;
    }

}
