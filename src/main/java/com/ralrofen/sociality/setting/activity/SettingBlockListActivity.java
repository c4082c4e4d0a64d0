/*
 * Shows the blocked members in a pull-to-refresh, load-more list backed by blockList, which
 * BlockAdapter draws directly. Refresh and load-more both go through requestBlockList, which asks
 * for page pageNum and advances it at once. A reply to page 0 replaces the list and later pages
 * append, while an error or failure steps pageNum back so that page is asked for again. isLoading
 * stops a second request from starting while one is pending. Event-bus handlers, registered in
 * initUI and unregistered in onDestroy, edit blockList in place when a member is blocked or
 * unblocked elsewhere.
 */
package com.ralrofen.sociality.setting.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.event.UserBlockEvent;
import com.ralrofen.sociality.lib.event.UserProfileBlockEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.setting.R;
import com.ralrofen.sociality.setting.adapter.BlockAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The members the user blocked, from the settings page, a page of blockList at a time. A row opens
 * the member's profile, where unblock is; a block there (UserProfileBlockEvent) adds the member's
 * row and an unblock (UserBlockEvent) drops it.
 */
@BindLayoutById(layoutId = "activity_setting_block_list")
public class SettingBlockListActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "block_list")
    private XRecyclerView mBlockListView;
    /**
     * The same instance is given to BlockAdapter, so it is only changed in place (clear, addAll,
     * add, remove) and never reassigned; showList then notifies the adapter.
     */
    private final List<UserProfileItemBean> blockList = new ArrayList<>();
    private BlockAdapter mBlockAdapter;
    private HttpHelper httpHelper = new HttpHelper();
    /** The page asked for next; a refresh starts again at 0. */
    private int pageNum = 0;
    /**
     * True from the start of requestBlockList until a success, error or failure callback runs
     * finishLoading.
     */
    private boolean isLoading = false;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(R.string.setting_block_list);
    }

    @Override
    protected void initUI() {
        // Paired with the unregister in onDestroy, so the two @Subscribe methods get events only
        // while this page exists.
        EventUtils.registerEventBus(this);
        mBlockListView.setLayoutManager(new LinearLayoutManager(mActivity));
        mBlockListView.setArrowImageView(R.drawable.iconfont_downgrey);
        mBlockAdapter = new BlockAdapter(mActivity, blockList);
        mBlockAdapter.setOnRecyclerViewListener(new BlockAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // position indexes blockList, which the adapter shows in the same order; the row's
                // bean goes to the profile page under "user_profile".
                bundle.putSerializable("user_profile", blockList.get(position));
                ActivityUtils.openPage(mContext, "UserProfile", bundle);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        mBlockListView.setAdapter(mBlockAdapter);
        mBlockListView.setLoadingListener(this);
        mBlockListView.pullToRefresh();
    }

    @Override
    public void onRefresh() {
        // A pull while a request is pending only closes the refresh indicator; the pending reply
        // is still applied when it arrives.
        if (isLoading) {
            mBlockListView.refreshComplete();
            return;
        }
        // Back to 0 so that the next reply replaces blockList rather than appending to it.
        pageNum = 0;
        requestBlockList();
    }

    @Override
    public void onLoadMore() {
        if (isLoading) {
            mBlockListView.loadMoreComplete();
            return;
        }
        // Uses pageNum as left by earlier requests; for example, after pages 0 and 1 have loaded
        // it is 2.
        requestBlockList();
    }

    private void requestBlockList() {
        isLoading = true;
        // Taken before the post-increment below, so the callback knows whether this reply is for
        // page 0 even though pageNum has moved on by then.
        final boolean isRefresh = pageNum == 0;
        // pageNum++ sends the current page and advances it, for example sending 0 and leaving 1,
        // so the next load-more asks for the following page.
        RequestHelper.blockList(httpHelper, pageNum++, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                finishLoading();
                if (isRefresh) {
                    blockList.clear();
                }
                // The reply is a JSON object whose "res" field holds the array of members; they
                // are appended after any rows already shown.
                blockList.addAll(JSON.parseArray(JSON.parseObject(result).getString("res"), UserProfileItemBean.class));
                showList();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                finishLoading();
                // Undoes the advance made when the request was sent; for example, after a failed
                // page 2, pageNum is 2 again, so the next load-more asks for it once more.
                pageNum--;
                ToastUtils.textToast(getApplicationContext(), errorBean.getErrmsg());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                finishLoading();
                // As in onError, the counter steps back so this page is requested again.
                pageNum--;
            }
        });
    }

    /**
     * Closes both indicators, because the same path ends a refresh and a load-more without knowing
     * which one started the request.
     */
    private void finishLoading() {
        isLoading = false;
        mBlockListView.refreshComplete();
        mBlockListView.loadMoreComplete();
    }

    /** The list, or the page's empty view when it holds no one. */
    private void showList() {
        mBlockAdapter.notifyDataSetChanged();
        // Checked after every change, including the event-driven ones, so removing the last member
        // switches to the empty view and adding one brings the content back.
        if (blockList.isEmpty()) {
            mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.setting_no_blocked));
        } else {
            mProgressCombineView.showContent();
        }
    }

    /** A member blocked from their profile joins the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProfileBlock(UserProfileBlockEvent event) {
        // Any row for the same member is removed first, so a repeated block event leaves one row,
        // not two; the member is then put at the top.
        drop(event.userProfileItemBean.getUsr_id());
        blockList.add(0, event.userProfileItemBean);
        showList();
    }

    /** A member unblocked, from their profile or a chat, leaves it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBlock(UserBlockEvent event) {
        // Only a blockState of "0" removes a row here; any other value leaves the list as it is,
        // since additions come through UserProfileBlockEvent.
        if ("0".equals(event.blockState)) {
            drop(event.userId);
            showList();
        }
    }

    private void drop(String userId) {
        // Walks from the end so that removing index i does not shift the rows still to be checked;
        // every row with this id goes, not just the first.
        for (int i = blockList.size() - 1; i >= 0; i--) {
            if (blockList.get(i).getUsr_id().equals(userId)) {
                blockList.remove(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration made in initUI.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
