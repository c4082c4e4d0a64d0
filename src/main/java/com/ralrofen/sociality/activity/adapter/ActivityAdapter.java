/*
 * Feeds a RecyclerView of activity posts: each row shows the poster's name and avatar, a title, an
 * optional description and first image, a like control with its count, and a preview of the
 * comments drawn by ActivityCommentsAdapter in an inner ListView. onBindViewHolder reads one
 * ActivityItemBean from the list given to the constructor and wires every click handler for that
 * row. A like updates the bean and the row at once, then posts to the server and rolls back on
 * error, using isBoundTo so it only touches the row if that row still shows the bean. Deleting
 * removes the bean from the caller's own list and redraws the adapter. Title and username taps
 * open profile pages, which needs the context to be a BaseActivity.
 */
package com.ralrofen.sociality.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityCommentBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityItemBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.widget.DeleteDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one activity_item_view row per ActivityItemBean; the row count always follows the size of
 * the shared list.
 */
public class ActivityAdapter extends RecyclerView.Adapter {
    /**
     * Set through setClickListener and told the holder's position when a whole row is tapped; may
     * stay null.
     */
    private OnRecyclerViewClickListener onRecyclerViewClickListener;
    private Context mContext = null;
    /**
     * Holds the first new image of the row being bound; it is reassigned on every bind.
     */
    PictureBean pictureBean = null;
    /**
     * Keeps the caller's list reference, so a removal on delete is seen by the caller too and
     * getItemCount follows its size.
     */
    private List<ActivityItemBean> activitItemListBean = new ArrayList<ActivityItemBean>();
    private List<ActivityCommentBean> activityListComments = new ArrayList<ActivityCommentBean>();
    int state;
    private LayoutInflater layoutInflater;
    /**
     * Replaced on every bind, so each row's comment ListView gets its own adapter instance.
     */
    private ActivityCommentsAdapter adapter;
    /**
     * The inflater is created once here and reused for every row.
     */
    public ActivityAdapter(Context context, int state, List<ActivityItemBean> mListBean) {
        this.mContext = context;
        this.state = state;
        this.activitItemListBean = mListBean;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ActivityItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML root's layout params are not applied; the explicit
        // MATCH_PARENT width and WRAP_CONTENT height keep each row full width.
        View rootView = layoutInflater.inflate(R.layout.activity_item_view, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(lp);
        return new ActivityItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final ActivityItemViewHolder holder = (ActivityItemViewHolder) viewHolder;
        // Recorded for isBoundTo and the whole-row click; it is rewritten on every rebind, so it
        // tracks what this recycled holder currently shows.
        holder.position = position;
        final ActivityItemBean activityBean = activitItemListBean.get(position);

        holder.activityTextViewUsername.setText(activityBean.getUsername());
        String title = activityBean.getActivity_title();
        // Photo-upload activities get a fixed localized title instead of the server text, and the
        // same substring test hides the description below; title must be non-null here.
        if (title.contains("new photo")) {
            holder.activityTextViewTitle.setText(R.string.Upload_a_new_photo_activity);
        } else {
            holder.activityTextViewTitle.setText(title);
        }
        // A missing picture is replaced by an empty PictureBean, so setUserHeader always receives
        // a non-null picture object.
        if (activityBean.getPicture() != null) {
            UserBaseInfoManager.setUserHeader(holder.activityViewAvatar,
                    activityBean.getGender(),
                    activityBean.getPicture(),
                    activityBean.getUsr_id());
        } else {
            UserBaseInfoManager.setUserHeader(holder.activityViewAvatar,
                    activityBean.getGender(),
                    new PictureBean(),
                    activityBean.getUsr_id());
        }

        if (activityBean.getActivity_desc() != null && !"".equals(activityBean.getActivity_desc()) && !title.contains("new photo")) {
            holder.activityTextViewDesc.setVisibility(View.VISIBLE);
            holder.activityTextViewDesc.setText(activityBean.getActivity_desc());
        } else {
            holder.activityTextViewDesc.setVisibility(View.GONE);
        }

        // The time view is hidden for every item.
        holder.activityTextViewTime.setVisibility(View.GONE);

        // Only the first entry of new_images is displayed, so three images show only index 0; a
        // null or empty list hides the image view.
        if (activityBean.getNew_images() != null) {
            pictureBean = activityBean.getNew_images().size() > 0 ? activityBean.getNew_images().get(0) : null;
        } else {
            pictureBean = null;
        }

        if (pictureBean != null) {
            holder.activityImageView.setVisibility(View.VISIBLE);
            UserBaseInfoManager.displayImgGravity(holder.activityImageView, pictureBean.getPicture(), mContext);
        } else {
            holder.activityImageView.setVisibility(View.GONE);
        }

        // LIKE
        holder.activityLinearLayoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three like controls are disabled together so another tap cannot send a
                // second like while this one is pending.
                holder.activityViewLikeIcon.setEnabled(false);
                holder.activityTextviewLikeCnt.setEnabled(false);
                holder.activityLinearLayoutLike.setEnabled(false);
                // Activities not yet saved to the server cannot be liked
                if (!activityBean.getActivity_id().equals("temp_id")) {
                    // Optimistic increment on the string count: an empty count becomes "1" and "4"
                    // becomes "5"; the value must parse as an integer.
                    if (TextUtils.isEmpty(activityBean.getLike_cnt())) {
                        activityBean.setLike_cnt("1");
                    } else {
                        activityBean.setLike_cnt(Integer.parseInt(activityBean.getLike_cnt()) + 1 + "");
                    }
                    activityBean.setLiked("1");
                    holder.activityTextviewLikeCnt.setText(activityBean.getLike_cnt());

                    RequestParams params = new RequestParams();
                    params.addBodyParameter("activity_id", activityBean.getActivity_id());

                    // onSuccess does nothing because the row already shows the liked state and the
                    // new count set above.
                    RequestHelper.postActivityLike(new HttpHelper(), activityBean.getActivity_id(), new CustomRequestCallBack(mContext) {
                        @Override
                        public void onSuccess(String result) {

                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            // Undoes the optimistic update: "5" goes back to "4", and a like that
                            // started from an empty count ends at "0", which the next bind shows
                            // as blank.
                            activityBean.setLiked("0");
                            if (activityBean.getLike_cnt() != null) {
                                activityBean.setLike_cnt(Integer.parseInt(activityBean.getLike_cnt()) - 1 + "");
                            }
                            // The holder may have been recycled for another item while the request
                            // ran; the bean is rolled back either way, but the controls and count
                            // text are restored only if the holder still shows this bean.
                            if (isBoundTo(holder, activityBean)) {
                                holder.activityViewLikeIcon.setEnabled(true);
                                holder.activityTextviewLikeCnt.setEnabled(true);
                                holder.activityLinearLayoutLike.setEnabled(true);
                                holder.activityTextviewLikeCnt.setText(activityBean.getLike_cnt());
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Same rollback as onError, done after calling the base onFailure.
                            super.onFailure(error, msg);
                            activityBean.setLiked("0");
                            if (activityBean.getLike_cnt() != null) {
                                activityBean.setLike_cnt(Integer.parseInt(activityBean.getLike_cnt()) - 1 + "");
                            }
                            if (isBoundTo(holder, activityBean)) {
                                holder.activityViewLikeIcon.setEnabled(true);
                                holder.activityTextviewLikeCnt.setEnabled(true);
                                holder.activityLinearLayoutLike.setEnabled(true);
                                holder.activityTextviewLikeCnt.setText(activityBean.getLike_cnt());
                            }
                        }
                    });

                }
            }
        });

