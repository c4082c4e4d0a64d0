/*
 * Shows one user's activity feed in a pull-to-refresh, load-more list, fetching ten items per page
 * into one list that the adapter renders directly. viewCreated reads the user id from the
 * arguments bundle, wires the list widget and starts the first refresh. onRefresh and onLoadMore
 * set the page number and the isRefresh mode, and the request callback reads that mode to decide
 * whether to replace or append items and which indicator to close. A local broadcast about a new
 * photo puts an entry built on the device at the top of the list, and event-bus like and comment
 * events update matching entries in place.
 */
package com.ralrofen.sociality.userprofile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityListBean;
import com.ralrofen.sociality.lib.bean.activity.ActivityUserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.event.ActivityCommentEvent;
import com.ralrofen.sociality.lib.event.ActivityLikeEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.adapter.UserProfileActivityFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The list widget calls onRefresh and onLoadMore on this fragment because viewCreated sets it as
 * the loading listener.
 */
public class UserProfileActivityFragment extends BaseFragment implements XRecyclerView.LoadingListener {


    @BindViewById(id = "user_profile_activity_recycler_view")
    private XRecyclerView mRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;
    private UserProfileActivityFragmentAdapter activityAdapter;
    /**
     * The adapter is given this same list instance, so every change made here must be followed by
     * a notify call before the screen shows it.
     */
    private List<ActivityUserProfileBean> listBean = new ArrayList<>();
    private HttpHelper httpHelper;
    /**
     * Page size sent with each request; pageNum counts pages starting at 0.
     */
    private int countPerPage = 10;
    public static final int MY_PROFILE = 1;
    private static final int USER_PROFILE = 0;
    /**
     * Passed to the adapter, and nothing in this class ever changes it from USER_PROFILE.
     */
    private int state = USER_PROFILE;
    /**
     * Stays -1 until viewCreated parses the id from the arguments; requests send it as a string.
     */
    private int userId = -1;
    private int pageNum = 0;
    /**
     * Read by the callback to choose between replacing the list and closing the refresh indicator,
     * or appending and closing the load-more indicator.
     */
    private boolean isRefresh = true;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Set before each request starts and cleared by each of the three callbacks, so a second pull
     * or load-more cannot start another request meanwhile.
     */
    private volatile boolean isLoading = false;

    /**
     * Stores the item in the arguments bundle under user_profile_item, where viewCreated reads it
     * back.
     */
    public UserProfileActivityFragment(UserProfileItemBean userProfileItemBean) {
        Bundle b = new Bundle();
        b.putSerializable("user_profile_item", userProfileItemBean);
        setArguments(b);
    }

