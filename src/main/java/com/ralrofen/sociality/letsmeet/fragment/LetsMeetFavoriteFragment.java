/*
 * Pages through the favorites. requestFavorites is the only place a page is asked for: once from
 * viewCreated, then whenever the scroll listener sees the last row. isLoading stops overlapping
 * requests, and isLastPage stops all further ones once a page comes back shorter than PAGE_SIZE.
 * Each page is appended to mListBean, which the adapter shares, and showList switches the progress
 * view between the list and the empty state; a network failure while nothing is shown offers a
 * retry.
 */
package com.ralrofen.sociality.letsmeet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.adapter.FavoriteItemAdapter;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnItemClickEvent;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

/**
 * The members the user added to the favorites (myfavors), a page at a time as the list is
 * scrolled to its end; a row opens the member's profile.
 */
public class LetsMeetFavoriteFragment extends BaseFragment {

    /**
     * Rows asked for per request. For example, pages of 20, 20 and then 7 rows: the third page
     * sets isLastPage, leaving 47 rows.
     */
    private static final int PAGE_SIZE = 20;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "favorite_list")
    private ListView mListView;
    /**
     * The same list instance is handed to the adapter and is only appended to, so
     * notifyDataSetChanged picks up the new rows.
     */
    private final List<UserProfileItemBean> mListBean = new ArrayList<>();
    private FavoriteItemAdapter mAdapter;
    private HttpHelper httpHelper = new HttpHelper();
    /**
     * Zero-based page index sent to myfavors; it advances only after a successful page, so a
     * failed page is asked for again with the same number.
     */
    private int pageNum = 0;
    /** Set while a page is on its way, and once a page comes back short. */
    private boolean isLoading = false, isLastPage = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mAdapter = new FavoriteItemAdapter(mActivity, mListBean);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount > 0 keeps an empty list from triggering a load, and the guard in
                // requestFavorites drops calls while a page is pending.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    requestFavorites();
                }
            }
        });
        // The loading state shows only before the first request; later pages load without it.
        mProgressCombineView.showLoading();
        requestFavorites();
    }

    @OnItemClickEvent(ids = "favorite_list")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The tapped row's bean goes to the UserProfile page under the key user_profile.
        bundle.putSerializable("user_profile", mListBean.get(position));
        ActivityUtils.openPage(mContext, "UserProfile", bundle);
    }

    private void requestFavorites() {
        if (isLoading || isLastPage) {
            return;
        }
        // Set before the request, so scrolls that happen during the call cannot start a second
        // one.
        isLoading = true;
        RequestHelper.myfavors(httpHelper, pageNum, PAGE_SIZE, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                isLoading = false;
                // The body is an object whose res field holds the array of users.
                List<UserProfileItemBean> page = JSON.parseArray(JSON.parseObject(result).getString("res"), UserProfileItemBean.class);
                pageNum++;
                // An empty page also counts as the last one.
                isLastPage = page.size() < PAGE_SIZE;
                mListBean.addAll(page);
                mAdapter.notifyDataSetChanged();
                showList();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                isLoading = false;
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                showList();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The base callback's own failure handling runs first.
                super.onFailure(error, msg);
                isLoading = false;
                // With rows already shown, the failure stays silent; a later scroll to the end
                // tries again, since isLoading is cleared and isLastPage is unchanged.
                if (!mListBean.isEmpty()) {
                    return;
                }
                // Only for an empty list: the retry shows loading again and asks for the same
                // pageNum.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        requestFavorites();
                    }
                });
            }
        });
    }

    /** The list, or the page's empty view when it holds no one. */
    private void showList() {
        // Called after both a success and a server error, so the loading state is replaced either
        // way.
        if (mListBean.isEmpty()) {
            mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.letsmeet_no_favorites));
        } else {
            mProgressCombineView.showContent();
        }
    }
}
