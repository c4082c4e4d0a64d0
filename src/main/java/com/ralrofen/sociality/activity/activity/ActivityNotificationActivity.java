/*
 * Shows the current user's like and comment notifications together in one list. A refresh sends
 * two independent requests. Each callback fills its own list and sets its own loaded flag, and
 * showView rebuilds the shared adapter list only once both flags are set, placing likes first and
 * comments after them. The comment and like state maps are read from the cache in initUI, or
 * created empty, and handed to the adapter along with the cache. Load-more is disabled, so a
 * refresh is the only way to fetch.
 */
package com.ralrofen.sociality.activity.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.adapter.ActivityNotificationAdapter;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.activity.NotificationBean;
import com.ralrofen.sociality.lib.bean.activity.NotificationLikeBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@BindLayoutById(layoutId = "activity_activity_notification")
public class ActivityNotificationActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {
    @BindViewById(id = "lnlNoData")
    private LinearLayout lnlNoData;
    @BindViewById(id = "rvNotificationList")
    private XRecyclerView rvNotificationList;
    private LinearLayoutManager mLayoutManager;
    private ActivityNotificationAdapter mActivityNotificationAdapter;
    /**
     * The adapter's own list. Only showView rewrites it, by merging the two per-type lists.
     */
    private volatile List<NotificationLikeBean> notificationList = new ArrayList<>();
    private volatile List<NotificationLikeBean> notificationLikeBeenList = new ArrayList<>();
    private volatile List<NotificationLikeBean> notificationCommentBeenList = new ArrayList<>();
    /**
     * Both flags are reset in onRefresh and set by success and by error, so showView waits for
     * both responses whatever their outcome.
     */
    private volatile boolean isLikeLoaded = false;
    private volatile boolean isCommentLoaded = false;
    private HttpHelper httpHelper = new HttpHelper();
    /**
     * Raw maps loaded from the cache and shared with the adapter. Changes the adapter makes to
     * them are seen here, and by each notifyDataSetChanged.
     */
    HashMap commentState;
    HashMap likeState;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.Activity_notification_title);
    }

    @Override
    protected void initUI() {
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvNotificationList.setLayoutManager(mLayoutManager);
        rvNotificationList.setRefreshProgressStyle(17);
        rvNotificationList.setLoadingMoreProgressStyle(17);
        rvNotificationList.setArrowImageView(R.drawable.iconfont_downgrey);
        // A missing cache entry gives null, and the null checks below replace it with an empty
        // map, so the adapter never receives null maps.
        commentState = (HashMap) myCache.getAsObject("cache_key_notification_comment_state");
        likeState = (HashMap) myCache.getAsObject("cache_key_notification_like_state");
        if (likeState == null) {
            likeState = new HashMap<>();
        }
        if (commentState == null) {
            commentState = new HashMap<>();
        }
        mActivityNotificationAdapter = new ActivityNotificationAdapter(mContext,
                notificationList, commentState, likeState, myCache);
        rvNotificationList.setAdapter(mActivityNotificationAdapter);
        rvNotificationList.setLoadingListener(this);
        // Matches the empty onLoadMore: the recycler view only offers pull-to-refresh.
        rvNotificationList.setLoadingMoreEnabled(false);
        rvNotificationList.pullToRefresh();
    }

    /**
     * @param map
     * @return 是否全部已读（没有值为空的项）
     */
    private boolean checkRedPoint(HashMap map) {
        // Starts at true and becomes false at the first entry whose value is null. So an empty map
        // returns true, {a→x, b→null} returns false, and keys with null values are not told apart
        // from missing ones.
        Boolean redPoint = true;
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            if (mapEntry.getValue() == null) {
                redPoint = false;
                break;
            }
        }
        return redPoint;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row each time the screen comes back, picking up any change to the shared
        // state maps in the meantime.
        mActivityNotificationAdapter.notifyDataSetChanged();
    }

    /**
     * 获取点赞的消息提醒列表
     */
    private void httpGetLikeNotification() {
        RequestHelper.getActivityLikeNotification(httpHelper, CacheUtils.getInstance().getUserBean().getUsr_id() + "", new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                isLikeLoaded = true;
                // The list is cleared before adding, so an empty body leaves no like
                // notifications, while an error, which skips this step, keeps the earlier ones.
                notificationLikeBeenList.clear();
                if (!TextUtils.isEmpty(result)) {
                    NotificationBean notificationBean = JSONObject.parseObject(result, NotificationBean.class);
                    notificationLikeBeenList.addAll(notificationBean.getRes());
                }
                showView();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                isLikeLoaded = true;
                // Whichever callback returns last closes the refresh header. When that last one is
                // an error, showView still merges the lists, and this list keeps its previous items.
                showView();
            }
        });
    }

    /**
     * 获取评论的消息提醒列表
     */
    private void httpGetCommentNotification() {
        RequestHelper.getActivityCommentNotification(httpHelper, CacheUtils.getInstance().getUserBean().getUsr_id() + "", new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                isCommentLoaded = true;
                // Follows the same rule as the like list: success replaces the comment items, and
                // an error keeps the earlier ones.
                notificationCommentBeenList.clear();
                if (!TextUtils.isEmpty(result)) {
                    NotificationBean notificationBean = JSONObject.parseObject(result, NotificationBean.class);
                    notificationCommentBeenList.addAll(notificationBean.getRes());
                }
                showView();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                isCommentLoaded = true;
                showView();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The flags are reset before both requests go out, so that showView ignores the first
        // response and waits for the second.
        isLikeLoaded = false;
        isCommentLoaded = false;
        httpGetLikeNotification();
        httpGetCommentNotification();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 刷新UI
     */
    private void showView() {
        // For example, if likes return 3 items first, the flags are (true, false) and nothing
        // happens. When comments then return 2 items, the list becomes 5 entries, the 3 likes
        // followed by the 2 comments, and the header closes.
        if (isLikeLoaded && isCommentLoaded) {//评论和点赞都已加载完成
            notificationList.clear();
            notificationList.addAll(notificationLikeBeenList);
            notificationList.addAll(notificationCommentBeenList);
            mActivityNotificationAdapter.notifyDataSetChanged();
            rvNotificationList.refreshComplete();
            // Called only after the merged list is in place and the adapter has been notified.
            mActivityNotificationAdapter.initRedPointsNum();
            // With no items in either list, the no-data layout replaces the recycler view. Any
            // later refresh that finds items swaps them back.
            if (mActivityNotificationAdapter.getItemCount() <= 0) {
                lnlNoData.setVisibility(View.VISIBLE);
                rvNotificationList.setVisibility(View.GONE);
            } else {
                lnlNoData.setVisibility(View.GONE);
                rvNotificationList.setVisibility(View.VISIBLE);
            }
        }
    }
}