        //liked
        if (StringUtils.isNotEmpty(activityBean.getLiked()) && activityBean.getLiked().equals("1")) {
            // An already liked bean keeps all like controls disabled, the same state the click
            // handler leaves them in, so it cannot be liked twice from this row.
            holder.activityViewLikeIcon.setEnabled(false);
            holder.activityTextviewLikeCnt.setEnabled(false);
            holder.activityLinearLayoutLike.setEnabled(false);
        } else {
            holder.activityViewLikeIcon.setEnabled(true);
            holder.activityTextviewLikeCnt.setEnabled(true);
            holder.activityLinearLayoutLike.setEnabled(true);

        }

        // A count of "0" or an empty count shows blank text rather than a number.
        if (StringUtils.isNotEmpty(activityBean.getLike_cnt()) && !activityBean.getLike_cnt().equals("0")) {
            holder.activityTextviewLikeCnt.setText(activityBean.getLike_cnt());
        } else {
            holder.activityTextviewLikeCnt.setText("");
        }


        holder.activityLinearLayoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment button opens the details page with is_comment_button_pressed set;
                // tapping a previewed comment below opens the same page without that flag.
                Bundle bd = new Bundle();
                bd.putString("activity_id", activityBean.getActivity_id());
                bd.putBoolean("is_comment_button_pressed", true);
                ActivityUtils.openPage(mContext, "ActivityDetails", bd);
            }
        });

        // The count and divider come from the full comment list size; the divider shows only when
        // there is at least one comment.
        if (activityBean.getComment_list() != null) {
            int comment_list_cnt = activityBean.getComment_list().size();
            if (comment_list_cnt > 0) {
                holder.activityTextviewCommentCnt.setText(comment_list_cnt + "");
                holder.activityViewDividerLine.setVisibility(View.VISIBLE);
            } else {
                holder.activityTextviewCommentCnt.setText("");
                holder.activityViewDividerLine.setVisibility(View.GONE);
            }
            activityListComments = activityBean.getComment_list();
            adapter = new ActivityCommentsAdapter(mContext, activityListComments);
            holder.activityListViewComment.setAdapter(adapter);
        }
        // A null comment list is treated as empty, so the preview ListView gets zero rows.
        activityListComments = activityBean.getComment_list() != null ? activityBean.getComment_list() : new ArrayList<ActivityCommentBean>();
        if (activityListComments.size() > 3) {
            // Show the first three comments; the null entry becomes the "View more comments..." row
            List<ActivityCommentBean> listCommentBeans = new ArrayList<ActivityCommentBean>();
            // For example, seven comments give a four-row preview: comments 0, 1 and 2, then the
            // null entry that ActivityCommentsAdapter draws as the more row.
            listCommentBeans.add(activityListComments.get(0));
            listCommentBeans.add(activityListComments.get(1));
            listCommentBeans.add(activityListComments.get(2));
            listCommentBeans.add(null);
            adapter = new ActivityCommentsAdapter(mContext, listCommentBeans);
        } else {
            adapter = new ActivityCommentsAdapter(mContext, activityListComments);
        }
        holder.activityListViewComment.setAdapter(adapter);

        holder.activityImageViewDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the user confirms in DeleteDialog.
                DeleteDialog deleteDialog = new DeleteDialog(mContext);
                deleteDialog.setOnConfirmClickExtendListener(new DeleteDialog.onClickExtendListener() {
                    @Override
                    public void onClickExtend() {
                        final RequestParams requestParams = new RequestParams();
                        // The request is sent with no callback, and the item is removed locally
                        // right away without waiting for the server's answer.
                        requestParams.addBodyParameter("activity_id", activityBean.getActivity_id());
                        HttpHelper httpHelper = new HttpHelper();
                        httpHelper.get(86, requestParams, null);
                        activitItemListBean.remove(position);
                        // notifyDataSetChanged rebinds every row, which also rewrites the
                        // positions stored in the remaining holders.
                        ActivityAdapter.this.notifyDataSetChanged();
                        deleteDialog.cancel();
                    }
                });
                deleteDialog.show();
            }
        });

        holder.activityListViewComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bd = new Bundle();
                bd.putString("activity_id", activityBean.getActivity_id());
                ActivityUtils.openPage(mContext, "ActivityDetails", bd);
            }
        });

        holder.linearlayoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts by the logged-in user cached in CacheUtils open MyProfile; other posts
                // open UserProfile with a profile bean built from the activity's user fields and
                // CLEAR_TOP; mContext must be a BaseActivity for the cast.
                if (CacheUtils.getInstance().getUserBean().getUsr_id().equals(activityBean.getUsr_id())) {
                    ((BaseActivity) mContext).openPage("MyProfile");
                } else {
                    UserProfileItemBean upib = new UserProfileItemBean();
                    upib.setUsr_id(activityBean.getUsr_id());
                    upib.setUsername(activityBean.getUsername());
                    upib.setGender(activityBean.getGender());
                    upib.setPicture(activityBean.getPicture());
                    Bundle bd = new Bundle();
                    bd.putSerializable("user_profile", upib);
                    ((BaseActivity) mContext).openPage("UserProfile", bd, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
        });
    }

    private boolean isBoundTo(ActivityItemViewHolder holder, ActivityItemBean bean) {
        // True only if the holder's last bound position is still in range and holds this exact
        // bean by reference; after a delete or a rebind to another item it returns false.
        return holder.position < activitItemListBean.size() && activitItemListBean.get(holder.position) == bean;
    }

    public void setClickListener(OnRecyclerViewClickListener onRecyclerViewClickListener) {
        this.onRecyclerViewClickListener = onRecyclerViewClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an item is removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.activitItemListBean.size();
    }

    /**
     * Caches the row's views once per inflated layout, and the whole row also acts as a click
     * target.
     */
    class ActivityItemViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {

        TextView activityTextViewUsername;
        TextView activityTextViewTitle;
        View activityViewAvatar;
        ImageView activityImageView;
        TextView activityTextViewDesc;
        TextView activityTextViewTime;
        ImageView activityImageViewDel;
        LinearLayout activityLinearLayoutLike;
        LinearLayout activityLinearLayoutComment;
        View activityViewLikeIcon;
        ListView activityListViewComment;
        View activityViewDividerLine;
        TextView activityTextViewDel;
        TextView activityTextviewLikeCnt;
        TextView activityTextviewCommentCnt;
        RelativeLayout linearlayoutTitle;
        /**
         * Adapter position at the last bind; onBindViewHolder sets it, and onClick and isBoundTo
         * read it.
         */
        int position;

        public ActivityItemViewHolder(View itemView) {
            super(itemView);
            activityTextViewUsername = (TextView) itemView.findViewById(R.id.activity_textview_username);
            activityTextViewTitle = (TextView) itemView.findViewById(R.id.activity_textview_title);
            activityViewAvatar = itemView.findViewById(R.id.activity_imageView_avatar);
            activityImageView = (ImageView) itemView.findViewById(R.id.activity_imageview_picture);
            activityTextViewDesc = (TextView) itemView.findViewById(R.id.activity_textview_desc);
            activityTextViewTime = (TextView) itemView.findViewById(R.id.activity_textview_time);
            activityImageViewDel = (ImageView) itemView.findViewById(R.id.activity_imageview_del);
            activityLinearLayoutLike = (LinearLayout) itemView.findViewById(R.id.activity_button_like);
            activityLinearLayoutComment = (LinearLayout) itemView.findViewById(R.id.activity_button_comment);
            activityViewLikeIcon = itemView.findViewById(R.id.activity_view_like_icon);
            activityListViewComment = (ListView) itemView.findViewById(R.id.activity_listview_comments);
            activityViewDividerLine = itemView.findViewById(R.id.activity_view_divider_line);
            activityTextViewDel = (TextView) itemView.findViewById(R.id.activity_textview_del);
            activityTextviewLikeCnt = (TextView) itemView.findViewById(R.id.activity_textview_like_cnt);
            activityTextviewCommentCnt = (TextView) itemView.findViewById(R.id.activity_textview_comment_cnt);
            linearlayoutTitle = (RelativeLayout) itemView.findViewById(R.id.linearlayout_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The bound position is forwarded only when a listener has been set.
            if (onRecyclerViewClickListener != null) {
                onRecyclerViewClickListener.onItemClick(position);
            }
        }
    }

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnRecyclerViewClickListener {
        void onItemClick(int position);
    }
}
