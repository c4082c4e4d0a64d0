/*
 * Shows one activity post, fetched by the id passed in the launching intent, with its author,
 * title, description, first picture, comments and a grid of likers, and lets the user comment,
 * like, and open the author's profile or the picture. getExtraData starts the detail request. On
 * success, refreshView fills the views from the returned ActivityItemBean, getLikeList fills the
 * grid, and the loading overlay is hidden. Likes and comments are posted through RequestHelper,
 * update the counts and lists on screen in place, and are announced on the EventBus. The click
 * handlers, like code and comment code all read activityItemBean, which is set only when the
 * detail request succeeds.
 */
package com.ralrofen.sociality.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.utils.ToastHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.adapter.ActivityDetailsCommentsAdapter;
import com.ralrofen.sociality.activity.adapter.ActivityLikeListGridviewAdapter;
import com.ralrofen.sociality.lib.app.BaseActivity;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityCommentBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityItemBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityLikeBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityLikeListBean;
import com.ralrofen.sociality.lib.bean.activity.OtherUserBean;
import com.ralrofen.sociality.lib.bean.activity.UserItemBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.dialog.GalleryDialogFragment;
import com.ralrofen.sociality.lib.event.ActivityCommentEvent;
import com.ralrofen.sociality.lib.event.ActivityLikeEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.AutoSizeRelativeLayout;
import com.ralrofen.sociality.lib.widget.NetworkRequestView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 这里包括我的活动和朋友的活动的详细信息界面
 */
@BindLayoutById(layoutId = "activity_activity_details")
public class ActivityDetailsActivity extends ToolbarActivity {

    /**
     * Content container; it is hidden while loading or after a failure and shown by
     * hideLoadingView.
     */
    @BindViewById(id = "activity_autosize_relativelayout_details")
    private AutoSizeRelativeLayout mAutoSizeRelativeLayout;
    /**
     * Hosts the NetworkRequestView and is visible in both the loading state and the failed state.
     */
    @BindViewById(id = "activity_relativelayout_error")
    private RelativeLayout mRelativeLayoutError;
    @BindViewById(id = "activity_scrollview_parent")
    private ScrollView mScrollViewParent;
    /**
     * Grid of liker avatars, hidden when the loaded like list is empty.
     */
    @BindViewById(id = "activity_gridview_like_list")
    private GridView mGridView;
    /**
     * Disabled together with the like row and the like count when the post is already liked or a
     * like request is in flight.
     */
    @BindViewById(id = "activity_view_like_icon")
    private View mViewLikeIcon;
    /**
     * 左边头像
     */
    @BindViewById(id = "activity_imageView_avatar")
    private View imageViewAvatar;

    /**
     * 昵称
     */
    @BindViewById(id = "activity_textview_username")
    private TextView textViewUsername;
    /**
     * 标题
     */
    @BindViewById(id = "activity_textview_title")
    private TextView textViewActivityTitle;
    /**
     * 评论输入框
     */
    @BindViewById(id = "activity_edittext_content")
    private EditText editTextContent;
    /**
     * 图片显示
     */
    @BindViewById(id = "activity_imageview_picture")
    private ImageView imageViewPicture;
    /**
     * 点赞和评论区域
     */
    @BindViewById(id = "activity_relativelayout_gray_background")
    private RelativeLayout mRelativeLayoutGrayBackground;
    /**
     * Sits inside mScrollViewParent, so its height is set to the sum of its rows by
     * updateListViewHeightBasedOnChildren.
     */
    @BindViewById(id = "activity_listview_comments")
    private ListView mListviewComment;
    /**
     * 描述语
     **/
    @BindViewById(id = "activity_textview_desc")
    private TextView textViewDesc;
    /**
     * Replaced by the server list in getLikeList; doLikeSuccessed inserts the current user at
     * index 0.
     */
    private List<ActivityLikeBean> likeBeanList = new ArrayList<>();
    /**
     * refreshView points this at the bean's own comment list and hands it to the comment adapter,
     * so comment() appends to the list the adapter was built with.
     */
    private List<ActivityCommentBean> commentList = new ArrayList<>();
    /**
     * Made unclickable while a comment is being posted, and clickable again when that request
     * reports success or error.
     */
    @BindViewById(id = "activity_button_send")
    private Button buttonsend;
    @BindViewById(id = "activity_view_divider_line")
    private View mViewDividerLine;
    @BindViewById(id = "activity_textview_comment")
    private TextView textViewComment;
    @BindViewById(id = "activity_textview_like")
    private TextView textViewLike;

