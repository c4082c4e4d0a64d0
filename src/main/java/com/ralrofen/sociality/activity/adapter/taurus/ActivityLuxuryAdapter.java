/*
 * Shows a scrolling feed of activity posts in a RecyclerView, binding each ActivityItemBean to a
 * holder with the poster's avatar, name, a title line, a text body or first picture, and a like
 * count and comment preview. onCreateViewHolder and onBindViewHolder both branch on isCache, so
 * the layout built and the cast used when binding stay matched. The full layout takes profile,
 * comment, gallery and like-list taps, and likes optimistically: the count is bumped and the bean
 * marked liked at once, then confirmed from the server reply or undone by rollBackLike. isBoundTo
 * makes late network callbacks touch a holder only if it still shows the same bean.
 */
package com.ralrofen.sociality.activity.adapter.taurus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.ViewHolder.ActivityCacheViewHolder;
import com.ralrofen.sociality.activity.ViewHolder.ActivityViewHolder;
import com.ralrofen.sociality.activity.activity.ActivityCommentActivity;
import com.ralrofen.sociality.activity.activity.ActivityLikeListActivity;
import com.ralrofen.sociality.activity.adapter.ActivityItemCommentsAdapter;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityCommentBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityItemBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.GalleryDialogFragment;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.util.List;

public class ActivityLuxuryAdapter extends RecyclerView.Adapter {

    /**
     * Used only to start activities and load resources and images for rows.
     */
    private Context context;
    /**
     * Held as passed in, not copied, so changes the caller makes to this list reach the feed
     * through getItemCount and onBindViewHolder.
     */
    private List<ActivityItemBean> itemBeanList;
    /**
     * Needed only to show GalleryDialogFragment when a post's picture is tapped.
     */
    private FragmentManager manager;
    private LayoutInflater inflater;
    /**
     * One heart animation shared by every row; it is reloaded each time a full-layout holder is
     * created and is played by the like button's click handler.
     */
    private Animation likeheartanimation;
    /**
     * Read in both onCreateViewHolder and onBindViewHolder, so it must not change between them or
     * the holder cast in binding would fail.
     */
    private Boolean isCache = false;

    public ActivityLuxuryAdapter(Context context, List<ActivityItemBean> itemBeanList, FragmentManager manager) {
        this.context = context;
        this.itemBeanList = itemBeanList;
        this.manager = manager;
        this.inflater = LayoutInflater.from(context);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View rootView;

        if(isCache){
            rootView = inflater.inflate(R.layout.item_activity_cache_view, null);
            holder = new ActivityCacheViewHolder(rootView);
        }else {
            rootView = inflater.inflate(R.layout.item_activity_view, null);
            holder = new ActivityViewHolder(rootView);
            // Overwrites the shared field with a fresh instance for each new holder; the cache
            // layout never loads it because it has no like button.
            likeheartanimation = AnimationUtils.loadAnimation(context,
                    R.anim.like_heart);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Fetched by the bind-time position, and the listeners set up below capture this exact
        // bean instance rather than the position.
        final ActivityItemBean bean = itemBeanList.get(position);

        if(isCache){
            ActivityCacheViewHolder viewHolder = (ActivityCacheViewHolder)holder;
            bindCacheViews(viewHolder,position,bean);
        }else {
            ActivityViewHolder viewHolder = (ActivityViewHolder)holder;
            bindViews(viewHolder,position,bean);
        }




    }

    /**
     * Returns true only if the holder's current adapter position still maps to this same bean
     * instance, compared by reference. NO_POSITION covers a holder that was removed or is pending
     * layout, and the size check covers a list that has shrunk since the request began. For
     * example, if a holder bound to bean A at position 4 is recycled for bean B,
     * itemBeanList.get(4) is no longer A and the result is false.
     */
    private boolean isBoundTo(RecyclerView.ViewHolder holder, ActivityItemBean bean) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < itemBeanList.size() && itemBeanList.get(pos) == bean;
    }

