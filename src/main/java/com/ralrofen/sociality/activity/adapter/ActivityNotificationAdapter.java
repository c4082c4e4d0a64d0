/*
 * Lists like and comment notifications in a RecyclerView and tracks which ones the user has
 * opened. A notification with empty text counts as a like, any other as a comment. Its read state
 * is an entry under the key "activityId-userId" in likeState or commentState, two maps stored in
 * the ACache. Binding shows an unread badge on the avatar when the key is absent, loads the
 * activity's first image as a preview and builds the styled message. Clicking a row marks it read,
 * writes the map to the cache, recounts unread items and opens the activity details.
 */
package com.ralrofen.sociality.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.activity.ActivityDetailsActivity;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.activity.NotificationLikeBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.event.ActivityNotificationsEvent;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.BitmapUtil;
import com.ralrofen.sociality.lib.viewholder.RecycleBaseViewHolder;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.BadgeView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityNotificationAdapter extends RecyclerView.Adapter {
    private Context mContext;

    private List<NotificationLikeBean> notificationList;
    private LayoutInflater mLayoutInflater;
    /**
     * Static, so every adapter instance shares it; it only carries a map lookup result from the
     * get to the badge call in onBindViewHolder.
     */
    private static Object mObject;
    /**
     * Unread count, rebuilt from zero on each initRedPointsNum call.
     */
    private int redPointsNum = 0;

    /**
     * Maps from "activityId-userId" keys to true once that notification has been opened; a missing
     * key means unread.
     */
    HashMap likeState;
    HashMap commentState;

    ACache myCache;

    public ActivityNotificationAdapter(Context context, List<NotificationLikeBean> notificationLikeBeenList, HashMap commentState, HashMap likeState, ACache cache) {
        this.mContext = context;
        this.notificationList = notificationLikeBeenList;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.commentState = commentState;
        this.likeState = likeState;
        // These maps are used until initRedPointsNum replaces both fields with the maps read from
        // the cache.
        this.myCache = cache;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.activity_item_notification, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    /**
     * 显示红点
     */
    private void showRedPoint(View targetView, int count) {
        // The badge lives in the target view's tag, so each header view gets one BadgeView,
        // created on first use and reused on later binds.
        BadgeView redPoint = (BadgeView) targetView.getTag();
        if (redPoint == null) {
            redPoint = new BadgeView(mContext, targetView);
            targetView.setTag(redPoint);
            redPoint.setText("");
            redPoint.setBadgePosition(2);
            redPoint.setBadgeMargin(0);
            redPoint.setTextSize(8);
        }
        // Only zero versus nonzero matters: onBindViewHolder passes 0 for a read notification and
        // 1 for an unread one.
        if (count == 0) {
            redPoint.hide();
        } else {
            redPoint.show();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NotificationLikeBean notificationLikeBean = notificationList.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.mNotificationLikeBean = notificationLikeBean;
        UserBaseInfoManager.setUserHeader(holder.ivHeader, notificationLikeBean.getUser_item().getGender(), notificationLikeBean.getUser_item().getPicture(), notificationLikeBean.getUser_item().getUsr_id());

        // Empty text marks a like. For activity "a1" and user "u9" the key is "a1-u9", and an
        // entry under it in likeState hides the badge.
        if (TextUtils.isEmpty(notificationLikeBean.getText())) {
            mObject = likeState.get(notificationLikeBean.getActivity_id() + "-" + notificationLikeBean.getUsr_id());
            showRedPoint(holder.ivHeader, mObject != null ? 0 : 1);
        } else {
            mObject = commentState.get(notificationLikeBean.getActivity_id() + "-" + notificationLikeBean.getUsr_id());
            showRedPoint(holder.ivHeader, mObject != null ? 0 : 1);
        }

        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setBitmapConfig(Bitmap.Config.ARGB_8888);
        // With no usable first image the URL stays empty and the preview is hidden, but display is
        // still called with it.
        String imageUrl = "";
        final ImageView imageview = holder.ivPreview;
        // The list size is checked before get(0), so an activity without images does not reach the
        // index call.
        if (notificationLikeBean.getActivity().getNew_images().size() > 0 && !TextUtils.isEmpty(notificationLikeBean.getActivity().getNew_images().get(0).getPicture())) {
            imageUrl = notificationLikeBean.getActivity().getNew_images().get(0).getPicture();
            imageview.setVisibility(View.VISIBLE);
        } else {
            imageview.setVisibility(View.GONE);
        }
        // Tag the preview so a late load for a recycled view is not shown
        imageview.setTag(notificationLikeBean.getId());
        // Images load in ARGB_8888 through xUtils BitmapUtils, and the callback checks the tag set
        // just above.
        BitmapUtils.getInstance(BaseApplication.getInstance()).display(imageview,
                imageUrl,
                config,
                new BitmapLoadCallBack<View>() {

                    @Override
                    public void onLoadCompleted(View arg0, String arg1,
                                                Bitmap bitmap, BitmapDisplayConfig arg3,
                                                BitmapLoadFrom arg4) {
                        // When the tag still holds this notification's id, the bitmap is passed
                        // through BitmapUtil.splitSquareBitmap and shown; otherwise the preview is
                        // hidden.
                        if (imageview.getTag() != null && imageview.getTag().equals(notificationLikeBean.getId()))
                            imageview.setImageBitmap(BitmapUtil.splitSquareBitmap(bitmap));
                        else {
                            imageview.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
                        // A failed load hides the preview, so no empty image space stays in the
                        // row.
                        imageview.setVisibility(View.GONE);

                    }
                });

        if (TextUtils.isEmpty(notificationLikeBean.getText())) {
            SpannableString spanString = new SpannableString(notificationLikeBean.getUser_item().getUsername() + " " + mContext.getResources().getString(R.string.liked_your_activity));
            // The username's length splits the two styles: for name "Li", characters 0 to 2 get
            // the name style, and the rest, including the separating space, gets the normal style.
            spanString.setSpan(new TextAppearanceSpan(mContext, R.style.activity_notification_name_text), 0, notificationLikeBean.getUser_item().getUsername().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new TextAppearanceSpan(mContext, R.style.activity_notification_normal_text), notificationLikeBean.getUser_item().getUsername().length(), spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvUserName.setText(spanString, TextView.BufferType.SPANNABLE);
        } else {
            // Same layout as the like message, but with the commented-on string.
            SpannableString spanString = new SpannableString(notificationLikeBean.getUser_item().getUsername() + " " + mContext.getResources().getString(R.string.commented_on_your_activity));
            spanString.setSpan(new TextAppearanceSpan(mContext, R.style.activity_notification_name_text), 0, notificationLikeBean.getUser_item().getUsername().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new TextAppearanceSpan(mContext, R.style.activity_notification_normal_text), notificationLikeBean.getUser_item().getUsername().length(), spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvUserName.setText(spanString, TextView.BufferType.SPANNABLE);

        }


    }

    /**
     * 初始化未读消息的个数
     */
    public void initRedPointsNum() {
        // Reloads both maps from the cache and counts the notifications whose key is missing from
        // the map for their kind. For example, two likes and one comment with only one like key
        // stored give a count of 2.
        redPointsNum = 0;
        commentState = (HashMap) myCache.getAsObject("cache_key_notification_comment_state");
        likeState = (HashMap) myCache.getAsObject("cache_key_notification_like_state");
        // The cache returns null when nothing is stored yet, so empty maps are put in to keep
        // later lookups and puts from failing.
        if (likeState == null) {
            likeState = new HashMap();
        }
        if (commentState == null) {
            commentState = new HashMap();
        }

        for (NotificationLikeBean notificationLikeBean : notificationList) {
            if (TextUtils.isEmpty(notificationLikeBean.getText())) {
                if (likeState.get(notificationLikeBean.getActivity_id() + "-" + notificationLikeBean.getUsr_id()) == null) {
                    redPointsNum++;
                }
            } else {
                if (commentState.get(notificationLikeBean.getActivity_id() + "-" + notificationLikeBean.getUsr_id()) == null) {
                    redPointsNum++;
                }
            }
        }
    }

    /**
     * Recounts from the cache and posts the hide-badge event only when nothing is unread; while
     * unread items remain, nothing is posted.
     */
    private void checkRedPoint() {
        initRedPointsNum();
        if (redPointsNum <= 0) {
            EventBus.getDefault().post(new ActivityNotificationsEvent("action_hide_activity_notification_redpoint"));
        }
    }


    protected class ViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "ivHeader")
        public ImageView ivHeader;
        @BindViewById(id = "ivPreview")
        public ImageView ivPreview;
        @BindViewById(id = "tvUserName")
        public TextView tvUserName;

        /**
         * Set on every bind; until then it is null and clicks return early.
         */
        public NotificationLikeBean mNotificationLikeBean;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Both the row and the avatar route here, and the branch is chosen by the clicked view's
         * id.
         */
        @OnClickEvent(ids = {"rlRootView", "ivHeader"})
        public void onItemClick(View view) {
            int view_id = view.getId();

            if (mNotificationLikeBean == null) {
                return;
            }

            if (view_id == R.id.rlRootView) {
                String Activity_ID = "";
                if (TextUtils.isEmpty(mNotificationLikeBean.getText())) {
                    String key = mNotificationLikeBean.getActivity_id() + "-" + mNotificationLikeBean.getUsr_id();
                    // Only the first open of a notification writes state and recounts; later opens
                    // go straight to navigation.
                    if (likeState.get(key) == null) {
                        likeState.put(key, true);
                        // The cache must be written before checkRedPoint, because initRedPointsNum
                        // reloads likeState from the cache and would otherwise drop the new key
                        // and still count this item as unread.
                        myCache.put("cache_key_notification_like_state", likeState);
                        checkRedPoint();
                    }
                    Activity_ID = mNotificationLikeBean.getActivity_id();
                } else {
                    String key = mNotificationLikeBean.getActivity_id() + "-" + mNotificationLikeBean.getUsr_id();
                    if (commentState.get(key) == null) {
                        commentState.put(key, true);
                        // Same ordering as for likes: the comment map is stored before the recount
                        // reads it back.
                        myCache.put("cache_key_notification_comment_state", commentState);
                        checkRedPoint();
                    }
                    Activity_ID = mNotificationLikeBean.getActivity_id();
                }
                // Either kind opens the activity details page with the activity id under
                // "activity_id".
                Bundle bd = new Bundle();
                bd.putString("activity_id", Activity_ID);
                ActivityUtils.switchActivity(mContext, ActivityDetailsActivity.class, bd);
            } else if (view_id == R.id.ivHeader) {
                // An avatar click opens the sender's profile with id, gender and name but no
                // picture, and does not mark the notification read.
                Bundle bundle = new Bundle();
                UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                userProfileItemBean.setUsr_id(mNotificationLikeBean.getUser_item().getUsr_id());
                userProfileItemBean.setGender(mNotificationLikeBean.getUser_item().getGender());
                userProfileItemBean.setUsername(mNotificationLikeBean.getUser_item().getUsername());

                bundle.putSerializable("user_profile", userProfileItemBean);
                ActivityUtils.openPage(mContext, "UserProfile", bundle);
            }
        }
    }
}
