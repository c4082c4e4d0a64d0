/*
 * Shows the comments on one activity in a pull-to-refresh list and lets the user post a new
 * comment. initView reads the activity id from the intent, connects the adapter to the shared
 * activityCommentList and starts a refresh. requestComments replaces the list from index 0, and
 * loadMore appends from the current list size. send posts the typed text; on success,
 * commentSuccessed puts a local copy at the top. Most load callbacks end in showView, which
 * reveals the send bar hidden at start and switches the ProgressCombineView between its empty and
 * content states.
 */
package com.ralrofen.sociality.activity.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.Loger;
import com.am.utility.utils.ToastHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.adapter.ActivityCommentListAdapter;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityCommentBean;
import com.ralrofen.sociality.lib.bean.activity.OtherUserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.event.ActivityCommentEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The layout and the annotated fields are bound by name through the annotations, so each id string
 * must exist in the layout.
 */
@BindLayoutById(layoutId = "activity_comment")
public class ActivityCommentActivity extends ToolbarActivity {

    @BindViewById(id = "recyclerView")
    private XRecyclerView recyclerView;

    @BindViewById(id = "progressCombineView")
    private ProgressCombineView combineView;

    @BindViewById(id = "button_send")
    private Button buttonSend;
    @BindViewById(id = "edittext_content")
    private EditText editTextContent;

    @BindViewById(id = "send_item")
    private LinearLayout linearLayoutSend;

    /**
     * The adapter keeps this same list, so every change here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private ArrayList<ActivityCommentBean> activityCommentList = new ArrayList<>();

    private ActivityCommentListAdapter mAdapter;


    private HttpHelper httpHelper = new HttpHelper();
    /**
     * Counts the pages already in activityCommentList, with offset as the page size. loadMore
     * starts at the current size of activityCommentList, so locally posted comments are counted.
     */
    private int page_num = 0;
    /**
     * Page size: it is passed as the count on both the refresh and the load-more request.
     */
    private int offset = 10;

    /**
     * Read from the intent extra "activityId"; send does nothing while it is empty or null.
     */
    private String activityId;
    private boolean showKeyboard = false;

    @Override
    protected void initTopBar() {
        mToolbar.setTitle(R.string.activity_comments);
        mToolbar.setNavigationIcon(R.drawable.back_button);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initUI() {

        initView();

    }

    /**
     * Order matters here. The intent extras are read before any request uses activityId. The send
     * bar stays hidden until the first showView. pullToRefresh runs last, after the loading
     * listener is set, so the refresh it starts reaches requestComments.
     */
    private void initView() {
        activityId = getIntent().getStringExtra("activityId");
        showKeyboard = getIntent().getBooleanExtra("showKeyBoard", false);
        editTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field greys out and disables the send button. Any text re-enables it.
                // This only runs when the text changes, not when the screen opens.
                if (s.length() == 0) {
                    buttonSend.setTextColor(getResources().getColor(R.color.gray));
                    buttonSend.setClickable(false);
                } else {
                    buttonSend.setTextColor(getResources().getColor(R.color.text_theme));
                    buttonSend.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        linearLayoutSend.setVisibility(View.GONE);

        mAdapter = new ActivityCommentListAdapter(this, activityCommentList);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setRefreshProgressStyle(17);
        recyclerView.setLoadingMoreProgressStyle(17);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        mAdapter.setOnItemSelectListener(new ActivityCommentListAdapter.OnItemSelectListener() {
            @Override
            public void onItemClick(ActivityCommentBean item) {
                // Tapping your own comment opens "MyProfile". Tapping anyone else's builds a
                // UserProfileItemBean from the comment's user_item and passes it under
                // "user_profile".
                if (CacheUtils.getInstance().getUserBean().getUsr_id().equals(item.getUser_item().getUsr_id())) {
                    openPage("MyProfile");
                } else {
                    UserProfileItemBean itemBean = new UserProfileItemBean();
                    itemBean.setUsername(item.getUser_item().getUsername());
                    itemBean.setUsr_id(item.getUser_item().getUsr_id());
                    itemBean.setPicture(item.getUser_item().getPicture());
                    itemBean.setGender(item.getUser_item().getGender());
                    Bundle bundle =new Bundle();
                    bundle.putSerializable("user_profile",itemBean);
                    openPage("UserProfile",bundle);
                }
            }

            @Override
            public void onItemLongClick(ActivityCommentBean item) {

            }
        });

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestComments();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        recyclerView.pullToRefresh();
    }

    /**
     * Appends the next page, starting at the number of comments already in the list. After a
     * refresh of 10 comments this asks for 10 comments from index 10. On success page_num becomes
     * 2. Only a non-null parsed list advances the page, so a failed call retries the same range.
     */
    private void loadMore() {
        RequestHelper.getActivityComments(httpHelper, activityId, activityCommentList.size(), offset, "", null, new CustomRequestCallBack(this){
            @Override
            public void onSuccess(String result) {
                // The footer spinner is stopped first on every callback path, so a parse error
                // further down cannot leave it running.
                recyclerView.loadMoreComplete();
                // The response is expected to be a JSON object whose "res" field holds the comment
                // array. A missing or null "res" gives a null list, and then nothing is appended.
                String res = JSON.parseObject(result).getString("res");
                ArrayList<ActivityCommentBean> activityComments = (ArrayList<ActivityCommentBean>) JSON.parseArray(res,ActivityCommentBean.class);
                if (activityComments != null) {
                    activityCommentList.addAll(activityComments);
                    mAdapter.notifyDataSetChanged();
                    showView();
                    page_num++;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // onFailure hands the error to the base callback before stopping the footer, while
                // onError only logs the message and shows no toast.
                super.onFailure(error, msg);
                recyclerView.loadMoreComplete();
                showView();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                Loger.d(errorBean.getErrmsg());
                recyclerView.loadMoreComplete();
                showView();
            }
        });
    }

    /**
     * Always asks for the first offset comments, starting at 0. A null parsed list leaves the
     * current comments in place, but showView still runs.
     */
    private void requestComments() {
        RequestHelper.getActivityComments(httpHelper, activityId, 0, offset, "", null, new CustomRequestCallBack(this){
            @Override
            public void onSuccess(String result) {

                recyclerView.refreshComplete();

                String res = JSON.parseObject(result).getString("res");
                ArrayList<ActivityCommentBean> activityComments = (ArrayList<ActivityCommentBean>) JSON.parseArray(res,ActivityCommentBean.class);
                if (activityComments != null) {
                    // The list is cleared inside the null check, so a bad response never wipes
                    // comments already on screen.
                    activityCommentList.clear();
                    activityCommentList.addAll(activityComments);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(0);
                    // the first page has been loaded, next load starts at page 1
                    page_num = 1;
                }
                showView();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                recyclerView.refreshComplete();
                // A network failure swaps the content for an error view. Its retry click calls
                // requestComments again, so the retry goes through this same callback.
                combineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestComments();
                    }
                });
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // Server errors only toast the message and do not change the content view or the
                // list.
                recyclerView.refreshComplete();
                Loger.d(errorBean.getErrmsg());
                ToastUtils.textToast(getApplicationContext(), errorBean.getErrmsg());
            }
        });
    }

