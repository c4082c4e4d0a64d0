/*
 * Shows the user's conversation partners, read from the local database in pages of 15 into a
 * pull-to-refresh list. The list reloads from page 0 on start, on show, on pull-to-refresh and
 * when the fragment's own listener or XMPPManager's callback calls in; load-more appends the next
 * page. BaseApplication.mCurrentState is set to 0 while the list is shown and 1 when hidden or
 * destroyed. A network banner follows the event bus and XMPPTimeTask.loginOutTime. Tapping a row
 * opens the chat with a copy of that partner, and a long press asks to delete the conversation.
 */
package com.ralrofen.sociality.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.NewInfoBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;
import com.ralrofen.sociality.lib.event.NetworkChangeEvent;
import com.ralrofen.sociality.lib.sharedpreference.MessageContactInitPreferences;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;
import com.ralrofen.sociality.lib.xmpp.XMPPTimeTask;
import com.ralrofen.sociality.lib.xmpp.XMPPUtils;
import com.ralrofen.sociality.message.R;
import com.ralrofen.sociality.message.activity.MessageChatActivity;
import com.ralrofen.sociality.message.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings({ "static-access", "ResourceType" })
public class MessageFragment extends BaseFragment implements XMPPManager.MessageViewChange {
    @BindViewById(id = "empty_message_browsematches")
    private Button mEmptyBrowseMatches;
    @BindViewById(id = "ll_network_unavailable")
    private LinearLayout mLinearLayout_Net;
    @BindViewById(id = "progressCombineView")
    ProgressCombineView progressCombineView;
    @BindViewById(id = "message_mRecyclerView")
    private XRecyclerView mMessage_mRecyclerView;
    private MessageAdapter mAdapter;
    // Shared by reference with the adapter, so it is changed in place and notifyDataSetChanged
    // must follow each change.
    private List<MessageUser> mListBean = new ArrayList<>();
    DBDao db;
    // Index of the next page to query; just after a load it equals the number of pages read, so 1
    // means the first page was just loaded.
    private int mPageNum = 0;
    private int mPageSize = 15;
    private NewInfoBean.NewInfoListener messagesListener;
    private LinearLayoutManager linearLayoutManager;