    public UserProfileActivityFragment() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile_activity, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        httpHelper = new HttpHelper();
        // When the stored item is null, the list is never set up and no request or receiver is
        // created.
        UserProfileItemBean userProfileItemBean = (UserProfileItemBean) (getArguments().getSerializable("user_profile_item"));
        if (userProfileItemBean != null) {
            // parseInt throws NumberFormatException if the id is not a decimal integer.
            userId = Integer.parseInt(userProfileItemBean.getUsr_id());
            activityAdapter = new UserProfileActivityFragmentAdapter(getActivity(), state, listBean);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setRefreshProgressStyle(17);
            mRecyclerView.setLoadingMoreProgressStyle(17);
            mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
            mRecyclerView.setAdapter(activityAdapter);
            mRecyclerView.setLoadingListener(this);
            // Starts the first load through the widget's refresh path, which reaches onRefresh and
            // so requests page 0.
            mRecyclerView.pullToRefresh();
            // Registered only after the adapter exists, because the receiver notifies
            // activityAdapter.
            initBroadcastReceiverUpdateActivity();
        }
    }

    private void initBroadcastReceiverUpdateActivity() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.UPDATE_ACTIVITY_PHOTO");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An entry is only added once an adapter is attached to the list.
                if (mRecyclerView.getAdapter() != null) {
                    ActivityUserProfileBean aupb = new ActivityUserProfileBean();
                    aupb.setActivity_id("temp_id");
                    aupb.setActivity_title(getActivity().getResources().getString(R.string.Uploaded_a_new_photo));
                    aupb.setUsername(CacheUtils.getInstance().getUserBean().getUsername());
                    aupb.setTimestamp(getActivity().getResources().getString(R.string.Just_now));
                    aupb.setComment_list(new ArrayList<>());
                    PictureBean pb = new PictureBean();
                    pb.setPicture(intent.getStringExtra("picture"));
                    List<PictureBean> tempListPicture = new ArrayList<>();
                    tempListPicture.add(pb);
                    // The entry's own picture is the first of the cached user's pictures when that
                    // list exists; the broadcast's picture string goes into new_images instead.
                    if (CacheUtils.getInstance().getUserBean().getPictures() != null) {
                        aupb.setPicture((PictureBean) CacheUtils.getInstance().getUserBean().getPictures().getFirst());
                    }
                    aupb.setNew_images(tempListPicture);
                    // Index 0 makes it show first; the next successful refresh clears the list, so
                    // the server's data replaces this entry.
                    listBean.add(0, aupb);
                    activityAdapter.notifyDataSetChanged();
                }
            }
        };
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void httpGetActivityList() {
        // pageNum, countPerPage and userId are read now, while isRefresh is read later when the
        // response arrives.
        RequestHelper.getActivityList(httpHelper, pageNum, countPerPage, "" + this.userId, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // Cleared first so a new pull or load-more is accepted from here on.
                isLoading = false;
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                    // The list is cleared only on success, so a failed refresh keeps the old items
                    // on screen.
                    listBean.clear();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                // An empty body adds nothing: the list ends up empty after a refresh and unchanged
                // after a load-more.
                if (!TextUtils.isEmpty(result)) {
                    ActivityListBean activityBean = JSONObject.parseObject(result, ActivityListBean.class);
                    listBean.addAll(activityBean.getRes());
                }
                activityAdapter.notifyDataSetChanged();

                // With no items, the custom empty state replaces the list.
                if (activityAdapter.getItemCount() <= 0) {
                    mProgressCombineView.showCustom();
                } else {
                    mProgressCombineView.showContent();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                isLoading = false;
                // The retry button goes through pullToRefresh, so it restarts at page 0 like a
                // manual pull.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRecyclerView.pullToRefresh();
                        mProgressCombineView.showContent();
                    }
                });

                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    // Undoes the advance made in onLoadMore so the next attempt asks for the same
                    // page: after pages 0 and 1, onLoadMore sets 2, a failure returns it to 1, and
                    // the retry sets 2 again.
                    pageNum--;
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                isLoading = false;
                ToastHelper.showToast(getActivity(), errorBean.getErrmsg());
                if (isRefresh) {
                    mRecyclerView.refreshComplete();
                } else {
                    // Same rollback as in onFailure, but the server's error message is shown as a
                    // toast instead of the network error view.
                    pageNum--;
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    @Subscribe
    public void eventLike(ActivityLikeEvent event) {
        if (event.itemBean != null && activityAdapter != null) {
            final int length = listBean.size();
            for (int i = 0; i < length; i++) {
                if (event.itemBean.getActivity_id().equals(listBean.get(i).getActivity_id())) {
                    listBean.get(i).setLike_cnt(event.itemBean.getLike_cnt());
                    listBean.get(i).setLiked("1");
                    activityAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe
    public void eventCommnet(ActivityCommentEvent event) {
        if (event.commentBean != null && activityAdapter != null) {
            final int length = listBean.size();
            for (int i = 0; i < length; i++) {
                if (event.commentBean.getActivity_id().equals(listBean.get(i).getActivity_id())) {
                    listBean.get(i).getComment_list().add(0, event.commentBean);
                    activityAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver exists only if viewCreated found the profile item, so it may be null here.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here rather than in onDestroyView; the isRegistered check in viewCreated
        // stops a recreated view from registering a second time.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // A pull during a running request is closed at once. pageNum and isRefresh keep the
        // running request's values.
        if (!isLoading) {
            isLoading = true;
            pageNum = 0;
            isRefresh = true;
            httpGetActivityList();
        } else {
            mRecyclerView.refreshComplete();
        }

    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // The page advances before the request, steps back if the request fails, and is reset
            // to 0 by the next refresh.
            pageNum++;
            isLoading = true;
            isRefresh = false;
            httpGetActivityList();
        } else {
            mRecyclerView.loadMoreComplete();
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

}