    /**
     * Like count string as loaded by refreshView, compared with "0" to choose the grey area and
     * divider visibility; doLikeSuccessed updates the bean's count, not this field.
     */
    private String likeCnt;
    /**
     * 标记是否点击了评论按钮,是的话，需要弹出键盘
     */
    private Boolean isCommentButtonPressed = false;

    /**
     * 喜欢数量布局
     */
    @BindViewById(id = "activity_button_like")
    private LinearLayout mLinearlayoutLike;
    private ActivityDetailsCommentsAdapter activityCommentsAdapter;
    /**
     * One helper shared by the detail, like-list, like and comment requests.
     */
    private HttpHelper httpHelper = new HttpHelper();
    private ActivityLikeListGridviewAdapter activityLikeListGridviewAdapter;
    private String activityId;
    /**
     * Created once in initLoadingView; its reload listener is replaced by loadFailed.
     */
    private NetworkRequestView mRequestView;
    /**
     * Created with the looper of the constructing thread, which for an activity is the main
     * thread; used to defer scrolling until after layout.
     */
    private Handler handler = new Handler();
    /**
     * The loaded post, assigned in the detail success callback and read by every click path except
     * the comment button.
     */
    volatile ActivityItemBean activityItemBean;


    /**
     * getExtras() must not be null, so the launcher has to pass extras; a missing
     * "is_comment_button_pressed" reads as false. The detail request starts as soon as the id is
     * read.
     */
    @Override
    public void getExtraData() {
        activityId = getIntent().getExtras().getString("activity_id");
        isCommentButtonPressed = getIntent().getExtras().getBoolean("is_comment_button_pressed");
        requestActivityDetail(activityId);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.Activity_details_title);
    }

    /**
     * initLoadingView installs the request view and leaves the overlay showing until the detail
     * request finishes.
     */
    @Override
    protected void initUI() {
        initView();
        initLoadingView();
    }

    private void initView() {
        mAutoSizeRelativeLayout.setScrollView(mScrollViewParent);
        mViewDividerLine = findViewById(R.id.activity_view_divider_line);
    }


    /**
     * Copies every visible field of the post into the views and sets the comment adapter, the
     * counts and the visibility of the like/comment area.
     */
    private void refreshView(final ActivityItemBean activityItemBean) {
        // The default avatar is set as the background first; setUserHeader then gets the post
        // picture, or an empty PictureBean when there is none.
        imageViewAvatar.setBackgroundResource(R.drawable.main_avartar_male);
        if (activityItemBean.getPicture() != null) {
            UserBaseInfoManager.setUserHeader(imageViewAvatar, activityItemBean.getGender(),
                    activityItemBean.getPicture(), activityItemBean.getUsr_id());
        } else {
            UserBaseInfoManager.setUserHeader(imageViewAvatar, activityItemBean.getGender(),
                    new PictureBean(), activityItemBean.getUsr_id());
        }
        //显示用户名称
        textViewUsername.setText(activityItemBean.getUsername());

        //显示活动标题
        if (activityItemBean.getActivity_title().contains("new photo")) {
            // Any title containing "new photo" is replaced by the localized upload text instead of
            // being shown as raw text.
            textViewActivityTitle.setText(R.string.Upload_a_new_photo_activity);
        } else {
            textViewActivityTitle.setText(activityItemBean.getActivity_title());
        }
        //活动内容
        textViewDesc.setText(activityItemBean.getActivity_desc());

        //显示活动的图片
        PictureBean pictureBean = null;
        // Only the first image of new_images is shown; a null or empty list hides the image view.
        if (activityItemBean.getNew_images() != null) {
            pictureBean = activityItemBean.getNew_images().size() > 0 ? activityItemBean.getNew_images().get(0) : null;
        }

        if (pictureBean != null) {

            UserBaseInfoManager.displayImgGravity(imageViewPicture, pictureBean.getPicture(), this);
        } else {

            imageViewPicture.setVisibility(View.GONE);
        }
        //评论
        commentList = activityItemBean.getComment_list();
        // The height is recalculated after the adapter is set so all comment rows show inside the
        // parent ScrollView.
        activityCommentsAdapter = new ActivityDetailsCommentsAdapter(this, commentList);
        mListviewComment.setAdapter(activityCommentsAdapter);
        updateListViewHeightBasedOnChildren(mListviewComment);
        activityCommentsAdapter.notifyDataSetChanged();
        //喜欢
        likeCnt = activityItemBean.getLike_cnt();
        // The count is written only when it is non-empty and not "0"; otherwise the text already
        // in the layout stays.
        if (StringUtils.isNotEmpty(likeCnt) && !("0".equals(likeCnt))) {
            textViewLike.setText(likeCnt);
        }

        //评论
        int commentCnt = activityItemBean.getComment_list().size();
        // A zero comment count shows as blank text rather than "0".
        if (commentCnt > 0) {
            textViewComment.setText("" + commentCnt);
        } else {
            textViewComment.setText("");
        }
        // A liked value of "1" disables all three like controls so the post cannot be liked twice
        // from here.
        if (StringUtils.isNotEmpty(activityItemBean.getLiked())) {
            if (activityItemBean.getLiked().equals("1")) {
                mViewLikeIcon.setEnabled(false);
                textViewLike.setEnabled(false);
                mLinearlayoutLike.setEnabled(false);
            }
        }
        // No comments and a count of "0" hides the whole grey area; exactly one of the two being
        // present hides the divider. For example, likeCnt "3" with no comments keeps the area but
        // hides the divider. A null or empty count is not "0", so the area stays.
        if (commentList.size() == 0 && "0".equals(likeCnt)) {
            mRelativeLayoutGrayBackground.setVisibility(View.GONE);
        }
        if (commentList.size() == 0 && !"0".equals(likeCnt)) {
            mViewDividerLine.setVisibility(View.GONE);
        }
        if ("0".equals(likeCnt) && commentList.size() != 0) {
            mViewDividerLine.setVisibility(View.GONE);
        }
        // Hidden here and made visible again only when getLikeList succeeds.
        mLinearlayoutLike.setVisibility(View.GONE);
    }

    private void requestActivityDetail(String activityId) {
        // An empty result body changes nothing, so the loading overlay keeps showing.
        RequestHelper.getActivityDetails(httpHelper, activityId, "1", new CustomRequestCallBack(ActivityDetailsActivity.this) {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    ActivityBean activityBean = JSONObject.parseObject(result, ActivityBean.class);
                    if (activityBean != null) {
                        // An empty res list shows the deleted-topic text in the failed state and
                        // then closes the screen.
                        if (activityBean.getRes().size() <= 0) {
                            mRequestView.setLoadingFailedTextView("Oops! This topic has been deleted or cannot be loaded.");
                            loadFailed();
                            finish();
                        } else {
                            // Only the first result is used. It is stored before refreshView and
                            // getLikeList because both, and later clicks, read it.
                            ActivityItemBean resultActivityItemBean = activityBean.getRes().get(0);
                            activityItemBean = resultActivityItemBean;
                            refreshView(activityItemBean);
                            getLikeList(activityId);
                            hideLoadingView();
                            // When the screen was opened from a comment button, the input gets
                            // focus and the keyboard opens once the content is shown.
                            if (isCommentButtonPressed) {
                                editTextContent.requestFocus();
                                ScreenUtils.showSoftKeyboard(ActivityDetailsActivity.this);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // Both error paths show the failed state; loadFailed then makes the reload button
                // repeat this request.
                mRequestView.setLoadingFailedTextView("Network_Error");
                loadFailed();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                mRequestView.setLoadingFailedTextView("Network_Error");
                loadFailed();
            }
        });
    }

    /**
     * One handler for the five view ids listed in the annotation, dispatched by view id.
     */
    @OnClickEvent(ids = {"activity_button_send", "activity_button_comment", "activity_button_like", "activity_framelayout_avatar", "activity_imageview_picture"})
    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.activity_button_send) {
            //发送评论
            if (StringUtils.isNotEmpty(editTextContent.getText().toString())) {
                // The text is read before the field is cleared, and the send button stays
                // unclickable until the comment request answers.
                comment(activityItemBean.getActivity_id(), editTextContent.getText().toString());
                editTextContent.setText("");
                buttonsend.setClickable(false);
            }
            // Runs even when the text is empty: the grey area is shown, and the divider appears
            // only when the count is not "0", meaning there are likes above the comments.
            if ("0".equals(likeCnt)) {
                mRelativeLayoutGrayBackground.setVisibility(View.VISIBLE);
                mViewDividerLine.setVisibility(View.GONE);
            } else {
                mRelativeLayoutGrayBackground.setVisibility(View.VISIBLE);
                mViewDividerLine.setVisibility(View.VISIBLE);
            }
            ScreenUtils.hideSoftKeyboardIfShow(ActivityDetailsActivity.this);
        } else if (viewId == R.id.activity_button_comment) {
            // The comment button toggles the keyboard: it opens with focus on the input, or closes
            // when it is already open.
            if (!ScreenUtils.isImeShow(this)) {
                ScreenUtils.showSoftKeyboard(this);
                editTextContent.requestFocus();
            } else {
                ScreenUtils.hideSoftKeyboardIfShow(this);
            }
        } else if (viewId == R.id.activity_button_like) {
            doLike();
        } else if (viewId == R.id.activity_framelayout_avatar) {
            // The cached user's id is compared with the author's id. Own posts open the MyProfile
            // page; other authors open UserProfile with a bean built from the post's author fields
            // and FLAG_ACTIVITY_CLEAR_TOP.
            if (CacheUtils.getInstance().getUserBean().getUsr_id().equals(activityItemBean.getUsr_id())) {
                ((BaseActivity) mContext).openPage("MyProfile");
            } else {
                UserProfileItemBean upib = new UserProfileItemBean();
                upib.setUsr_id(activityItemBean.getUsr_id());
                upib.setUsername(activityItemBean.getUsername());
                upib.setGender(activityItemBean.getGender());
                upib.setPicture(activityItemBean.getPicture());
                Bundle bd = new Bundle();
                bd.putSerializable("user_profile", upib);
                openPage("UserProfile", bd, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else if (viewId == R.id.activity_imageview_picture) {
            // Opens the first image in the gallery dialog, with the keyboard hidden first; taps do
            // nothing when there is no image.
            if (activityItemBean.getNew_images() != null && activityItemBean.getNew_images().size() > 0) {

                ScreenUtils.hideSoftKeyboardIfShow(ActivityDetailsActivity.this);
                GalleryDialogFragment galleryDialogFragment = GalleryDialogFragment.newInstance(activityItemBean.getNew_images().get(0), activityItemBean.getUsr_id());
                galleryDialogFragment.show(getSupportFragmentManager(), "");
            }
        }
    }

    /**
     * The controls are disabled before the request so repeated taps send nothing more. They are
     * enabled again on error or failure and stay disabled after success, matching the
     * already-liked state.
     */
    private void doLike() {
        mViewLikeIcon.setEnabled(false);
        mLinearlayoutLike.setEnabled(false);
        textViewLike.setEnabled(false);
        RequestHelper.postActivityLike(httpHelper, activityItemBean.getActivity_id(), new CustomRequestCallBack(ActivityDetailsActivity.this) {

            @Override
            public void onSuccess(String result) {
                doLikeSuccessed();
                //发送事件
                EventBus.getDefault().post(new ActivityLikeEvent(activityItemBean));
            }

            @Override
            public void onError(ErrorBean errorBean) {
                mViewLikeIcon.setEnabled(true);
                mLinearlayoutLike.setEnabled(true);
                textViewLike.setEnabled(true);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                mViewLikeIcon.setEnabled(true);
                mLinearlayoutLike.setEnabled(true);
                textViewLike.setEnabled(true);
            }
        });
    }

    //点赞成功后需要改变的内容
    private void doLikeSuccessed() {

        // This local variable shadows the field. An empty count becomes "1"; otherwise the stored
        // count plus one, so "4" becomes "5". Integer.parseInt throws on a count that is not an
        // integer.
        String likeCnt;
        //是否一开始数量为空，使得用户第一个点赞
        if (TextUtils.isEmpty(activityItemBean.getLike_cnt())) {
            likeCnt = "1";
        } else {
            likeCnt = "" + (Integer.parseInt(activityItemBean.getLike_cnt()) + 1);
        }
        activityItemBean.setLike_cnt(likeCnt);

        textViewLike.setText(likeCnt);

        // After a like the grey area and grid always show; the divider shows only when there are
        // comments below.
        mRelativeLayoutGrayBackground.setVisibility(View.VISIBLE);

        mGridView.setVisibility(View.VISIBLE);

        mViewDividerLine.setVisibility(commentList.size() > 0 ? View.VISIBLE : View.GONE);

        //gridview 立即显示点赞者头像
        ActivityLikeBean likeBeanOne = new ActivityLikeBean();
        // Builds a like entry for the current user from the cached profile, using the first cached
        // picture as the avatar, or null when there is none.
        likeBeanOne.setActivity_id(activityItemBean.getActivity_id());
        likeBeanOne.setUsr_id(CacheUtils.getInstance().getUserBean().getUsr_id());
        UserItemBean mUserItemBean = new UserItemBean();
        mUserItemBean.setUsr_id(CacheUtils.getInstance().getUserBean().getUsr_id());
        mUserItemBean.setGender(CacheUtils.getInstance().getUserBean().getGender());
        LinkedList<PictureBean> pictures = CacheUtils.getInstance().getUserBean().getPictures();
        if (pictures.size() == 0) {
            mUserItemBean.setPicture(null);
        } else {
            mUserItemBean.setPicture(pictures.get(0));
        }
        mUserItemBean.setUsername(CacheUtils.getInstance().getUserBean().getUsername());
        likeBeanOne.setUser_item(mUserItemBean);
        // Inserted at the front so the new liker appears first; the grid adapter was given this
        // list in getLikeList.
        likeBeanList.add(0, likeBeanOne);
        activityLikeListGridviewAdapter.notifyDataSetChanged();
    }

    /**
     * 请求点赞列表
     *
     * @param activityId
     */
    private void getLikeList(String activityId) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("activity_id", activityId);

        // On success the grid is filled from the response's res list; the adapter and click
        // listener are recreated on each call.
        RequestHelper.getActivityLikeList(httpHelper, activityId, 0, 10, "1", new CustomRequestCallBack(ActivityDetailsActivity.this) {

            @Override
            public void onSuccess(String result) {
                ActivityLikeListBean activityLikeListBean = JSONObject.parseObject(result.toString(),
                        ActivityLikeListBean.class);
                likeBeanList = activityLikeListBean.getRes();
                activityLikeListGridviewAdapter = new ActivityLikeListGridviewAdapter(ActivityDetailsActivity.this,
                        likeBeanList);
                mGridView.setAdapter(activityLikeListGridviewAdapter);
                // Tapping any cell opens the full like list for this activity, not the profile of
                // the tapped user.
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        Intent intent = new Intent(ActivityDetailsActivity.this,
                                ActivityLikeListActivity.class);
                        intent.putExtra("activity_id", activityId);
                        ScreenUtils.hideSoftKeyboardIfShow(ActivityDetailsActivity.this);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                });
                activityLikeListGridviewAdapter.notifyDataSetChanged();
                // The like row hidden by refreshView is shown here, and the grid only when the
                // list has entries.
                mLinearlayoutLike.setVisibility(View.VISIBLE);
                // 判断是否显示likelist
                if (activityLikeListGridviewAdapter.getCount() == 0) {
                    mGridView.setVisibility(View.GONE);
                } else {
                    mGridView.setVisibility(View.VISIBLE);
                }
            }

            // On error nothing happens, so the like row stays hidden as refreshView left it.
            @Override
            public void onError(ErrorBean errorBean) {

            }
        });
    }


    private void comment(String activityId, final String commentContent) {

        // The local comment carries only the text, the activity id and the current username. On
        // success it is appended as-is, without data from the server response.
        final ActivityCommentBean tempActivityCommentBean = new ActivityCommentBean();
        tempActivityCommentBean.setActivity_id(activityItemBean.getActivity_id());
        tempActivityCommentBean.setText(commentContent);
        tempActivityCommentBean.setUser_item(new OtherUserBean());
        tempActivityCommentBean.getUser_item().setUsername(CacheUtils.getInstance().getUserBean().getUsername());
        RequestHelper.postActivityCommnet(httpHelper, activityId, commentContent, new CustomRequestCallBack(ActivityDetailsActivity.this) {

            @Override
            public void onSuccess(String result) {

                // On success the comment is appended, the list height and count are refreshed, an
                // ActivityCommentEvent is posted and the view scrolls to the end.
                editTextContent.setText("");
                commentList.add(tempActivityCommentBean);
                activityCommentsAdapter.notifyDataSetChanged();
                updateListViewHeightBasedOnChildren(mListviewComment);
                textViewComment.setText(commentList.size() + "");

                //更新列表
                EventBus.getDefault().post(new ActivityCommentEvent(tempActivityCommentBean));

                //滚动到最下面显示评论内容
                mListviewComment.smoothScrollToPosition(commentList.size() + 1);
                // fullScroll is posted so it runs after the pending layout has applied the list's
                // new height.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollViewParent.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                buttonsend.setClickable(true);
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // On error the send button works again, the typed text is put back and a failure
                // toast is shown.
                buttonsend.setClickable(true);
                editTextContent.setText(commentContent);
                ToastHelper.showToast(ActivityDetailsActivity.this, R.string.toast_comment_failed);
            }
        });
    }

    /**
     * With no adapter, nothing is changed. Otherwise each row is built and measured with
     * unspecified size (measure(0, 0)), the heights are summed, and one divider height is added
     * per gap. For example, three rows of 80 px with a 2 px divider give 244 px.
     */
    private void updateListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int length = listAdapter.getCount();
        for (int i = 0; i < length; i++) {
            // Rows are built with no convert view, so each one is created fresh only to be
            // measured.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * The request view is created once; its first reload listener only restarts the loading
     * animation. It is added to the error container and the loading state starts.
     */
    private void initLoadingView() {
        if (mRequestView == null) {
            mRequestView = new NetworkRequestView(ActivityDetailsActivity.this);
            mRequestView.setReloadOnClickListener(new NetworkRequestView.ReloadOnClickListener() {

                @Override
                public void onClickListener() {
                    startLoadingView();
                }
            });
        }
        mRelativeLayoutError.addView(mRequestView);
        startLoadingView();
    }

    /**
     * 显示加载布局
     */
    private void startLoadingView() {
        // Shows the overlay and hides the content while the animation runs.
        mRelativeLayoutError.setVisibility(View.VISIBLE);
        mAutoSizeRelativeLayout.setVisibility(View.GONE);
        mRequestView.startAnimation();
    }

    /**
     * 隐藏加载布局
     */
    public void hideLoadingView() {
        mRelativeLayoutError.setVisibility(View.GONE);
        mAutoSizeRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 加载失败页面呈现
     */
    private void loadFailed() {
        // Shows the failed state and replaces the reload listener, so tapping reload repeats the
        // detail request with the stored activityId.
        mRelativeLayoutError.setVisibility(View.VISIBLE);
        mAutoSizeRelativeLayout.setVisibility(View.GONE);
        mRequestView.loadFailed();
        mRequestView.setReloadOnClickListener(new NetworkRequestView.ReloadOnClickListener() {

            @Override
            public void onClickListener() {
                requestActivityDetail(activityId);
            }
        });
    }

}