    /**
     * Rolls back the optimistic +1 by parsing and decrementing the displayed number. "1 Like" is
     * cleared and hidden with GONE, "2 Likes" becomes "1 Like", and "5 Likes" becomes "4 Likes".
     * Liked is reset to "0" and the button is re-enabled so the user can retry. The views are
     * touched only while the holder still shows this bean.
     */
    private void rollBackLike(ActivityViewHolder holder, ActivityItemBean bean) {
        if (isBoundTo(holder, bean)) {
            if (holder.tvLikeCount.getVisibility() == View.VISIBLE) {
                // Takes the number before the first space, so "5 Likes" parses to 5.
                int likenum = Integer.parseInt(holder.tvLikeCount.getText().toString().split(" ")[0]);

                if (likenum == 1) {
                    holder.tvLikeCount.setText("");
                    holder.tvLikeCount.setVisibility(View.GONE);
                } else if (likenum == 2) {
                    holder.tvLikeCount.setText("1 Like");
                } else {
                    holder.tvLikeCount.setText((likenum - 1) + " Likes");
                }
            }
            holder.btnLike.setEnabled(true);
            holder.btnLikeHeart.setVisibility(View.GONE);
        }
        // Runs outside the bound check, so the bean is reset even if the holder has moved on, and
        // the next bind of this bean re-enables its button.
        bean.setLiked("0");
    }

