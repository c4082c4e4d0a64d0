/*
 * Shows the user's own activity posts in a RecyclerView and lets them like a post, open it, or
 * hide it. The adapter keeps the caller's list by reference. onBindViewHolder fills a holder from
 * one bean and stores that bean in the holder, and the holder's click handlers and the network
 * callbacks later read it from there. A like updates the bean and the row at once and sends a
 * request, then undoes both if the request fails. A confirmed delete removes the bean from the
 * shared list and redraws, while the comment, like and detail controls depend on the
 * left_menu_has_acvitiy_item boolean resource.
 */
package com.ralrofen.sociality.myprofile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityUserProfileBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.viewholder.RecycleBaseViewHolder;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.myprofile.R;

import java.util.ArrayList;
import java.util.List;

public class MyProfileActivityFragmentAdapter extends
        RecyclerView.Adapter {

    /**
     * The empty list is replaced in the constructor by the caller's own list object, so removals
     * made here show up in the caller's list, and the caller's changes show up here.
     */
    private List<ActivityUserProfileBean> listActivityBean = new ArrayList<ActivityUserProfileBean>();
    private LayoutInflater mLayoutInflater;
    private Context context;

    public MyProfileActivityFragmentAdapter(Context context, List<ActivityUserProfileBean> listActivityBean) {
        this.context = context;
        this.listActivityBean = listActivityBean;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false takes the row's layout params from the
        // RecyclerView without attaching the row, since attaching is left to the RecyclerView.
        View rootView = mLayoutInflater.inflate(R.layout.activity_item_view, parent, false);
        ActivityViewHolder activityItemViewHolder = new ActivityViewHolder(rootView);
        return activityItemViewHolder;
    }

    /**
     * Holds one row's views plus the bean last bound to it; the delete, detail and like-rollback
     * code use that bean to know which post the row currently shows.
     */
    public class ActivityViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "activity_imageView_avatar")
        public View ivAvatar;

        @BindViewById(id = "activity_imageview_del")
        public ImageView ivDel;
        @BindViewById(id = "activity_textview_del")
        public TextView tvDel;

        @BindViewById(id = "activity_textview_username")
        public TextView tvUsername;
        @BindViewById(id = "activity_textview_title")
        public TextView tvTitle;
        @BindViewById(id = "activity_textview_desc")
        public TextView tvDesc;
        @BindViewById(id = "activity_textview_time")
        public TextView tvTime;
        @BindViewById(id = "activity_imageview_picture")
        public ImageView ivPicture;

        @BindViewById(id = "activity_button_like")
        public LinearLayout lnlLike;

        @BindViewById(id = "activity_textview_comment_cnt")
        public TextView tvCommentCnt;

        @BindViewById(id = "activity_view_divider_line")
        public View vDividerLine;

        @BindViewById(id = "activity_button_comment")
        public LinearLayout lnlComment;

        @BindViewById(id = "activity_view_like_icon")
        public View vLikeIcon;
        @BindViewById(id = "activity_textview_like_cnt")
        public TextView tvLikeCnt;

        @BindViewById(id = "linearLayout_detail")
        public LinearLayout linearLayoutDetail;


        /**
         * Set on every bind, so after recycling it points at the newly shown post; it stays null
         * until the first bind.
         */
        public ActivityUserProfileBean mActivityUserProfileBean;

        /**
         * Receives clicks for the delete icon and the detail area, and picks the branch by
         * comparing the clicked view's id with the R.id values.
         */
        @OnClickEvent(ids = {"activity_imageview_del", "linearLayout_detail"})
        public void onClickEvent(View view) {
            int viewId = view.getId();
            if (viewId == R.id.activity_imageview_del) {
                httpDeleteActivity();
            } else if (viewId == R.id.linearLayout_detail) {
                //Jump to Activity Details
                if (context.getResources().getBoolean(R.bool.left_menu_has_acvitiy_item)) {
                    Bundle bd = new Bundle();
                    bd.putString("activity_id", mActivityUserProfileBean.getActivity_id());
                    ActivityUtils.openPage(context, "ActivityDetails", bd, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        }


        /**
         * The annotated fields are used right after super returns, so the base constructor must
         * already have bound them. The delete controls start hidden, and the comment and like
         * buttons stay hidden for good when activity items are turned off.
         */
        public ActivityViewHolder(View itemView) {
            super(itemView);
            ivDel.setVisibility(View.GONE);
            tvDel.setVisibility(View.GONE);
            if (!itemView.getContext().getResources().getBoolean(R.bool.left_menu_has_acvitiy_item)) {
                lnlComment.setVisibility(View.GONE);
                lnlLike.setVisibility(View.GONE);
            }
        }

        /**
         * Asks for confirmation first; the Cancel listener does nothing, so only Delete has an
         * effect.
         */
        private void httpDeleteActivity() {
            new CustomAlertDialog(context).builder().setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setPositiveButton(R.string.Delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both callbacks of the hide request are empty, so its outcome changes nothing
                    // here.
                    RequestHelper.setActivityHidden(new HttpHelper(), mActivityUserProfileBean.getActivity_id(), new CustomRequestCallBack(context) {
                        @Override
                        public void onSuccess(String result) {
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                        }
                    });
                    // The bean is removed from the shared list as soon as the request is started,
                    // without waiting for a reply, and notifyDataSetChanged redraws every row
                    // because no position is tracked.
                    listActivityBean.remove(mActivityUserProfileBean);
                    notifyDataSetChanged();
                }
            }).show();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ActivityViewHolder instances.
        final ActivityViewHolder viewHolder = (ActivityViewHolder) holder;
        final ActivityUserProfileBean activityBean = listActivityBean.get(position);
        viewHolder.mActivityUserProfileBean = activityBean;

        viewHolder.tvUsername.setText(activityBean.getUsername());
        // A missing picture is passed as an empty PictureBean, so setUserHeader always receives a
        // non-null picture together with gender and user id.
        if (activityBean.getPicture() != null) {
            UserBaseInfoManager.setUserHeader(viewHolder.ivAvatar, activityBean.getGender(), activityBean.getPicture(), activityBean.getUsr_id());
        } else {
            UserBaseInfoManager.setUserHeader(viewHolder.ivAvatar, activityBean.getGender(), new PictureBean(), activityBean.getUsr_id());
        }
        viewHolder.tvTitle.setText(activityBean.getActivity_title());


        // The description is hidden when it is null, empty or exactly "uploaded new photos"; any
        // other text is shown.
        if (activityBean.getActivity_desc() != null
                && !"".equals(activityBean.getActivity_desc())
                && !"uploaded new photos".equals(activityBean.getActivity_desc())) {
            viewHolder.tvDesc.setVisibility(View.VISIBLE);
            viewHolder.tvDesc.setText(activityBean.getActivity_desc());
        } else {
            viewHolder.tvDesc.setVisibility(View.GONE);
        }

        viewHolder.tvTime.setVisibility(View.GONE);

        // Only the first entry of new_images is displayed, and an empty list hides the picture
        // view.
        PictureBean pictureBean = null;
        if (activityBean.getNew_images().size() > 0) {
            pictureBean = activityBean.getNew_images().get(0);
        }

        if (pictureBean != null) {
            viewHolder.ivPicture.setVisibility(View.VISIBLE);
            UserBaseInfoManager.displayImgGravity(viewHolder.ivPicture, pictureBean.getPicture(), context);
        } else {
            viewHolder.ivPicture.setVisibility(View.GONE);
        }

        // Only the value "1" counts as liked. Any other value re-enables the like controls.
        if ("1".equals(activityBean.getLiked())) {
            viewHolder.vLikeIcon.setEnabled(false);
        } else {
            viewHolder.vLikeIcon.setEnabled(true);
            viewHolder.tvLikeCnt.setEnabled(true);
            viewHolder.lnlLike.setEnabled(true);
        }

        // A null or empty count shows blank text, not "0".
        if (!TextUtils.isEmpty(activityBean.getLike_cnt())) {
            viewHolder.tvLikeCnt.setText(activityBean.getLike_cnt());
        } else {
            viewHolder.tvLikeCnt.setText("");
        }


        // The count shown is the size of the comment list, so three comments show "3" and none
        // shows blank text.
        int commentListCnt = activityBean.getComment_list().size();
        if (commentListCnt > 0) {
            viewHolder.tvCommentCnt.setText(commentListCnt + "");
            viewHolder.vDividerLine.setVisibility(View.GONE);
        } else {
            viewHolder.tvCommentCnt.setText("");
            viewHolder.vDividerLine.setVisibility(View.GONE);
        }


        // A new listener is set on each bind so that it captures this bind's bean and holder.
        viewHolder.lnlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three like controls are disabled before anything else, so a second tap
                // cannot send another like.
                viewHolder.vLikeIcon.setEnabled(false);
                viewHolder.tvLikeCnt.setEnabled(false);
                viewHolder.lnlLike.setEnabled(false);

                // For the id "temp_id" the count, the liked flag and the request are all skipped,
                // and the controls stay disabled.
                if(!activityBean.getActivity_id().equals("temp_id")){
                    // The count rises locally before the server answers, e.g. "4" becomes "5" and
                    // a blank count becomes "1".
                    if (TextUtils.isEmpty(activityBean.getLike_cnt())) {
                        activityBean.setLike_cnt("1");
                    } else {
                        activityBean.setLike_cnt((Integer.parseInt(activityBean.getLike_cnt()) + 1) + "");
                    }
                    activityBean.setLiked("1");
                    viewHolder.tvLikeCnt.setText(activityBean.getLike_cnt());

                    RequestParams params = new RequestParams();
                    params.addBodyParameter("activity_id", activityBean.getActivity_id());
                    RequestHelper.postActivityLike(new HttpHelper(), activityBean.getActivity_id(), new CustomRequestCallBack(context) {
                        @Override
                        public void onSuccess(String result) {
                        }

                        // On an error reply the local like is undone: liked goes back to "0" and
                        // the count drops by one, e.g. "5" back to "4".
                        @Override
                        public void onError(ErrorBean errorBean) {
                            activityBean.setLiked("0");

                            if (activityBean.getLike_cnt() != null) {
                                activityBean.setLike_cnt((Integer.parseInt(activityBean.getLike_cnt()) - 1) + "");
                            }
                            // The bean is always corrected, but the row is only updated if the
                            // holder still shows this bean; a holder recycled for another post in
                            // the meantime is left alone.
                            if (viewHolder.mActivityUserProfileBean == activityBean) {
                                viewHolder.vLikeIcon.setEnabled(true);
                                viewHolder.tvLikeCnt.setEnabled(true);
                                viewHolder.lnlLike.setEnabled(true);
                                viewHolder.tvLikeCnt.setText(activityBean.getLike_cnt());
                            }
                        }

                        // A transport failure gets the same rollback as an error reply, run after
                        // the base class's own failure handling.
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                            activityBean.setLiked("0");

                            if (activityBean.getLike_cnt() != null) {
                                activityBean.setLike_cnt((Integer.parseInt(activityBean.getLike_cnt()) - 1) + "");
                            }
                            if (viewHolder.mActivityUserProfileBean == activityBean) {
                                viewHolder.vLikeIcon.setEnabled(true);
                                viewHolder.tvLikeCnt.setEnabled(true);
                                viewHolder.lnlLike.setEnabled(true);
                                viewHolder.tvLikeCnt.setText(activityBean.getLike_cnt());
                            }
                        }
                    });
                }

            }
        });

        viewHolder.lnlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same resource gate as the detail area, but opens the page without the
                // NEW_TASK flag.
                if (context.getResources().getBoolean(R.bool.left_menu_has_acvitiy_item)) {
                    Bundle bd = new Bundle();
                    bd.putString("activity_id", activityBean.getActivity_id());
                    ActivityUtils.openPage(context, "ActivityDetails", bd);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id shifts when a row above it is removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so after a delete it drops by one.
        return listActivityBean.size();
    }

}
