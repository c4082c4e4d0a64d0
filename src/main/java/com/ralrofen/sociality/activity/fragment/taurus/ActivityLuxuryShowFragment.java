/*
 * Lists activity items for the types last given to getInstance, in pages of five from
 * RequestHelper.getActivityList with the fixed time filter "1m". After viewCreated sets up the
 * XRecyclerView it triggers a pull-to-refresh, so loading always begins in refresh, which replaces
 * itemBeanList and resets page_num; loadMore later appends pages and advances page_num. The
 * adapter is built on the same list, and every change is followed by notifyDataSetChanged. Comment
 * events from EventBus are put at the front of each matching item's comment list and raise its
 * count. The static instance is set when the view is created and cleared on destroy.
 */
package com.ralrofen.sociality.activity.fragment.taurus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.adapter.taurus.ActivityLuxuryAdapter;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityItemBean;
import com.ralrofen.sociality.lib.event.ActivityCommentEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityLuxuryShowFragment extends BaseFragment {

    /**
     * A single HttpHelper serves every refresh and load-more request of this fragment.
     */
    private HttpHelper httpHelper = new HttpHelper();
    /**
     * Returned by getInstance while set; assigned in viewCreated and cleared in onDestroy.
     */
    private static ActivityLuxuryShowFragment instance;
    @BindViewById(id="mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "rvActivityList")
    private XRecyclerView rvActivityList;
    private ActivityLuxuryAdapter adapter;
    /**
     * Given to the adapter in viewCreated; changes here only reach the screen through
     * notifyDataSetChanged.
     */
    private List<ActivityItemBean> itemBeanList=new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Next page index for loadMore: 0 after an empty refresh, 1 after one with results, plus one
     * for each non-empty load-more.
     */
    int page_num=0;//就是页数标志
    int offset=5;//单页条目
    /**
     * Static and overwritten by every getInstance call, so all fragments of this class share the
     * latest types.
     */
    private static String[] activityType;
    public static final String LUXRYSHOWTIME="1m";

    /**
     * A returned existing fragment picks up the new types on its next request. A new fragment is
     * stored in instance only when its view is created, so repeated calls before that build
     * separate fragments.
     */
    public static ActivityLuxuryShowFragment getInstance(String[] strings) {
        activityType=strings;
        return instance==null? new ActivityLuxuryShowFragment():instance;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity,container,false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        instance = this;
        // Paired with the unregister in onDestroy, so comment events arrive while the fragment
        // exists.
        EventBus.getDefault().register(this);
        linearLayoutManager=new LinearLayoutManager(mActivity);
        rvActivityList.setLayoutManager(linearLayoutManager);
        rvActivityList.setRefreshProgressStyle(17);
        rvActivityList.setLoadingMoreProgressStyle(17);
        rvActivityList.setArrowImageView(R.drawable.iconfont_downgrey);

        adapter = new ActivityLuxuryAdapter(getContext(), itemBeanList, getChildFragmentManager());
        rvActivityList.setAdapter(adapter);
        rvActivityList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // The first data comes from this pull-to-refresh, which calls refresh and loads page 0.
        rvActivityList.pullToRefresh();
    }

    /**
     * Asks for the page at page_num and appends it; an empty reply leaves page_num unchanged, so
     * the next attempt repeats that page. Example: page_num 2 fetches page 2, and a non-empty
     * reply makes it 3.
     */
    private void loadMore() {
        RequestHelper.getActivityList(httpHelper, page_num, activityType, LUXRYSHOWTIME, offset, CacheUtils.getInstance().getUserBean(), new CustomRequestCallBack(getActivity()) {
            @Override
            public void onSuccess(String s) {
                ActivityBean activityBean= JSONObject.parseObject(s,ActivityBean.class);
                if(activityBean!=null && activityBean.getRes()!=null && activityBean.getRes().size()>0){
                    itemBeanList.addAll(activityBean.getRes());
                    adapter.notifyDataSetChanged();
                    page_num++;
                }
                // Every outcome of this request stops the load-more spinner and then calls
                // showView.
                rvActivityList.loadMoreComplete();
                showView();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                rvActivityList.loadMoreComplete();
                showView();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The base callback handles the failure first; no network-error view is shown on
                // this path.
                super.onFailure(error, msg);
                rvActivityList.loadMoreComplete();
                showView();
            }
        });
    }


    /**
     * Requests page 0 and, on success, clears the list before parsing, so a null or empty reply
     * leaves the list empty and page_num at 0.
     */
    private void refresh() {
        RequestHelper.getActivityList(httpHelper, 0, activityType, LUXRYSHOWTIME, offset, CacheUtils.getInstance().getUserBean(), new CustomRequestCallBack(getActivity()) {
            @Override
            public void onSuccess(String result) {
                itemBeanList.clear();
                page_num = 0;
                ActivityBean activityBean = JSONObject.parseObject(result, ActivityBean.class);

                if (activityBean != null && activityBean.getRes() != null && activityBean.getRes().size() > 0) {
                    itemBeanList.addAll(activityBean.getRes());
                    // Rows came back, so the next loadMore requests page 1.
                    page_num = 1;
                }
                adapter.notifyDataSetChanged();
                // Scrolls back to the first row, which now holds the replaced page.
                rvActivityList.smoothScrollToPosition(0);
                rvActivityList.refreshComplete();
                showView();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                rvActivityList.refreshComplete();
                showView();
                // A server error also shows its message as a toast, which the load-more path does
                // not.
                ToastUtils.textToast(getContext(),errorBean.getErrmsg());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a failed connection the network-error view is shown with a retry that shows
                // loading and runs refresh again; showView is skipped, so that view stays until a
                // later request calls it.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
                rvActivityList.refreshComplete();
            }
        });
    }

    /**
     * Either branch shows the content view, so an empty list is still shown as content.
     */
    private void showView(){
        if(itemBeanList==null || itemBeanList.size()==0) {
            mProgressCombineView.showContent();
        }else{
            mProgressCombineView.showContent();
        }
    }


    /**
     * Every item whose activity_id matches the comment's gets it; the loop keeps going after a
     * match.
     */
    @Subscribe
    public void eventCommnet(ActivityCommentEvent event) {
        if (event.commentBean == null || itemBeanList == null)
            return;
        int length = itemBeanList.size();
        for (int i = 0; i < length; i++) {
            if (event.commentBean.getActivity_id().equals(itemBeanList.get(i).getActivity_id())) {
                // Index 0 puts the new comment first in the item's list. It is added even if
                // rvActivityList is null; only the count and redraw below need it.
                itemBeanList.get(i).getComment_list().add(0,event.commentBean);
                if(rvActivityList!=null) {
                    // A non-empty count is parsed and incremented, e.g. "9" becomes "10"; an empty
                    // count becomes "1".
                    if (StringUtils.isNotEmpty(itemBeanList.get(i).getComment_cnt())) {
                        int commentCnt = Integer.parseInt(itemBeanList.get(i).getComment_cnt()) + 1;

                        itemBeanList.get(i).setComment_cnt("" + commentCnt);
                    } else {
                        itemBeanList.get(i).setComment_cnt("1");
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only a fragment that is still the stored instance clears it, so a newer one stays
        // available to getInstance.
        if (instance == this) {
            instance = null;
        }
    }
}
