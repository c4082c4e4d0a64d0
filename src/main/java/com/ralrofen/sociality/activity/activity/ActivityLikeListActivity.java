/*
 * Shows the likes on one activity as a paged list, using an activity id taken from the launching
 * intent. initUI binds the recycler view to an adapter that shares likeBeanList and then asks the
 * view to refresh. onRefresh and onLoadMore each set isRefresh and then call httpGetLikeList, and
 * isLoading keeps a second request from starting while one is in flight. The response callback
 * either replaces the list (refresh) or appends to it (load-more), then switches between the empty
 * view and the content view.
 */
package com.ralrofen.sociality.activity.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MenuItem;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.adapter.ActivityLikeListAdapter;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityLikeBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityLikeListBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing the loading listener routes the recycler view's pull-down and scroll-to-end
 * gestures into onRefresh and onLoadMore.
 */
@BindLayoutById(layoutId = "activity_activity_like_list")
public class ActivityLikeListActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {
    @BindViewById(id = "rvLikeList")
    private XRecyclerView rvLikeList;
    /**
     * Set before each request and cleared in both callbacks. While it is true, a further refresh
     * or load-more only closes its own indicator and sends nothing.
     */
    private volatile boolean isLoading = false;
    private LinearLayoutManager linearLayoutManager;
    private ActivityLikeListAdapter mActivityLikeListAdapter;
    private List<ActivityLikeBean> likeBeanList = new ArrayList<>();
    private HttpHelper httpHelper = new HttpHelper();
    private String activityId;
    private Boolean isShowluxury = false;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * Next page to fetch on load-more. It is written only on success, as requestPage + 1.
     */
    private int pageNum = 0;
    /**
     * Decides both the requested page and whether the callback clears the list. The callback reads
     * it again, so it must not change while a request is pending, which the isLoading guard
     * ensures.
     */
    private boolean isRefresh = true;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handle = true;
        } else {
            handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }

    @Override
    public void getExtraData() {
        // If the extra is absent this stays null and is passed to the request unchanged.
        activityId = getIntent().getStringExtra("activity_id");
    }

    @Override
    protected void initUI() {
        isShowluxury = getResources().getBoolean(R.bool.app_support_luxury_show);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        rvLikeList.setLayoutManager(linearLayoutManager);
        rvLikeList.setRefreshProgressStyle(17);
        rvLikeList.setLoadingMoreProgressStyle(17);
        //设置向下拉动图标
        rvLikeList.setArrowImageView(R.drawable.iconfont_downgrey);
        // The adapter holds this same list instance, so the callbacks change likeBeanList in place
        // and call notifyDataSetChanged rather than building a new adapter.
        mActivityLikeListAdapter = new ActivityLikeListAdapter(mActivity, likeBeanList);
        rvLikeList.setAdapter(mActivityLikeListAdapter);
        rvLikeList.setLoadingMoreEnabled(true);
        rvLikeList.setLoadingListener(this);
        rvLikeList.pullToRefresh();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.Activity_like_list_title);
    }
    /**
     * 获取点赞列表
     */
    private void httpGetLikeList() {
        // A refresh asks for page 0 and each load-more asks for the next page, 10 items at a time;
        // pageNum advances only when a page arrives. For example, a refresh followed by two
        // load-mores requests pages 0, 1 and 2.
        final int requestPage = isRefresh ? 0 : pageNum;
        RequestHelper.getActivityLikeList(httpHelper, activityId, requestPage, 10,"1", new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                isLoading = false;
                // Because this is set on success only, a failed load-more leaves pageNum unchanged
                // and the next attempt asks for the same page again.
                pageNum = requestPage + 1;
                if(isRefresh){
                    //下拉刷新
                    rvLikeList.refreshComplete();
                    // The old items are cleared only once the new page has arrived, so they stay
                    // on screen for the whole refresh.
                    likeBeanList.clear();
                }else{
                    //上拉加载更多
                    rvLikeList.loadMoreComplete();
                }
                // An empty body adds nothing: after a refresh the list ends up empty, and after a
                // load-more it is left as it was.
                if (!TextUtils.isEmpty(result)) {
                    ActivityLikeListBean activityLikeListBean = JSONObject.parseObject(result, ActivityLikeListBean.class);
                    likeBeanList.addAll(activityLikeListBean.getRes());
                }
                mActivityLikeListAdapter.notifyDataSetChanged();
                // A count of zero, for example a refresh that returns no likes, shows the empty
                // view with the no-activity text instead of the list.
                if (mActivityLikeListAdapter.getItemCount() <= 0) {
                    mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.Activity_no_activity));
                } else {
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // The list and pageNum are left untouched. Only the indicator that started this
                // request is closed.
                ToastUtils.textToast(getApplicationContext(),errorBean.getErrmsg());
                isLoading = false;
                if(isRefresh){
                    //下拉刷新
                    rvLikeList.refreshComplete();
                }else{
                    //上拉加载更多
                    rvLikeList.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        //刷新
        if (!isLoading) {
            isLoading = true;
            isRefresh = true;
            httpGetLikeList();
        } else {
            // Closing the header here stops a second pull from spinning while the first request is
            // still running.
            rvLikeList.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        //加载更多
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            httpGetLikeList();
        } else {
            rvLikeList.loadMoreComplete();
        }
    }
}