    /**
     * Fills the full row and sets every click listener again on each bind, so a recycled holder
     * never keeps handlers that close over an earlier bean.
     */
    private void bindViews(final ActivityViewHolder holder, final int position, final ActivityItemBean bean){

        final List<ActivityCommentBean> activityComments = bean.getComment_list();
        UserBaseInfoManager.setUserHeader(holder.mHeadImg, bean.getGender(), bean.getPicture(), bean.getUsr_id());


        // Only the exact string "1" counts as liked; null or any other value leaves the button
        // enabled.
        if ("1".equals(bean.getLiked())) {
            holder.btnLike.setEnabled(false);
        } else {
            holder.btnLike.setEnabled(true);
        }

        // Null, empty or "0" hides the count with INVISIBLE, keeping its space. The like handler
        // treats any non-VISIBLE count as zero likes.
        if (TextUtils.isEmpty(bean.getLike_cnt()) || bean.getLike_cnt().equals("0")) {
            holder.tvLikeCount.setVisibility(View.INVISIBLE);

        } else {
            holder.tvLikeCount.setVisibility(View.VISIBLE);

            // "1" gives "1 Like", and any other value, such as "12", gives "12 Likes".
            holder.tvLikeCount.setText(
                    bean.getLike_cnt() + (bean.getLike_cnt().equals("1") ? " Like" : " Likes"));
        }

        // A non-null image list makes this a picture post: element 0's icon is shown if present,
        // otherwise its full picture, and the text body is hidden.
        if (null != bean.getNew_images()) {//new type
            // Tags the image view with the activity id, so a recycled view can be told apart by
            // which post it was last bound to.
            holder.mUserDescImg.setTag(R.id.pic_tag, bean.getActivity_id());
            holder.mUserDescImg.setVisibility(View.VISIBLE);
            if (((PictureBean) bean.getNew_images().get(0)).getIcon() != null)
                BitmapUtils.getInstance(context).display(holder.mUserDescImg, ((PictureBean) bean.getNew_images().get(0)).getIcon());
            else
                BitmapUtils.getInstance(context).display(holder.mUserDescImg, ((PictureBean) bean.getNew_images().get(0)).getPicture());
            holder.mUserDesc.setVisibility(View.GONE);

        } else {
            holder.mUserDesc.setText(bean.getActivity_desc());
            holder.mUserDescImg.setVisibility(View.GONE);
            holder.mUserDescImg.postInvalidate();
            holder.mUserDesc.setVisibility(View.VISIBLE);
        }
        holder.mUserName.setText(bean.getUsername());
        String title = bean.getActivity_title();
        // Keeps the first character as it is and lowercases the rest, so "Uploaded A New Photo"
        // becomes "Uploaded a new photo". That contains "new photo", so the localized string
        // resource is shown instead of the title.
        title = title.substring(0, 1) + title.substring(1, title.length()).toLowerCase();
        if (title.contains("new photo")) {
            holder.mUserState.setText(R.string.Upload_a_new_photo_activity);
        } else {
            holder.mUserState.setText(title);
        }

        // A snapshot of the poster's fields taken at bind time, passed serialized to the profile
        // page under "user_profile".
        final UserProfileItemBean userProfileItemBean = new UserProfileItemBean();

        userProfileItemBean.setUsername(bean.getUsername());
        userProfileItemBean.setAge(bean.getAge());
        userProfileItemBean.setUsr_id(bean.getUsr_id());
        userProfileItemBean.setPicture(bean.getPicture());
        userProfileItemBean.setCity(bean.getCity());
        userProfileItemBean.setState(bean.getState());
        userProfileItemBean.setCountry(bean.getCountry());
        userProfileItemBean.setGender(bean.getGender());

        holder.mHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the logged-in user's id from CacheUtils equals the poster's id, their own
                // profile opens; otherwise the poster's profile opens with the snapshot bundle.
                if(CacheUtils.getInstance().getUserBean().getUsr_id().equals(userProfileItemBean.getUsr_id())){
                    ActivityUtils.openPage(context, "MyProfile");
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user_profile", userProfileItemBean);
                    ActivityUtils.openPage(context, "UserProfile", bundle);
                }
            }
        });

        // Same routing as the avatar tap, so the avatar and this layout both lead to the poster's
        // profile.
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CacheUtils.getInstance().getUserBean().getUsr_id().equals(userProfileItemBean.getUsr_id())){
                    ActivityUtils.openPage(context, "MyProfile");
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user_profile", userProfileItemBean);
                    ActivityUtils.openPage(context, "UserProfile", bundle);
                }
            }
        });

        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("activityId", bean.getActivity_id());
                // Sends the bind-time position, which can be stale if rows were inserted or
                // removed since this bind.
                bundle.putInt("position", position);
                bundle.putBoolean("showKeyBoard", true);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards on the bean's liked flag rather than the button state, so a row already
                // liked, or liked optimistically a moment ago, sends no second request.
                if (!"1".equals(bean.getLiked())) {
                    holder.btnLikeHeart.setVisibility(View.VISIBLE);
                    holder.btnLikeHeart.startAnimation(likeheartanimation);
                    try {
                        // Hides the heart after 900 ms, about as long as the like animation plays;
                        // the holder is captured, so if it was rebound meanwhile it is still
                        // hidden.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                holder.btnLikeHeart.setVisibility(View.GONE);
                            }
                        }, 900);
                    } catch (Exception e) {
                    }
                    String liketext = holder.tvLikeCount.getText().toString();
                    // A hidden count means zero, so the first like shows "1 Like". Otherwise the
                    // shown number is parsed and incremented: "4 Likes" becomes "5 Likes", and the
                    // result is always at least 2, so the plural suffix is always right.
                    if (holder.tvLikeCount.getVisibility() != View.VISIBLE) {
                        holder.tvLikeCount.setVisibility(View.VISIBLE);
                        holder.tvLikeCount.setText("1 Like");
                    } else {
                        holder.tvLikeCount.setText(Integer.parseInt(liketext.split(" ")[0]) + 1 + " Likes");
                    }

                    // The button is disabled and the bean marked liked before the request goes
                    // out, so quick repeated taps stop at the guard above.
                    holder.btnLike.setEnabled(false);
                    bean.setLiked("1");
                    RequestHelper.postActivityLike(new HttpHelper(), bean.getActivity_id(), new CustomRequestCallBack(context) {
                        @Override
                        public void onSuccess(String result) {

                            // The reply carries the authoritative count at res.like_cnt.
                            JSONObject returnObj = JSON.parseObject(result);
                            JSONObject res = returnObj.getJSONObject("res");

                            int like_cnt = res.getIntValue("like_cnt");
                            // Rewrites the text only if the holder still shows this bean and its
                            // number differs from the server's; for example "5 Likes" shown with a
                            // server count of 7 becomes "7 Likes", and a count of 1 gives "1
                            // Like".
                            if (isBoundTo(holder, bean) && !holder.tvLikeCount.getText().toString().split(" ")[0].equals("" + like_cnt)) {
                                holder.tvLikeCount.setText(like_cnt > 1 ? like_cnt + " Likes" : like_cnt + " Like");
                            }
                            // Stored on the bean even when the holder has moved on, so the next
                            // bind shows the server's count.
                            bean.setLike_cnt("" + like_cnt);

                            bean.setLiked("1");
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {
                            // A server-reported error and a transport failure both undo the
                            // optimistic like through the same rollBackLike path.
                            rollBackLike(holder, bean);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // The base callback's failure handling runs first, then the row is
                            // rolled back.
                            super.onFailure(error, msg);
                            rollBackLike(holder, bean);
                        }
                    });
                }
            }
        });


        holder.mUserDescImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the gallery at index 0 over the full image list and passes the poster's
                // id.
                GalleryDialogFragment.newInstance(0, bean.getNew_images(), bean.getUsr_id()).show(manager, "GalleryDialogFragment");
            }
        });

        holder.rlLikeData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of likers only when the stored count is non-empty, non-null and
                // not "0".
                if (!"".equals(bean.getLike_cnt()) && null != bean.getLike_cnt() && !(bean.getLike_cnt().equals("0"))) {
                    Intent intent = new Intent(context, ActivityLikeListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("activity_id", bean.getActivity_id());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        // Hidden by default, then chosen by comment count: more than 3 shows "View more comments",
        // 1 to 3 hides the row and clears its text, and null or empty shows "Be the first to
        // comment".
        holder.llViewMore.setVisibility(View.GONE);
        if (null != activityComments && activityComments.size() > 0) {
            if (activityComments.size() > 3) {
                holder.llViewMore.setVisibility(View.VISIBLE);
                holder.tv_viewtext.setText("View more comments");
                holder.tv_viewtext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks that the text still matches, because in the 1–3 branch this
                        // holder keeps whatever listener an earlier bind set; clearing the text
                        // there makes that old listener do nothing.
                        if (holder.tv_viewtext.getText().toString().equals("View more comments")) {
                            Intent intent = new Intent(context, ActivityCommentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("activityId", bean.getActivity_id());
                            bundle.putInt("position", position);
                            // Unlike the comment button and the first-comment prompt, this opens
                            // the comment page without asking for the keyboard.
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                holder.llViewMore.setVisibility(View.GONE);
                holder.tv_viewtext.setText("");
            }
        } else {
            holder.tv_viewtext.setText("Be the first to comment");
            holder.llViewMore.setVisibility(View.VISIBLE);
            holder.tv_viewtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.tv_viewtext.getText().toString().equals("Be the first to comment")) {
                        Intent intent = new Intent(context, ActivityCommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("activityId", bean.getActivity_id());
                        bundle.putInt("position", position);
                        bundle.putBoolean("showKeyBoard", true);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
        }

        // A new nested adapter is built on every bind from this bean's comments, passing the same
        // 3 that sets the "View more" threshold above.
        ActivityItemCommentsAdapter activityCommentAdapter =  new ActivityItemCommentsAdapter(context,activityComments,3);

        holder.lv_comments.setAdapter(activityCommentAdapter);


    }

    /**
     * Binds the cache layout, which has only the avatar, name, title, body or picture, and the
     * profile and gallery taps, with no like or comment controls.
     */
    private void bindCacheViews(ActivityCacheViewHolder holder, final int position, final ActivityItemBean bean){


        UserBaseInfoManager.setUserHeader(holder.mHeadImg, bean.getGender(), bean.getPicture(), bean.getUsr_id());

        if (null != bean.getNew_images()) {//new type
            holder.mUserDescImg.setVisibility(View.VISIBLE);
            // Unlike the full layout, always loads the first image's full picture and never its
            // icon.
            BitmapUtils.getInstance(context).display(holder.mUserDescImg, ((PictureBean) bean.getNew_images().get(0)).getPicture());
            holder.mUserDesc.setVisibility(View.GONE);

        } else {
            holder.mUserDesc.setText(bean.getActivity_desc());
            holder.mUserDescImg.setVisibility(View.GONE);
            holder.mUserDesc.setVisibility(View.VISIBLE);

        }
        holder.mUserName.setText(bean.getUsername());
        String title = bean.getActivity_title();
        title = title.substring(0, 1) + title.substring(1, title.length()).toLowerCase();
        if (title.contains("new photo")) {
            holder.mUserState.setText(R.string.Upload_a_new_photo_activity);
            // In this layout a "new photo" title also hides the text body, even for a post without
            // images.
            holder.mUserDesc.setVisibility(View.GONE);
        } else {
            holder.mUserState.setText(title);
        }

        final UserProfileItemBean userProfileItemBean = new UserProfileItemBean();

        userProfileItemBean.setUsername(bean.getUsername());
        userProfileItemBean.setAge(bean.getAge());
        userProfileItemBean.setUsr_id(bean.getUsr_id());
        userProfileItemBean.setPicture(bean.getPicture());
        userProfileItemBean.setCity(bean.getCity());
        userProfileItemBean.setState(bean.getState());
        userProfileItemBean.setCountry(bean.getCountry());
        userProfileItemBean.setGender(bean.getGender());

        holder.mHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CacheUtils.getInstance().getUserBean().getUsr_id().equals(userProfileItemBean.getUsr_id())){
                    ActivityUtils.openPage(context, "MyProfile");
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user_profile", userProfileItemBean);
                    ActivityUtils.openPage(context, "UserProfile", bundle);
                }
            }
        });

        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CacheUtils.getInstance().getUserBean().getUsr_id().equals(userProfileItemBean.getUsr_id())){
                    ActivityUtils.openPage(context, "MyProfile");
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user_profile", userProfileItemBean);
                    ActivityUtils.openPage(context, "UserProfile", bundle);
                }
            }
        });


        holder.mUserDescImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GalleryDialogFragment.newInstance(0, bean.getNew_images(), bean.getUsr_id()).show(manager, "GalleryDialogFragment");
            }
        });



    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the caller must notify the adapter after changing
        // that list.
        return itemBeanList.size();
    }
}
