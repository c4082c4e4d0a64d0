/*
 * Binds profile activity entries to RecyclerView rows that show the author avatar, title, optional
 * description, first new image, and like and comment counts. Each bind also attaches click
 * handlers. Delete asks for confirmation, sends a hide request and removes the entry locally. Like
 * updates the bean and the row at once, posts the like, and rolls back on error or failure.
 * Comment and detail open the details page when a resource flag allows it. The constructor keeps
 * the caller's list reference, so removals here change that list.
 */
package com.ralrofen.sociality.userprofile.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.ralrofen.sociality.userprofile.R;

import java.util.ArrayList;
import java.util.List;

public class UserProfileActivityFragmentAdapter extends RecyclerView.Adapter<UserProfileActivityViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<ActivityUserProfileBean> listActivityBean = new ArrayList<>();
    private Context context;
    /**
     * When 1, bound rows show the delete icon, which the holder hides by default.
     */
    private int state;

    public UserProfileActivityFragmentAdapter(Context context, int state, List<ActivityUserProfileBean> listActivityBean) {
        super();
        this.context = context;
        this.state = state;
        this.listActivityBean = listActivityBean;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public UserProfileActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = mLayoutInflater.inflate(R.layout.activity_item_view, parent, false);
        final UserProfileActivityViewHolder activityItemViewHolder = new UserProfileActivityViewHolder(rootView);

        return activityItemViewHolder;
    }

    @Override
    public void onBindViewHolder(final UserProfileActivityViewHolder holder, final int position) {

        // This only switches the icon on; the holder's constructor starts it as GONE.
        if (state == 1) {
            holder.mImageViewDel.setVisibility(View.VISIBLE);
        }

        final ActivityUserProfileBean activityBean = listActivityBean.get(position);
        holder.mTextViewUsername.setText(activityBean.getUsername());
        // A missing picture is replaced by an empty PictureBean, so setUserHeader always receives
        // a non-null bean together with gender and user id.
        if (activityBean.getPicture() != null) {
            UserBaseInfoManager.setUserHeader(holder.mImageViewAvatar, activityBean.getGender(), activityBean.getPicture(), activityBean.getUsr_id());
        } else {
            UserBaseInfoManager.setUserHeader(holder.mImageViewAvatar, activityBean.getGender(), new PictureBean(), activityBean.getUsr_id());
        }
        holder.mTextViewTitle.setText(activityBean.getActivity_title());
        // The description is hidden when it is null, empty, or exactly uploaded new photos.
        if (activityBean.getActivity_desc() != null && !"".equals(activityBean.getActivity_desc()) && !"uploaded new photos".equals(activityBean.getActivity_desc())) {
            holder.mTextViewDesc.setVisibility(View.VISIBLE);
            holder.mTextViewDesc.setText(activityBean.getActivity_desc());
        } else {
            holder.mTextViewDesc.setVisibility(View.GONE);
        }
        holder.mTextViewTime.setVisibility(View.GONE);
        PictureBean pictureBean = null;
        // Only the first new image is shown, and an empty list hides the image view. getNew_images
        // must not return null here.
        if (activityBean.getNew_images().size() > 0) {
            pictureBean = activityBean.getNew_images().get(0);
        }
        if (pictureBean != null) {
            holder.mImageView.setVisibility(View.VISIBLE);
            UserBaseInfoManager.displayImgGravity(holder.mImageView, pictureBean.getPicture(), context);
        } else {
            holder.mImageView.setVisibility(View.GONE);
        }

        // A liked value of 1 disables the icon, count and button so this row cannot send the like
        // again. Any other value re-enables them, which matters because a recycled holder may
        // still carry another entry's state.
        if ("1".equals(activityBean.getLiked())) {
            holder.mViewLikeIcon.setEnabled(false);
            holder.mTextviewLikeCnt.setEnabled(false);
            holder.mLinearLayoutLike.setEnabled(false);
        } else {
            holder.mViewLikeIcon.setEnabled(true);
            holder.mTextviewLikeCnt.setEnabled(true);
            holder.mLinearLayoutLike.setEnabled(true);
        }
        if (!TextUtils.isEmpty(activityBean.getLike_cnt())) {
            holder.mTextViewLikeCnt.setText(activityBean.getLike_cnt());
        } else {
            holder.mTextViewLikeCnt.setText("");
        }
        // The comment count is the size of the loaded comment list; zero shows blank text.
        int commentListCnt = activityBean.getComment_list().size();
        if (commentListCnt > 0) {
            holder.mTextViewCommentCnt.setText("" + commentListCnt);
            holder.mViewDividerLine.setVisibility(View.GONE);
        } else {
            holder.mTextViewCommentCnt.setText("");
            holder.mViewDividerLine.setVisibility(View.GONE);
        }
        holder.mImageViewDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomAlertDialog(context).builder()
                        .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }
                        ).setPositiveButton(R.string.Delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hide request's callbacks do nothing, and the entry is removed below
                        // straight away without waiting for the server.
                        RequestHelper.setActivityHidden(new HttpHelper(), activityBean.getActivity_id(), new CustomRequestCallBack(context) {
                            @Override
                            public void onSuccess(String result) {
                            }

                            @Override
                            public void onError(ErrorBean errorBean) {
                            }
                        });
                        //notify delete item
                        listActivityBean.remove(position);
                        //刷新
                        notifyDataSetChanged();
                    }
                }
                ).show();
            }
        });

        //Like
        holder.mLinearLayoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is disabled first to block repeat taps. A temp_id entry returns here, so
                // it stays disabled and no request is sent.
                holder.mViewLikeIcon.setEnabled(false);
                holder.mTextviewLikeCnt.setEnabled(false);
                holder.mLinearLayoutLike.setEnabled(false);
                if (activityBean.getActivity_id().equals("temp_id")) {
                    return;
                }
                // Optimistic update: an empty count becomes 1, and otherwise for example 4 becomes
                // 5. A non-numeric count makes Integer.parseInt throw NumberFormatException.
                if (TextUtils.isEmpty(activityBean.getLike_cnt())) {
                    activityBean.setLike_cnt("1");
                } else {
                    activityBean.setLike_cnt("" + (Integer.parseInt(activityBean.getLike_cnt()) + 1));
                }
                activityBean.setLiked("1");
                // In the holder, mTextviewLikeCnt and mTextViewLikeCnt are looked up by the same
                // id, so this updates the same TextView set during binding.
                holder.mTextviewLikeCnt.setText(activityBean.getLike_cnt());
                RequestParams params = new RequestParams();
                params.addBodyParameter("activity_id", activityBean.getActivity_id());
                RequestHelper.postActivityLike(new HttpHelper(), activityBean.getActivity_id(), new CustomRequestCallBack(context) {
                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        // Rollback: liked returns to 0 and the count drops by one, so 5 goes back
                        // to 4, but a count that started empty becomes 0 rather than empty.
                        activityBean.setLiked("0");
                        if (activityBean.getLike_cnt() != null) {
                            activityBean.setLike_cnt("" + (Integer.parseInt(activityBean.getLike_cnt()) - 1));
                        }
                        // The row is only touched if it still shows this bean, because the holder
                        // may have been recycled while the request ran. The bean itself is always
                        // rolled back.
                        if (isBoundTo(holder, activityBean)) {
                            holder.mViewLikeIcon.setEnabled(true);
                            holder.mTextviewLikeCnt.setEnabled(true);
                            holder.mLinearLayoutLike.setEnabled(true);
                            holder.mTextviewLikeCnt.setText(activityBean.getLike_cnt());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Applies the same rollback as onError, after the base class handles the
                        // failure.
                        super.onFailure(error, msg);
                        activityBean.setLiked("0");
                        if (activityBean.getLike_cnt() != null) {
                            activityBean.setLike_cnt("" + (Integer.parseInt(activityBean.getLike_cnt()) - 1));
                        }
                        if (isBoundTo(holder, activityBean)) {
                            holder.mViewLikeIcon.setEnabled(true);
                            holder.mTextviewLikeCnt.setEnabled(true);
                            holder.mLinearLayoutLike.setEnabled(true);
                            holder.mTextviewLikeCnt.setText(activityBean.getLike_cnt());
                        }
                    }
                });
            }
        });

        //Comment
        holder.mLinearLayoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ActivityDetails with the activity id only when the
                // left_menu_has_acvitiy_item flag is true; otherwise the tap does nothing.
                if (context.getResources().getBoolean(R.bool.left_menu_has_acvitiy_item)) {
                    Bundle bd = new Bundle();
                    bd.putString("activity_id", activityBean.getActivity_id());
                    ActivityUtils.openPage(context, "ActivityDetails", bd);
                }
            }
        });

        //Detail
        holder.linearLayoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves the same as the comment button.
                if (context.getResources().getBoolean(R.bool.left_menu_has_acvitiy_item)) {
                    Bundle bd = new Bundle();
                    bd.putString("activity_id", activityBean.getActivity_id());
                    ActivityUtils.openPage(context, "ActivityDetails", bd);
                }
            }
        });

    }

    /**
     * True only when the holder has a valid adapter position inside the list and the entry there
     * is the same object as bean, compared by identity rather than equals.
     */
    private boolean isBoundTo(UserProfileActivityViewHolder holder, ActivityUserProfileBean bean) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < listActivityBean.size() && listActivityBean.get(pos) == bean;
    }

    @Override
    public int getItemCount() {
        return listActivityBean.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever an entry is deleted.
        return position;
    }
}
