/*
 * Shows a paged list of user profiles fetched with RequestHelper.meetYouLike in an XRecyclerView
 * whose loading listener drives refresh and load-more. A refresh moves the from/offset window back
 * to the start and replaces the contents of mListBean. Load-more moves the window forward one page
 * and appends to the list. mListBean is shared with the adapter, so each change is followed by
 * notifyDataSetChanged, and showView swaps the list for the empty-state tips when nothing is
 * loaded. The fragment registers with EventBus when its view is created, so UserWinkEvents update
 * entries in place; the empty-state button closes the activity and posts a LET_MEET menu event.
 */
package com.ralrofen.sociality.letsmeet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.adapter.LetsmeetLastRoundAdapter;
import com.ralrofen.sociality.letsmeet.bean.LetsMeetLikesBean;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.NewInfoBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;
import com.ralrofen.sociality.lib.event.UserWinkEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.annotation.OnItemClickEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LetsMeetLastRoundFragment extends BaseFragment{

    private LetsmeetLastRoundAdapter mAdapter;
    @BindViewById(id = "listview")
    private XRecyclerView mListView;
    @BindViewById(id = "button_find_people")
    private Button mButtonBrowse;
    @BindViewById(id = "no_item_tips")
    private LinearLayout mTips;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Backing list handed to the adapter by reference; it is only cleared and added to, never
     * replaced, so the adapter keeps reading the same list object.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<UserProfileItemBean>();
    /**
     * Paging window sent to the server as strings: from is the start index and offset is the page
     * size, so with 25 the pages start at 0, 25, 50 and so on.
     */
    private int from = 0, offset = 25;
    /**
     * Time of the last automatic pull-to-refresh, checked by setUserVisibleHint so a second pull
     * is not started within one second.
     */
    private long pulltime;

    @Override
    public void onDetach() {
        // Stops event delivery once the fragment leaves its activity, since updateWinkState
        // touches the list and adapter.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registering here lets updateWinkState receive wink events from the time the view is
        // created.
        EventUtils.registerEventBus(this);

        return inflater.inflate(R.layout.fragment_lastround, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
        // Pull-down runs sendRefreshHttp and reaching the bottom runs pushLoadMore.
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                pushLoadMore();
            }
        });

        // Posted so the first refresh starts after the list view is attached; pulltime is recorded
        // so setUserVisibleHint does not start another pull right away.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
                mListView.pullToRefresh();
                pulltime = System.currentTimeMillis();
            }
        });
    }

    private void initView() {
        mListView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLayoutManager);
        mListView.setRefreshProgressStyle(17);
        mListView.setLoadingMoreProgressStyle(17);
        mListView.setArrowImageView(R.drawable.iconfont_downgrey);

        mAdapter = new LetsmeetLastRoundAdapter(getActivity(), mListBean);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @OnItemClickEvent(ids = "listview")
    public void onItemCilcl(AdapterView<?> arg0, View view, int pos, long arg3) {
        // Utils.isFastClick filters repeated rapid taps, so one tap opens one profile page; pos is
        // used directly as the index into mListBean.
        if (!Utils.isFastClick()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_profile", mListBean.get(pos));
            bundle.putBoolean("isFromLetsmeet", false);

            ActivityUtils.openPage(getContext(), "UserProfile", bundle);
        }
    }

    @OnClickEvent(ids = "button_find_people")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_find_people) {
            // The hosting activity is finished first, and the posted event then asks subscribers
            // to select the LET_MEET menu item.
            getActivity().finish();
            EventBus.getDefault().post(new LeftMenuItemClickEvent(LeftMenuItemEnum.LET_MEET));
        }
    }

    private void reSetParams() {
        from = 0;
    }

    /**
     * Reloads the first page: from is set to 0 before the request, so it asks for items starting
     * at 0. On success it is set to 0 again, because a load-more may have moved it while this
     * request was in flight.
     */
    private void sendRefreshHttp() {
        mListView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        reSetParams();
        RequestHelper.meetYouLike(new HttpHelper(), "" + from, "" + offset, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                reSetParams();
                mListBean.clear();
                // Called together with clearing the list, so the adapter's static state restarts
                // along with the new contents.
                LetsmeetLastRoundAdapter.initShowTime();
                LetsMeetLikesBean letsMeetLikesBean = JSONObject.parseObject(result, LetsMeetLikesBean.class);
                for (int i = 0; i < letsMeetLikesBean.getRes().size(); i++) {
                    List<UserProfileItemBean> list = letsMeetLikesBean.getRes();

                    // Copies each item's sent_date_utc into its added date before the item is
                    // stored.
                    list.get(i).setAdded_date(list.get(i).getSent_date_utc());
                    mListBean.add(list.get(i));
                }
                mListView.refreshComplete();
                mAdapter.notifyDataSetChanged();
                showView();
                // A successful refresh sets the interested count in the NewInfoBean singleton to
                // 0.
                NewInfoBean.getInstance().setInterested_count(0);
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // On error or failure the list keeps its previous contents, and showView shows the
                // tips only if the list is empty.
                mListView.refreshComplete();
                showView();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mListView.refreshComplete();
                showView();
            }
        });
    }

    /**
     * Moves the window forward before the request, e.g. from 0 to 25 for the second page. On error
     * or failure from is moved back by offset, so the next load-more asks for the same page again.
     */
    private void pushLoadMore() {
        from += offset;
        RequestHelper.meetYouLike(new HttpHelper(), ""+from, "" + offset, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                LetsMeetLikesBean letsMeetLikesBean = JSONObject.parseObject(result, LetsMeetLikesBean.class);
                for (int i = 0; i < letsMeetLikesBean.getRes().size(); i++) {
                    List<UserProfileItemBean> list = letsMeetLikesBean.getRes();

                    list.get(i).setAdded_date(list.get(i).getSent_date_utc());
                    mListBean.add(list.get(i));
                }

                mAdapter.notifyDataSetChanged();
                mListView.loadMoreComplete();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                mListView.loadMoreComplete();
                from -= offset;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mListView.loadMoreComplete();
                from -= offset;
            }
        });
    }

    /**
     * Shows the list when it has at least one entry; otherwise hides it and shows the empty-state
     * tips.
     */
    private void showView() {
        if (mListBean != null && mListBean.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            // Triggers a new pull only when the adapter is empty, the list is hidden and more than
            // 1000 ms have passed since the last pull. For example, if the tab is shown 300 ms
            // after the initial pull, nothing is scheduled. The pull itself is delayed by 450 ms.
            if (mAdapter != null && mAdapter.getItemCount() == 0 && !mListView.isShown() && (System.currentTimeMillis() - pulltime) > 1000) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setVisibility(View.VISIBLE);
                        mTips.setVisibility(View.GONE);
                        mListView.pullToRefresh();
                        pulltime = System.currentTimeMillis();
                    }
                }, 450);
            }
        }
    }

    /**
     * Finds the first entry whose user id matches the event's and whose wink flag, written as a
     * string, differs from event.winkState. It stores the parsed value and redraws. For example,
     * winkState "1" against isWinked 0 sets 1. The loop stops at the first change.
     */
    @Subscribe
    public void updateWinkState(UserWinkEvent event) {

        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())
                    && !event.winkState.equals("" + mListBean.get(i).getIsWinked())) {
                mListBean.get(i).setIsWinked(Integer.parseInt(event.winkState));
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