    // An empty adapter swaps the list for the custom empty view, which holds the browse button.
    private void hideOrShowListView() {
        if (mAdapter.getItemCount() == 0) {
            progressCombineView.showCustom();
            mMessage_mRecyclerView.setVisibility(View.GONE);
        } else {
            progressCombineView.showContent();
            mMessage_mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops both callbacks so neither can reach this fragment after it is destroyed.
        NewInfoBean.removeMessagesListener(messagesListener);
        XMPPManager.getInstance().setMessageViewChange(null);
        BaseApplication.mCurrentState = 1;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventUtils.registerEventBus(this);
        BaseApplication.mCurrentState = 0;
        // Resets to page 0 and reloads 100 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mPageNum = 0;
                LoadMessageUser();
            }
        }, 100);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the list reloads and the XMPP login is retried.
        if (!hidden) {
            notifyChange();
            XMPPManager.getInstance().login();
            BaseApplication.mCurrentState = 0;
        } else {
            BaseApplication.mCurrentState = 1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        XMPPManager.getInstance().login();

        // After 1.5 s the banner is shown if loginOutTime is above 0; this path never hides it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (XMPPTimeTask.loginOutTime > 0) {
                    mLinearLayout_Net.setVisibility(View.VISIBLE);
                }
            }
        }, 1500);
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        if (event.networkAvailable) {
            XMPPManager.getInstance().login();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The banner is hidden only when loginOutTime is 1501 or less after the 1.5 s
                    // wait.
                    if (XMPPTimeTask.loginOutTime > 1501) {
                        mLinearLayout_Net.setVisibility(View.VISIBLE);
                    } else {
                        mLinearLayout_Net.setVisibility(View.GONE);
                    }
                }
            }, 1500);
        } else {
            // With no network the banner shows at once.
            mLinearLayout_Net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart registers again, so bus events arrive while the list is started.
        EventUtils.unregisterEventBus(this);
    }

    @Override
    public void notifyChange() {
        mPageNum = 0;
        LoadMessageUser();
    }

    // Counts retries after an empty first page; it is never reset here, so at most five retries
    // run while the fragment lives.
    private int mPerformNum = 0;

    private void LoadMessageUser() {
        List<MessageUser> listBean = db.queryAllMessageUser(mPageNum, mPageSize);
        mPageNum++;
        // An empty first page with retries left resets the page, asks XMPPTimeTask for the
        // contacts again after 3 s and reloads; the counter rises at once, so after five such
        // rounds an empty result reaches the else branch and shows the empty view.
        if (listBean.size() == 0 && mPerformNum < 5 && mPageNum == 1) {
            mPageNum = 0;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageContactInitPreferences.clear(mContext);
                    com.ralrofen.sociality.lib.xmpp.XMPPTimeTask.getContact(false);
                    LoadMessageUser();
                }
            }, 3000);
            mPerformNum++;
        } else {
            // Page 1 replaces the list and later pages are appended.
            if (mPageNum == 1) {
                mListBean.clear();
            }
            mListBean.addAll(listBean);
            hideOrShowListView();
            // Ends whichever indicator started the load: refresh for the first page, load-more
            // otherwise.
            if (mPageNum == 1) {
                mMessage_mRecyclerView.refreshComplete();
            } else {
                mMessage_mRecyclerView.loadMoreComplete();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventUtils.registerEventBus(this);
        // The DAO must exist before any LoadMessageUser call, including onStart's delayed reload.
        db = new DBDao(getActivity());
        mPageNum = 0;
        progressCombineView.showLoading();

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        mMessage_mRecyclerView.setLayoutManager(linearLayoutManager);

        mMessage_mRecyclerView.setRefreshProgressStyle(17);
        mMessage_mRecyclerView.setLoadingMoreProgressStyle(17);
        mMessage_mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // The adapter gets mListBean itself, which later loads fill.
        mAdapter = new MessageAdapter(getActivity(), mListBean);
        mMessage_mRecyclerView.setAdapter(mAdapter);
        mMessage_mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the list and restarts from page 0.
                mListBean.clear();
                mPageNum = 0;
                LoadMessageUser();
            }

            @Override
            public void onLoadMore() {
                // Load-more reads the page mPageNum points at and then advances it.
                LoadMessageUser();
            }
        });
        mMessage_mRecyclerView.pullToRefresh();

        mAdapter.setOnItemSelectListener(new MessageAdapter.OnItemSelectListener() {
            @Override
            public void onItemClick(final MessageUser item) {
                MessageUser messageUser = item;
                // Only the fields listed are copied into a new MessageUser for the chat screen;
                // the photo is copied only when not null.
                MessageUser tempMessageUser = new MessageUser();
                tempMessageUser.setUsername(messageUser.getUsername());
                tempMessageUser.setUserid(messageUser.getUserid());
                tempMessageUser.setGender(messageUser.getGender());
                tempMessageUser.setApproved(messageUser.getApproved());
                tempMessageUser.setCan_reply(messageUser.getCan_reply());
                tempMessageUser.setCity(messageUser.getCity());
                tempMessageUser.setState(messageUser.getState());
                tempMessageUser.setCountry(messageUser.getCountry());
                tempMessageUser.setBlock_by_me(messageUser.getBlock_by_me());
                tempMessageUser.setHide_by_me(messageUser.getHide_by_me());
                tempMessageUser.setHide_from_me(messageUser.getHide_from_me());
                if (messageUser.getPhoto() != null) {
                    tempMessageUser.setPhoto(messageUser.getPhoto());
                }

                // The notification for this partner's id is cleared 100 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        XMPPManager.cancelNotification(messageUser.getUserid(), 0);
                    }

                }, 100);
                Intent intent = new Intent(getActivity(),
                        MessageChatActivity.class);
                Bundle bundle = new Bundle();
                // The copy goes under "messageUser", and "will_show_IME" is false.
                bundle.putSerializable("messageUser", tempMessageUser);
                bundle.putBoolean("will_show_IME", false);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            @Override
            public void onItemLongClick(final MessageUser item) {
                // On confirm, the deletion is sent through XMPPUtils, the row is removed from the
                // database and the list, and the empty state is checked again; Cancel does
                // nothing.
                new CustomAlertDialog(getActivity()).builder()
                        .setMsg(R.string.Message_Confirm_Deletion)
                        .setPositiveButton(R.string.Delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MessageUser mDelMessageUser = item;
                                XMPPUtils.deleteMsgIQ(item);
                                db.deleteMessage(mDelMessageUser);
                                mListBean.remove(mDelMessageUser);
                                mAdapter.notifyDataSetChanged();
                                hideOrShowListView();
                            }
                        }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
        initRedPoint();
        // XMPPManager is given this fragment as its MessageViewChange 100 ms later, and
        // notifyChange calls start from then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                XMPPManager.getInstance().setMessageViewChange(MessageFragment.this);
            }
        }, 100);
        // A boolean resource decides whether the empty-state button opens the match item of the
        // left menu or is hidden.
        if (this.getResources().getBoolean(R.bool.left_menu_has_browse_item)) {
            mEmptyBrowseMatches.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventUtils.post(new LeftMenuItemClickEvent(LeftMenuItemEnum.MATCH));
                }
            });
        } else {
            mEmptyBrowseMatches.setVisibility(View.GONE);
        }
    }

    // Any new-message count reloads from page 0; the listener is kept in a field so onDestroy can
    // remove it.
    private void initRedPoint() {
        messagesListener = new NewInfoBean.NewInfoListener() {
            @Override
            public void newInfoListener(int newCount) {
                mPageNum = 0;
                LoadMessageUser();
            }
        };
        NewInfoBean.addMessagesListener(messagesListener);
    }

}