    /**
     * An empty list shows the custom view of the ProgressCombineView, and any comment shows the
     * content. Focus moves to the input on each call, including after a failed load more.
     */
    private void showView() {
        linearLayoutSend.setVisibility(View.VISIBLE);
        if (activityCommentList == null || activityCommentList.size() == 0 ) {
            combineView.showCustom();
        } else {
            combineView.showContent();
        }
        editTextContent.requestFocus();
    }

    /**
     * Bound to button_send by the OnClickEvent annotation. The id check keeps other views from
     * posting if the annotation lists more ids.
     */
    @OnClickEvent(ids = {"button_send"})
    private void send(View v) {
        if (v.getId() == R.id.button_send) {
            final String content = editTextContent.getText().toString();
            if(!TextUtils.isEmpty(activityId) && StringUtils.isNotEmpty(content)) {
                // The field is cleared and the button disabled before the request goes out, so a
                // second tap cannot post the same text twice. Both failure paths put the text back
                // and re-enable the button.
                editTextContent.setText("");
                buttonSend.setClickable(false);
                buttonSend.setTextColor(getResources().getColor(R.color.gray));
                RequestHelper.postActivityCommnet(httpHelper, activityId, content, new CustomRequestCallBack(this){
                    @Override
                    public void onSuccess(String result) {
                        // Only after the server accepts the comment is the local copy added and
                        // the event posted, so other screens never see a comment that failed.
                        ActivityCommentBean activityComment = commentSuccessed(content);
                        showView();
                        EventBus.getDefault().post(new ActivityCommentEvent(activityComment));
                        ScreenUtils.hideSoftKeyboardIfShow(ActivityCommentActivity.this);
                        recyclerView.smoothScrollToPosition(0);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        buttonSend.setClickable(true);
                        buttonSend.setTextColor(getResources().getColor(R.color.text_theme));
                        editTextContent.setText(content);
                        ToastHelper.showToast(ActivityCommentActivity.this, R.string.toast_comment_failed);
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        buttonSend.setClickable(true);
                        editTextContent.setText(content);
                        buttonSend.setTextColor(getResources().getColor(R.color.text_theme));
                        ToastHelper.showToast(ActivityCommentActivity.this,R.string.toast_comment_failed);
                    }
                });
            }
        }
    }

    /**
     * Builds the new comment from the cached user, because the post response is not parsed. It
     * clears the field again, so any text typed while the post was in flight is lost.
     */
    private ActivityCommentBean commentSuccessed(String comment) {
        editTextContent.setText("");
        buttonSend.setClickable(false);
        buttonSend.setTextColor(getResources().getColor(R.color.gray));
        ActivityCommentBean activityComment = new ActivityCommentBean();
        activityComment.setUsr_id(CacheUtils.getInstance().getUserBean().getUsr_id());
        activityComment.setActivity_id(activityId);
        activityComment.setText(comment);
        OtherUserBean userItem = new OtherUserBean();
        userItem.setUsr_id(CacheUtils.getInstance().getUserBean().getUsr_id());
        userItem.setGender(CacheUtils.getInstance().getUserBean().getGender());
        // The avatar is the first entry of the user's pictures, or null when the list is null or
        // empty.
        userItem.setPicture(CacheUtils.getInstance().getUserBean().getPictures()!= null && CacheUtils.getInstance().getUserBean().getPictures().size() >0 ?(PictureBean) CacheUtils.getInstance().getUserBean().getPictures().get(0):null);
        userItem.setUsername(CacheUtils.getInstance().getUserBean().getUsername());
        activityComment.setUser_item(userItem);
        // Putting the comment at index 0 makes the list one item longer. The next loadMore then
        // starts at that new size: with 10 loaded and one posted, it asks from index 11.
        activityCommentList.add(0, activityComment);
        mAdapter.notifyDataSetChanged();
        return activityComment;
    }

}
