/*
 * Shows a paged list of requests for access to the private photo album, with pull to refresh and
 * load more. refresh() fetches the first page and replaces mListBean, and loadMore() appends the
 * next page at page_num. Both fill the same LinkedList that the adapter was built with, reorder it
 * in place and then notify the adapter. isLastPage stops appending once a short or empty page
 * arrives, and refresh() clears it again. showView() switches between the list and the empty tip
 * according to the adapter's item count.
 */
package com.ralrofen.sociality.myprofile.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;
import com.ralrofen.sociality.myprofile.R;
import com.ralrofen.sociality.myprofile.adapter.AccessPhotoAdapter;
import com.ralrofen.sociality.myprofile.bean.CommonArrayBean;
import com.ralrofen.sociality.myprofile.bean.CommonArraylistBean;

import java.util.HashMap;
import java.util.LinkedList;

@BindLayoutById(layoutId = "activity_access_photo")
public class AccessPhotoActivity extends ToolbarActivity {

    @BindViewById(id = "recyclerView")
    private XRecyclerView mRecyclerView;
    /**
     * The layout manager is kept so that the list can later scroll to position 0.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    private AccessPhotoAdapter mAccessPhotoAdapter;
    /**
     * This is the same list instance the adapter reads from, so it must be changed in place (clear
     * or addAll) and never replaced.
     */
    private LinkedList<CommonArrayBean> mListBean= new LinkedList<>();
    HttpHelper httpHelper = new HttpHelper();
    /**
     * Used as the page size: a reply with fewer items than this marks the last page.
     */
    private int offset = 15;
    /**
     * The position for the next loadMore request. refresh() resets it and each successful loadMore
     * advances it.
     */
    int page_num = 0;

    @BindViewById(id = "no_item_tips")
    private View mTips;

    private volatile boolean isLoadingMore = false;
    private volatile boolean isLastPage = false;

    HashMap<String, String> mapEnablePrivacyAlbum;

    @Override
    protected void initTopBar() {
        mToolbar.setTitle(R.string.Manage_access);
    }

    @Override
    protected void initUI() {
        initViews();
        XMPPManager.cancelNotification(0, 1);
        mapEnablePrivacyAlbum = new HashMap<String, String>();
        mapEnablePrivacyAlbum.put("Photo", "EnablePrivacyAlbum");
    }

    private void initViews(){

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAccessPhotoAdapter = new AccessPhotoAdapter(this ,mListBean);
        mRecyclerView.setRefreshProgressStyle(17);
        mRecyclerView.setLoadingMoreProgressStyle(17);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        mRecyclerView.setAdapter(mAccessPhotoAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // Posting the call defers the pull until the list view is attached and laid out.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.pullToRefresh();

            }
        });
    }

    /**
     * Requests the next page from page_num. It appends the results, re-sorts the whole list and
     * advances page_num by the number of items received.
     */
    private void loadMore() {
        isLoadingMore = true;

        RequestHelper.privateAlbumRequests(httpHelper, page_num, offset, new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {
                CommonArraylistBean commonArraylistBean = JSONObject.parseObject(result, CommonArraylistBean.class);
                // Once the last page is known, later replies are ignored. A null, unparsable or
                // empty reply also ends paging.
                if (!isLastPage && commonArraylistBean != null && commonArraylistBean.getRes() != null &&commonArraylistBean.getRes().size() > 0) {
                    // With offset 15, a page of 15 keeps paging open, while a page of 9 appends
                    // the 9 items and then marks the last page.
                    if (commonArraylistBean.getRes().size() < offset) {
                        isLastPage = true;
                    }
                    mListBean.addAll(commonArraylistBean.getRes());
                    SortingBlist(mListBean);
                    mAccessPhotoAdapter.notifyDataSetChanged();
                    page_num += commonArraylistBean.getRes().size();
                }else {
                    isLastPage = true;
                }
                // Runs on every success path so the footer spinner always stops. onError does the
                // same.
                mRecyclerView.loadMoreComplete();
                isLoadingMore = false;
            }

            @Override
            public void onError(ErrorBean errorBean) {
                mRecyclerView.loadMoreComplete();
                isLoadingMore = false;
            }
        });
    }

    /**
     * Reloads the first page, using offset 0 and the page size. The list is shown and the empty
     * tip hidden before the request, and showView() settles the final state once the reply
     * arrives.
     */
    private void refresh(){
        mRecyclerView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        RequestHelper.privateAlbumRequests(httpHelper, 0, offset, new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {
            CommonArraylistBean commonArraylistBean = JSONObject.parseObject(result, CommonArraylistBean.class);
                    if (commonArraylistBean != null && commonArraylistBean.getRes() != null && commonArraylistBean.getRes().size()>0){
                        mListBean.clear();
                        mListBean.addAll(commonArraylistBean.getRes());
                        SortingBlist(mListBean);
                        // Sets the next load to start at the returned count plus one, so 15 items
                        // give 16.
                        page_num = commonArraylistBean.getRes().size()+1;
                        isLastPage = false;
                        mAccessPhotoAdapter.notifyDataSetChanged();
                        // Scrolls back to the top because the re-sort can move entries anywhere.
                        mRecyclerView.smoothScrollToPosition(0);
                    }else {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                mRecyclerView.refreshComplete();

                showView();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                mRecyclerView.refreshComplete();
                showView();
            }
        });
    }

    /**
     * Decides the view from the adapter's item count, not from the last reply. With no items, the
     * list is hidden and the tip is shown.
     */
    private void showView() {
        if (mAccessPhotoAdapter.getItemCount() < 1) {
            mRecyclerView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
        }
    }

    // Moves entries that are not yet approved to the front of the list
    private LinkedList<CommonArrayBean> SortingBlist(LinkedList<CommonArrayBean>Data){
        // data1 collects entries with approved == 0 and data2 the rest. Each keeps its original
        // order, so approvals [1,0,1,0] become [0,0,1,1].
        LinkedList<CommonArrayBean> data1 = new LinkedList<>();
        LinkedList<CommonArrayBean> data2 = new LinkedList<>();
        for (int i=0 ;i<Data.size();i++){
            if (Data.get(i).getApproved()==0){
                data1.add(Data.get(i));
            }else {
                data2.add(Data.get(i));
            }
        }
        // The list is refilled in place because the adapter holds this same instance.
        Data.clear();
        Data.addAll(data1);
        Data.addAll(data2);
        return Data;
    }
}
