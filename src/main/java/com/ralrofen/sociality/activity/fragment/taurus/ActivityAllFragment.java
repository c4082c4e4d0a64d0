/*
 * Shows a paged, pull-to-refresh list of activity items for the activity types last passed to
 * getInstance, fetched five at a time through RequestHelper.getActivityList with the fixed time
 * filter "1m". viewCreated wires the XRecyclerView to refresh and loadMore and then triggers a
 * pull-to-refresh, so the first page always arrives through refresh. refresh replaces itemBeanList
 * and resets page_num, while loadMore appends to the same list and advances page_num, and the
 * adapter is built on that list. A comment event from EventBus is appended to every matching item
 * and raises its comment count. The static instance is set once the view exists and cleared on
 * destroy.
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

public class ActivityAllFragment extends BaseFragment {

    /**
     * One HttpHelper is reused for every list request this fragment sends.
     */
    private HttpHelper httpHelper = new HttpHelper();
    /**
     * Last fragment whose view was created; getInstance hands it back instead of building a new
     * one.
     */
    private static ActivityAllFragment instance;
    @BindViewById(id="mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "rvActivityList")
    private XRecyclerView rvActivityList;
    private ActivityLuxuryAdapter adapter;
    /**
     * Handed to the adapter in viewCreated; each add or clear below is followed by
     * notifyDataSetChanged so the rows are redrawn.
     */
    private List<ActivityItemBean> itemBeanList=new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Index of the next page loadMore asks for: 0 after an empty refresh, 1 after a refresh with
     * results, then one more per non-empty load-more.
     */
    int page_num=0;//就是页数标志
    int offset=5;//单页条目
    /**
     * Static, so every fragment of this class queries with the types from the latest getInstance
     * call.
     */
    private static String[] activityType;
    public static final String LUXRYSHOWTIME="1m";

    /**
     * The types are stored before returning, so a reused fragment also uses them on its next
     * request. A new fragment is only stored in instance once its view is created, so two calls
     * before that each build a separate fragment.
     */
    public static ActivityAllFragment getInstance(String[] strings) {
        activityType=strings;
        return instance==null? new ActivityAllFragment():instance;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity,container,false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        instance = this;
        // Registered here and unregistered in onDestroy, so comment events reach the list while
        // the fragment lives.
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
        // Starts the first load through onRefresh, which calls refresh and fetches page 0.
        rvActivityList.pullToRefresh();
    }

    /**
     * Requests the page at page_num and appends it. page_num only advances on a non-empty reply,
     * so an empty one makes the next load-more ask for the same page again. Example: after a
     * refresh with results page_num is 1, this asks for page 1, and five new rows make it 2.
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
                // Each callback of this request ends the load-more spinner and then calls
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
                // The base callback's failure handling runs first; unlike refresh, no
                // network-error view is shown here.
                super.onFailure(error, msg);
                rvActivityList.loadMoreComplete();
                showView();
            }
        });
    }


    /**
     * Always asks for page 0 and, on success, empties the list before filling it, so a reply that
     * parses to null or holds no items leaves an empty list with page_num 0.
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
                    // The next loadMore will ask for page 1.
                    page_num = 1;
                }
                adapter.notifyDataSetChanged();
                // Returns to the top so the replaced first page is in view.
                rvActivityList.smoothScrollToPosition(0);
                rvActivityList.refreshComplete();
                showView();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // The spinner is ended before showView and the toast below.
                rvActivityList.refreshComplete();
                showView();
                // Unlike the load-more path, a server error also shows its message as a toast.
                ToastUtils.textToast(getContext(),errorBean.getErrmsg());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed connection swaps in the network-error view; its retry shows the loading
                // state and calls refresh again. showView is not called here, so the error view
                // stays until a later request calls it.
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
     * Switches the progress container to its content view; both branches do the same, so an empty
     * list is also shown as content.
     */
    private void showView(){
        if(itemBeanList==null || itemBeanList.size()==0) {
            mProgressCombineView.showContent();
        }else{
            mProgressCombineView.showContent();
        }
    }



    /**
     * Adds a posted comment to every item whose activity_id matches; the loop does not stop at the
     * first match.
     */
    @Subscribe
    public void eventCommnet(ActivityCommentEvent event) {
        if (event.commentBean == null || itemBeanList == null)
            return;
        int length = itemBeanList.size();
        for (int i = 0; i < length; i++) {
            if (event.commentBean.getActivity_id().equals(itemBeanList.get(i).getActivity_id())) {
                // Inserting at index size appends the comment at the end of the item's list. This
                // happens even when rvActivityList is null; only the count and the redraw depend
                // on it.
                itemBeanList.get(i).getComment_list().add(itemBeanList.get(i).getComment_list().size(),event.commentBean);
                if(rvActivityList!=null) {
                    // A non-empty count is parsed and raised by one, e.g. "4" becomes "5"; an
                    // empty one starts at "1".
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
        // Clears the static reference only if it still points here, so destroying an older
        // fragment does not drop a newer one that getInstance should return.
        if (instance == this) {
            instance = null;
        }
    }
}
