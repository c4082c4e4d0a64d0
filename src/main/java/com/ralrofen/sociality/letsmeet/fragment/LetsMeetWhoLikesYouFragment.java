/*
 * Shows a paged list of users returned by the who-likes-you request, with a tips panel and action
 * button when the list is empty. viewCreated wires the pull-to-refresh and load-more callbacks and
 * starts the first refresh once the view is attached. sendRefreshHttp rebuilds mListBean from
 * index zero, while pushLoadMore appends the next page; both share the from/offset paging cursor.
 * mListBean is handed to the adapter at construction, and each change to it is followed by
 * notifyDataSetChanged. has_like, read from server error responses, and the cached user's golden
 * flag decide which empty-state text showView shows and what the button does.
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
import android.widget.TextView;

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
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.viewinject.annotation.OnItemClickEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LetsMeetWhoLikesYouFragment extends BaseFragment {
    @BindViewById(id = "listview")
    private XRecyclerView mListView;
    @BindViewById(id = "no_item_tips")
    private LinearLayout mTips;
    @BindViewById(id = "button_find_people")
    private Button mButtonBrowse;

    @BindViewById(id = "textview_no_visitor_yet")
    private TextView mTVTips;

    @BindViewById(id = "textview_no_visitor_yet_title")
    private TextView mTVTipsTitle;

    private LetsmeetLastRoundAdapter mAdapter;
    private List<UserProfileItemBean> mListBean = new ArrayList<UserProfileItemBean>();
    /**
     * Paging start index sent to the server: set to 0 on refresh and raised by offset on each
     * load-more, giving 0, 25, 50 and so on.
     */
    private int from = 0;
    /**
     * Page size sent with every request, and the step by which from moves.
     */
    private int offset = 25;
    /**
     * Time in milliseconds of the last pull-to-refresh this fragment started, used by
     * setUserVisibleHint to skip a second refresh within 1000 ms.
     */
    private long pulltime;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Stays "0" until an error response sets it; for non-golden users any other value selects the
     * upgrade tips and sends the button to the Upgrade page.
     */
    private String has_like = "0";

    @Override
    public void onDetach() {
        // Registration happens in createView; unregistering here stops wink events reaching a
        // fragment that has left its activity.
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
        // Registering here lets updateWinkState receive UserWinkEvent posts from the moment the
        // view exists.
        EventUtils.registerEventBus(this);
        View v = inflater.inflate(R.layout.fragment_lastround, container, false);
        return v;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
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
        // Posting to the view's queue runs the first refresh on the UI thread after the list is
        // attached, and records pulltime so a visibility change right after does not refresh
        // again.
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
        // XRecyclerView progress indicator style id
        mListView.setRefreshProgressStyle(17);
        mListView.setLoadingMoreProgressStyle(17);
        mListView.setArrowImageView(R.drawable.iconfont_downgrey);
        // The adapter is built over mListBean, so later edits to that list only appear after
        // notifyDataSetChanged.
        mAdapter = new LetsmeetLastRoundAdapter(getActivity(),mListBean);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @OnItemClickEvent(ids = "listview")
    public void onItemCilcl(AdapterView<?> parent, View view, int pos, long id) {
        // Rapid repeat taps reported by isFastClick are ignored, so one tap opens one profile
        // page.
        if (!Utils.isFastClick()) {
            Bundle bundle = new Bundle();
            // pos is used as a direct index into mListBean.
            bundle.putSerializable("user_profile", mListBean.get(pos));
            bundle.putBoolean("isFromLetsmeet" , false);
            ActivityUtils.openPage(getContext(), "UserProfile", bundle);
        }
    }

    @Override
    @OnClickEvent(ids = "button_find_people")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_find_people:
                // Mirrors showView: golden users, or has_like "0", close this screen and switch
                // the menu to LET_MEET; otherwise the Upgrade page opens.
                if (CacheUtils.getInstance().getUserBean().isGolden() || has_like.equals("0")) {
                    getActivity().finish();
                    EventBus.getDefault().post(new LeftMenuItemClickEvent(LeftMenuItemEnum.LET_MEET));
                } else {
                    openPage("Upgrade");
                }
                break;
        }
    }

    private void reSetParams (){
        from = 0;
    }

    private void sendRefreshHttp() {
        mListView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        // The cursor goes back to 0 before the request so the refresh always asks for the first
        // page.
        reSetParams();
        RequestHelper.whoLikesYou(new HttpHelper(), from + "", offset + "", new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                // Resetting again on success puts the cursor back at the first page even if a
                // load-more moved it while this request was in flight.
                reSetParams();
                mListBean.clear();
                LetsmeetLastRoundAdapter.initShowTime();
                LetsMeetLikesBean letsMeetLikesBean = JSONObject.parseObject(result, LetsMeetLikesBean.class);
                for (int i = 0;i < letsMeetLikesBean.getRes().size();i++){
                    List<UserProfileItemBean> list = letsMeetLikesBean.getRes();
                    list.get(i).setAdded_date(list.get(i).getSent_date_utc());
                    mListBean.add(list.get(i));
                }
                mListView.refreshComplete();
                mAdapter.notifyDataSetChanged();
                showView();
                // A successful load sets the shared interested count to zero.
                NewInfoBean.getInstance().setInterested_count(0);
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // On an error the old list contents are kept; only has_like changes, and showView
                // then picks the list or one of the two tips panels.
                has_like = errorBean.getHas_like();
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

    private void pushLoadMore() {
        // The cursor moves forward before the request; onError and onFailure move it back, so from
        // 0 going to 25 returns to 0 on failure and the next load-more asks for the same page.
        from +=offset;
        RequestHelper.whoLikesYou(new HttpHelper(), from + "", offset + "", new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
                LetsMeetLikesBean letsMeetLikesBean = JSONObject.parseObject(result, LetsMeetLikesBean.class);
                for (int i = 0;i < letsMeetLikesBean.getRes().size();i++){
                    List<UserProfileItemBean> list = letsMeetLikesBean.getRes();
                    list.get(i).setAdded_date(list.get(i).getSent_date_utc());
                    mListBean.add(list.get(i));
                }
                mAdapter.notifyDataSetChanged();
                mListView.loadMoreComplete();
            }
            @Override
            public void onError(ErrorBean errorBean) {
                has_like = errorBean.getHas_like();
                mListView.loadMoreComplete();
                from = from - offset;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mListView.loadMoreComplete();
                from = from - offset;
            }
        });
    }

    private void showView (){
        // A non-empty list is shown as is; only an empty list leads to one of the two tips
        // layouts.
        if (mListBean != null && mListBean.size() > 0 ){
            mListView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
        }else {
            // Golden users, or has_like "0", get the plain no-likes text with no title; others get
            // the gold upsell with a title and a learn-more label. onClick tests the same
            // condition, so the label and the action stay in step.
            if (CacheUtils.getInstance().getUserBean().isGolden() || has_like.equals("0")){
                mListView.setVisibility(View.GONE);
                mTips.setVisibility(View.VISIBLE);
                mTVTips.setText(R.string.no_one_like_you_text);
                mTVTipsTitle.setVisibility(View.GONE);
                mButtonBrowse.setText(R.string.Try_out_spark);
            }else {
                mListView.setVisibility(View.GONE);
                mTips.setVisibility(View.VISIBLE);
                mTVTips.setText(R.string.no_one_like_you_be_gold);
                mTVTipsTitle.setText(R.string.no_one_like_you_title);
                mTVTipsTitle.setVisibility(View.VISIBLE);
                mButtonBrowse.setText(R.string.learn_more);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A refresh is retried only when the page becomes visible, the adapter exists, it has no
        // items, the list view is not shown, and more than 1000 ms have passed since pulltime; a
        // pull started 600 ms earlier is skipped.
        if (isVisibleToUser && mAdapter != null && (mAdapter.getItemCount() == 0 && !mListView.isShown() && (System.currentTimeMillis() - pulltime > 1000))) {
            // After 450 ms the same steps as the first refresh in viewCreated run again, including
            // a new pulltime.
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

    @Subscribe
    public void updateWinkState(UserWinkEvent event){
        // Rows are matched by usr_id; a row changes only when the event's winkState string differs
        // from its current isWinked value, and the loop stops at the first row it changes.
        for (int i = 0;i < mListBean.size(); i++){
            if (mListBean.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())){
                if (!event.winkState.equals(mListBean.get(i).getIsWinked()+"")){
                    // winkState must be an integer string, since Integer.parseInt throws
                    // NumberFormatException otherwise.
                    mListBean.get(i).setIsWinked(Integer.parseInt(event.winkState));
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
