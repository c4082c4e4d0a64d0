/*
 * Shows a paged list of activity items in a pull-to-refresh RecyclerView and keeps it in step with
 * events posted on EventBus. Refresh and load-more both go through httpGetActivityList, which asks
 * RequestHelper for 20 items of page pageNum; the isRefresh flag set by the caller decides whether
 * the list is replaced or appended and which indicator is stopped, and isLoading lets only one
 * request run at a time. Like and comment events update matching items in place and scroll to
 * them, and menu events open the status update popup or the notification page. The fragment
 * registers with EventBus when its view is created and unregisters in onDestroy.
 */
package com.ralrofen.sociality.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.utils.ToastHelper;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.activity.R;
import com.ralrofen.sociality.activity.adapter.ActivityAdapter;
import com.ralrofen.sociality.activity.dialog.ActivityUpdateDialog;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityItemBean;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.event.ActivityCommentEvent;
import com.ralrofen.sociality.lib.event.ActivityLikeEvent;
import com.ralrofen.sociality.lib.event.CropedServiceEvent;
import com.ralrofen.sociality.lib.event.MainInterfaceMenuItemActionEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityFragment extends BaseFragment implements XRecyclerView.LoadingListener,ActivityIntentConfig {

    private LinearLayoutManager linearLayoutManager;

    private ActivityAdapter activityAdapter;
    /**
     * The same list instance is handed to the adapter, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<ActivityItemBean> activityItemListBean = new ArrayList<ActivityItemBean>();
    private HttpHelper httpHelper = new HttpHelper();
    /**
     * Zero-based page index; a refresh resets it to 0 and each load-more adds one before its
     * request.
     */
    private int pageNum = 0;
    private boolean isRefresh = true;
    /**
     * Set when a request starts and cleared in every callback; onRefresh and onLoadMore refuse to
     * start while it is true.
     */
    private volatile boolean isLoading = false;

    @BindViewById(id = "rvActivityList")
    private XRecyclerView rvActivityList;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_activity, container, false);
        return rootView;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Without an attached activity nothing below runs, so no adapter is set and no first load
        // starts.
        if (mActivity != null) {
            linearLayoutManager = new LinearLayoutManager(mActivity);
            rvActivityList.setLayoutManager(linearLayoutManager);

            rvActivityList.setRefreshProgressStyle(17);
            rvActivityList.setLoadingMoreProgressStyle(17);
            rvActivityList.setArrowImageView(R.drawable.iconfont_downgrey);

            activityAdapter = new ActivityAdapter(mActivity, 0, activityItemListBean);
            rvActivityList.setAdapter(activityAdapter);
            activityAdapter.setClickListener(new ActivityAdapter.OnRecyclerViewClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Repeated fast taps are ignored, so one tap opens a single details page for
                    // the item's activity id.
                    if (!Utils.isFastClick()) {
                        Bundle bd = new Bundle();
                        bd.putString("activity_id", activityItemListBean.get(position).getActivity_id());
                        openPage("ActivityDetails", bd);
                    }
                }
            });

            // The listener is set before pullToRefresh so the refresh it starts reaches onRefresh
            // and loads page 0.
            rvActivityList.setLoadingListener(this);
            rvActivityList.pullToRefresh();
        }
    }

    private void httpGetActivityList() {
        RequestHelper.getActivityList(httpHelper, pageNum, 20, "", new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // Cleared first so a new refresh or load-more can start even if parsing below
                // throws.
                isLoading = false;
                if (isRefresh) {
                    rvActivityList.refreshComplete();
                    // Old items are cleared only once the first page has arrived, so the list
                    // stays filled while it reloads.
                    activityItemListBean.clear();
                } else {
                    rvActivityList.loadMoreComplete();
                }

                // An empty response adds nothing; after a refresh that leaves the list empty and
                // shows the custom empty view.
                if (!TextUtils.isEmpty(result)) {
                    ActivityBean activityBean = JSONObject.parseObject(result, ActivityBean.class);
                    activityItemListBean.addAll(activityBean.getRes());
                }

                activityAdapter.notifyDataSetChanged();

                if (activityAdapter.getItemCount() <= 0) {
                    mProgressCombineView.showCustom();
                } else {
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                isLoading = false;
                // The retry button starts a new refresh and switches back to the content view.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        rvActivityList.pullToRefresh();
                        mProgressCombineView.showContent();
                    }
                });

                // Each path must stop the indicator that was started, or it keeps spinning. A failed
                // page is asked for again on the next load-more.
                if (isRefresh) {
                    rvActivityList.refreshComplete();
                } else {
                    rvActivityList.loadMoreComplete();
                    pageNum --;
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                isLoading = false;
                // Server errors show the server's message as a toast instead of the network error
                // view.
                ToastHelper.showToast(getActivity(), errorBean.getErrmsg());
                if (isRefresh) {
                    rvActivityList.refreshComplete();
                } else {
                    rvActivityList.loadMoreComplete();
                    // As in onFailure, the page number goes back so the next load-more asks for
                    // the failed page again.
                    pageNum --;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (httpHelper != null) {
            httpHelper = null;
        }
        super.onDestroy();
    }

    @Subscribe
    public void eventLike(ActivityLikeEvent event) {
        // Every item with the matching id is updated, copying the like count from the event and
        // marking it liked with "1".
        if (event.itemBean != null) {
            if (activityItemListBean != null) {
                int length = activityItemListBean.size();
                for (int i = 0; i < length; i ++) {
                    if (event.itemBean.getActivity_id().equals(activityItemListBean.get(i).getActivity_id())) {
                        activityItemListBean.get(i).setLike_cnt(event.itemBean.getLike_cnt());
                        activityItemListBean.get(i).setLiked("1");
                        if (rvActivityList != null) {
                            activityAdapter.notifyDataSetChanged();
                            scrollToSpecificPos(rvActivityList, i);
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void eventCommnet(ActivityCommentEvent event) {
        if (event.commentBean != null) {
            if (activityItemListBean != null) {
                int length = activityItemListBean.size();
                for (int i = 0; i < length; i ++) {
                    if (event.commentBean.getActivity_id().equals(activityItemListBean.get(i).getActivity_id())) {
                        // Adds the new comment at the end of the item's comment list, since the
                        // index equals the current size.
                        activityItemListBean.get(i).getComment_list().add(activityItemListBean.get(i).getComment_list().size(), event.commentBean);
                        if (rvActivityList != null) {
                            // The count is kept as a string: "4" becomes "5" and an empty count
                            // becomes "1"; a non-numeric count makes parseInt throw.
                            if (StringUtils.isNotEmpty(activityItemListBean.get(i).getComment_cnt())) {
                                int commentCnt = Integer.parseInt(activityItemListBean.get(i).getComment_cnt());
                                commentCnt ++;
                                activityItemListBean.get(i).setComment_cnt("" + commentCnt);
                            } else {
                                activityItemListBean.get(i).setComment_cnt("" + 1);
                            }

                            activityAdapter.notifyDataSetChanged();
                            scrollToSpecificPos(rvActivityList, i);
                        }
                    }
                }
            }
        }
    }

    public void scrollToSpecificPos(final RecyclerView listView, final int pos) {
        listView.clearFocus();
        // The scroll is posted 100 ms later instead of running at once, giving the adapter change
        // time to be laid out first.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(pos);
            }
        }, 100);
    }

    @Subscribe
    public void onAddActivityEvent(MainInterfaceMenuItemActionEvent event) {
        if (event != null) {
            // The two actions are checked separately; any other action string does nothing.
            if (event.action.equals("action_add_action")) {
                ActivityUpdateDialog activityUpdateDialog = new ActivityUpdateDialog(getActivity());
                activityUpdateDialog.show();
            } if (event.action.equals("action_show_activity_notification")) {
                openPage("ActivityNotification");
            }
        }
    }

    @Subscribe
    public void onPhotoUploaded(CropedServiceEvent event) {
        // The success toast appears only when the event carries a cropped bitmap.
        if (event.cropedBitmap != null) {
            Utils.showToast(getActivity(), getActivity().getResources().getString(R.string.activity_update_status_success));
        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            // A refresh always starts again from page 0 and replaces the whole list when it
            // returns.
            pageNum = 0;
            isRefresh = true;
            httpGetActivityList();
        } else {
            // If busy, the refresh indicator is stopped at once.
            rvActivityList.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // The page advances when the request starts and goes back if the request fails.
            pageNum ++;
            isLoading = true;
            isRefresh = false;
            httpGetActivityList();
        } else {
            // While a request is running the load-more indicator is stopped at once and the list
            // is kept visible.
            rvActivityList.loadMoreComplete();
            rvActivityList.setVisibility(View.VISIBLE);
        }
    }
}
