/*
 * Shows the user's matched profiles from RequestHelper.meetMyMatched in an XRecyclerView, loaded
 * by page number. In each response the un_see entries are marked as not seen and placed ahead of
 * the had_see entries. A refresh replaces the contents of mListBean with page 0, and load-more
 * requests the next page and appends it. mListBean is shared with the adapter, so every change is
 * followed by notifyDataSetChanged, and showView swaps in the empty-state tips when the adapter
 * has no items. EventBus registration starts when the view is created so wink changes update
 * entries in place; the discover button closes the activity and posts a LET_MEET menu event.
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

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.adapter.LetsmeetMatchesAdapter2;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.NewInfoBean;
import com.ralrofen.sociality.lib.bean.connection.VisitorBean;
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

public class LetsMeetMatchesFragment3 extends BaseFragment {

    public LeftMenuItemEnum currentItem = LeftMenuItemEnum.MATCH;
    @BindViewById(id = "match_recyclerView")
    private XRecyclerView mRecyclerView;
    private LetsmeetMatchesAdapter2 mMatchesAdapter;
    @BindViewById(id = "no_item_tips")
    private View mTips;
    @BindViewById(id = "button_discover")
    private Button mButtonBrowse;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Backing list handed to the adapter by reference; it is only cleared and appended to, so the
     * adapter keeps reading the same list object.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<UserProfileItemBean>();
    /**
     * Last page number requested. A refresh uses page 0, and each load-more asks for the page
     * after it.
     */
    private int page_num = 0;
    /**
     * Time of the last automatic pull, checked in setUserVisibleHint to avoid a second pull within
     * one second.
     */
    private long pulltime;

    @Override
    public void onDetach() {
        // Stops UserWinkEvent delivery once the fragment leaves its activity, since the handler
        // changes the list and adapter.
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

        EventUtils.registerEventBus(this);

        return inflater.inflate(R.layout.fragment_matches, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setRefreshProgressStyle(17);
        mRecyclerView.setLoadingMoreProgressStyle(17);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        // The adapter receives this fragment as well as the shared list.
        mMatchesAdapter = new LetsmeetMatchesAdapter2(getActivity(), mListBean, this);
        mRecyclerView.setAdapter(mMatchesAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                pushLoadMore();
            }
        });

        // Posted so the first refresh starts after the view is attached; pulltime is stamped so
        // setUserVisibleHint does not start another pull straight away.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
                mRecyclerView.pullToRefresh();
                pulltime = System.currentTimeMillis();
            }
        });
    }

    private void pushLoadMore() {
        // The counter is incremented and captured for this request, e.g. page_num 2 becomes
        // requestedPage 3, and that page number is sent as a string.
        final int requestedPage = ++page_num;
        RequestHelper.meetMyMatched(new HttpHelper(), requestedPage + "", new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                VisitorBean mVisitorBean = JSONObject.parseObject(result, VisitorBean.class);
                // Entries from un_see are flagged as not seen and appended ahead of the had_see
                // entries from the same response.
                for (int i = 0; i < mVisitorBean.getUn_see().size(); i++) {
                    mVisitorBean.getUn_see().get(i).setHad_see(false);
                }
                mListBean.addAll(mVisitorBean.getUn_see());
                mListBean.addAll(mVisitorBean.getHad_see());

                mMatchesAdapter.notifyDataSetChanged();
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // Steps back only if page_num still holds this request's page. If a refresh reset
                // it to 0, or a later load-more moved it to 4, that newer value is kept. If
                // page_num is still 3, it returns to 2 so page 3 is asked for again.
                if (page_num == requestedPage) {
                    page_num--;
                }
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (page_num == requestedPage) {
                    page_num--;
                }
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    @OnItemClickEvent(ids = "match_recyclerView")
    private void mListViewClick(AdapterView<?> arg0, View view, int pos, long arg3) {
        // isFastClick filters repeated rapid taps; pos indexes mListBean directly.
        if (!Utils.isFastClick()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_profile", mListBean.get(pos));
            bundle.putBoolean("isFromLetsmeet", false);

            ActivityUtils.openPage(getContext(), "UserProfile", bundle);
            // Applies a slide-in transition after the profile page is requested.
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @OnClickEvent(ids = "button_discover")
    public void mButtonBrowseClick(View v) {
        // Finishes the hosting activity, then posts an event asking subscribers to select the
        // LET_MEET menu item.
        getActivity().finish();
        EventBus.getDefault().post(new LeftMenuItemClickEvent(LeftMenuItemEnum.LET_MEET));
    }

    /**
     * Reloads from page 0: page_num is reset before the request and again on success, because a
     * load-more may have raised it while the refresh was pending.
     */
    private void sendRefreshHttp() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        reSetParams();
        RequestHelper.meetMyMatched(new HttpHelper(), page_num + "", new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                reSetParams();
                mListBean.clear();
                // Called together with clearing the list, so the adapter's static state restarts
                // with the new contents.
                LetsmeetMatchesAdapter2.initShowTime();
                VisitorBean mVisitorBean = JSONObject.parseObject(result, VisitorBean.class);
                for (int i = 0; i < mVisitorBean.getUn_see().size(); i++) {
                    mVisitorBean.getUn_see().get(i).setHad_see(false);
                }
                mListBean.addAll(mVisitorBean.getUn_see());
                mListBean.addAll(mVisitorBean.getHad_see());

                mRecyclerView.refreshComplete();
                mMatchesAdapter.notifyDataSetChanged();
                showView();
                // A successful refresh sets the interested count in the NewInfoBean singleton to
                // 0.
                NewInfoBean.getInstance().setInterested_count(0);

            }

            @Override
            public void onError(ErrorBean errorBean) {
                // Error or failure keeps the existing entries; showView decides between the list
                // and the tips from the adapter count.
                mRecyclerView.refreshComplete();
                showView();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mRecyclerView.refreshComplete();
                showView();
            }
        });
    }

    private void showView() {
        // Decides between the list and the tips from the adapter's item count rather than from
        // mListBean.
        if (mMatchesAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void reSetParams() {
        page_num = 0;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            // Starts a delayed pull only when the adapter is empty, the list is hidden and more
            // than 1000 ms have passed since the last pull. For example, becoming visible 300 ms
            // after the initial pull schedules nothing. The pull runs 450 ms after the tab becomes
            // visible.
            if (mMatchesAdapter != null && mMatchesAdapter.getItemCount() == 0 && !mRecyclerView.isShown() && (System.currentTimeMillis() - pulltime) > 1000) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mTips.setVisibility(View.GONE);
                        mRecyclerView.pullToRefresh();
                        pulltime = System.currentTimeMillis();
                    }
                }, 450);
            }
        }
    }

    /**
     * Updates only the first entry with the event's user id whose wink flag, as a string, differs
     * from event.winkState. For example, "0" against isWinked 1 stores 0 and redraws. Entries that
     * already match are left unchanged.
     */
    @Subscribe
    public void updateWinkState(UserWinkEvent event) {

        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())
                    && !event.winkState.equals("" + mListBean.get(i).getIsWinked())) {
                mListBean.get(i).setIsWinked(Integer.parseInt(event.winkState));
                mMatchesAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
