/*
 * Binds a RecyclerView of full activity comments, each row showing the commenter's name, the
 * comment text and an avatar taken from the comment's user item. Tapping a row's content area
 * hands that comment bean to the OnItemSelectListener, if one is set. The list reference is kept
 * as given, so changes to it appear once the caller notifies the adapter.
 */
package com.ralrofen.sociality.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.lib.bean.activity.ActivityCommentBean;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;

import java.util.List;

public class ActivityCommentListAdapter extends RecyclerView.Adapter {

    private Context mContext = null;
    private List<ActivityCommentBean> activityCommentList;
    /**
     * Set through setOnItemSelectListener; while it is null, row taps are ignored.
     */
    public OnItemSelectListener onItemSelectListener;

    public ActivityCommentListAdapter(Context context, List<ActivityCommentBean> activityCommentList) {
        this.mContext = context;
        this.activityCommentList = activityCommentList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching keeps the item layout's own layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_comment_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Each comment needs a non-null user item, because name, gender, picture and user id are
        // read from it without checks.
        final ActivityCommentBean item = activityCommentList.get(position);
        myViewHolder.textview_username.setText(item.getUser_item().getUsername());
        myViewHolder.tv_comment_text.setText(item.getText());
        // Only the content area is clickable, and the listener is looked up at tap time, so a
        // listener set after binding still receives taps.
        myViewHolder.itemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemClick(item);
                }
            }
        });
        UserBaseInfoManager.setUserHeader(myViewHolder.avatar, item.getUser_item().getGender(), item.getUser_item().getPicture(),
                item.getUser_item().getUsr_id());
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return activityCommentList == null ? 0 : activityCommentList.size();
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textview_username;
        public TextView tv_comment_text;
        public ImageView avatar;
        public RelativeLayout itemContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            textview_username = (TextView) itemView.findViewById(R.id.textview_username);
            tv_comment_text = (TextView) itemView.findViewById(R.id.tv_comment_text);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            itemContent = (RelativeLayout) itemView.findViewById(R.id.item_content);
        }
    }

    /**
     * Callbacks receive the comment bean itself rather than a position.
     */
    public interface OnItemSelectListener {
        void onItemLongClick(ActivityCommentBean comment);

        void onItemClick(ActivityCommentBean comment);
    }
}
