/*
 * Runs one chat conversation with a single user over XMPP: it sends and resends text messages,
 * pages stored history out of the local database, and marks failed sends when the server returns
 * error packets. initUI reads the intent extras and registers for EventBus, then initView sets up
 * the layout and initChat builds the chat, adapter and menus. A profile request, run 100 ms later,
 * fills in the user's flags. That data is cached for 60 s across screens in a static map. Block
 * and unblock state is shared between the profile bean, the last entry of the overflow submenu and
 * the block banner. Those three are kept in step by UserBlockEvent posts and by the HTTP
 * callbacks. onDestroy undoes the registrations made during setup.
 */
package com.ralrofen.sociality.message.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.am.utility.cache.ACache;
import com.am.utility.utils.ToastHelper;
import com.am.utility.utils.ViewUtil;
import com.flurry.android.FlurryAgent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.lib.adapter.FilterSpinnerAdapter;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.bean.xmppbean.UserInfoXMPPBean;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.dialog.GoldenUpgradeDialog;
import com.ralrofen.sociality.lib.event.UserBlockEvent;
import com.ralrofen.sociality.lib.event.WinkEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.lib.widget.ChatListView;
import com.ralrofen.sociality.lib.widget.MessageRelativeLayout;
import com.ralrofen.sociality.lib.widget.SpinnerPopWindow;
import com.ralrofen.sociality.lib.xmpp.ReceiverIDExtension;
import com.ralrofen.sociality.lib.xmpp.SenderIDExtension;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;
import com.ralrofen.sociality.lib.xmpp.XMPPState;
import com.ralrofen.sociality.lib.xmpp.XMPPUtils;
import com.ralrofen.sociality.message.R;
import com.ralrofen.sociality.message.adapter.MessageChatNewAdapter;
import com.ralrofen.sociality.message.adapter.ReportSpinnerAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * Implements both XMPPManager callbacks. The MessageBean notifyChange appends a live message, and
 * the String pair notifyChange updates block state. initChat registers both and onDestroy removes
 * them.
 */
@BindLayoutById(layoutId = "activity_message")
public class MessageChatActivity extends ToolbarActivity implements XMPPManager.MessageChatViewChange, XMPPManager.MessageBlockUser {

    @BindViewById(id = "mSuperSwipeRefreshLayout") SwipeRefreshLayout mSuperSwipeRefreshLayout;

    /**
     * Built in initChat over mDataArrays, so list edits and adapter edits act on the same rows.
     */
    MessageChatNewAdapter mAdapter;
    @BindViewById(id = "button_send") Button mButtonSend;
    /**
     * Created once in initChat for the partner's JID. sendMessage, resendMessage and the re-login
     * path in processMessages all send through it.
     */
    private Chat mChat;

    CustomProgressDialog dialog;
    /**
     * Width in dp. initSubMenu converts it to pixels for the overflow popup.
     */
    static private final int SUBMENU_WIDTH = 230;

    /**
     * Intent extra key. When the extra is absent it defaults to true, and initChat then focuses
     * the input and shows the keyboard.
     */
    public static final String WILLSHOWIME = "will_show_IME";

    @BindViewById(id = "edittext_content") EditText mEditTextContent;

    private MessageUser chatUser;
    @BindViewById(id = "listview") ListView mListView;

    @BindViewById(id = "btn_send_feedback") private Button sendFeedbackButton;

    private String chatUserName;
    /**
     * Static, and reassigned by every initChat. The delayed reload in resendMessage clears it so
     * history can be requeried from the first page.
     */
    static List<MessageBean> mDataArrays;
    Context mContext;

    GoldenUpgradeDialog upgradeDialog;
    PacketCollector pc;
    /**
     * Static cache keyed by the partner's user id as a string. getChatUser reuses an entry whose
     * fetch time is at most 60000 ms old, so reopening the same chat within a minute skips the
     * profile request.
     */
    private static HashMap<String, MessageUser> messageUserInfo = new HashMap<String, MessageUser>();
    @BindViewById(id = "messagerelativelayout") MessageRelativeLayout relativeLayout;

    private FilterSpinnerAdapter mFilterSpinnerAdapter;

    private SpinnerPopWindow mReportTypePopWindow;

    protected SpinnerPopWindow mReportPopWindow;

    @BindViewById(id = "message_blocked_t") TextView message_blocked_t;
    /**
     * Built with Arrays.asList, so it is fixed-size and backed by the resource array. Each entry
     * has the form key_label, and the last entry is the block/unblock item that several methods
     * relabel with set().
     */
    private List<String> reportTypeList;
    /**
     * Stays null until getChatUser succeeds from the cache or the network. blockUser reads it only
     * after mIsLoadNon is true.
     */
    private UserProfileItemBean userProfileItemBean;
    /**
     * The profile request handle. httpHandler1 holds the re-login request started by
     * processMessages, and onDestroy cancels both.
     */
    private HttpHandler httpHandler;
    private HttpHandler httpHandler1;
    DBDao db;
    /**
     * True while a history load is running. It stops a second pull-down from starting an
     * overlapping load.
     */
    boolean isRefresh = false;
    /**
     * Zero-based index of the 10-row page of local history to read next. It rises by one after
     * each non-empty page, and the delayed reload in resendMessage resets it to 0.
     */
    private int pageNum = 0;
    private boolean isBottom = false;
    private HttpHelper httpHelper = new HttpHelper();
    /**
     * mLoadServerDataNUll becomes true once the server history fetch returns nothing, which stops
     * further fetches. mLoadDataNUll becomes true once a local page comes back empty, which stops
     * further refreshes.
     */
    private boolean mLoadServerDataNUll = false, mLoadDataNUll = false;
    /**
     * From the "ismessage" extra. When true, a non-golden user who cannot reply may still tap into
     * the input without the upgrade dialog.
     */
    private Boolean mIsMessage = false;
    /**
     * The last message whose timestamp was shown. notifyChange measures the five-minute grouping
     * window against it.
     */
    private MessageBean mMessageBeanOld = null;
    /**
     * Set once the partner's profile data is loaded. Before that, blockUser only shows a
     * loading-failed toast.
     */
    private Boolean mIsLoadNon = false;
    /**
     * Set while a report request is in flight. The report popup ignores taps until a callback
     * clears it.
     */
    protected boolean isReportingConcern = false;
    private boolean willShowIME = true;
    /**
     * Set when the profile request fails with errcode "125". onPrepareOptionsMenu then shows the
     * delete item instead of the profile item.
     */
    private boolean isShowDelete = false;

    @Override
    protected void initUI() {
        // Login is requested before initChat asks XMPPManager for its connection to create the
        // chat.
        XMPPManager.getInstance().login();
        mContext = this;
        // The "messageUser" extra is required, because chatUser is dereferenced without a null
        // check in initView, initChat and the lifecycle methods.
        chatUser = (MessageUser) getIntent().getSerializableExtra("messageUser");
        db = new DBDao(this);

        mIsMessage = getIntent().getBooleanExtra("ismessage", false);
        willShowIME = getIntent().getBooleanExtra(WILLSHOWIME, true);

        dialog = new CustomProgressDialog(this);
        // Enables onEventUserBlockThread and onEventWinkThread. It must be paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        // The runnable that initView posts to the refresh layout runs only after initUI returns.
        // By then initChat has created mAdapter and mDataArrays, which onRefreshs needs.
        initView();
        initChat();
        // The rename happens after initChat, so the JID and toolbar title still use the lowercase
        // name. Later checks such as clickContent and onPrepareOptionsMenu compare against
        // "LiveSupport".
        if (chatUser.getUsername().equals("livesupport")) {
            chatUser.setUsername("LiveSupport");
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the chat clears its notification again.
        managerNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Golden users can always type. Other users can type only when isCanReply passes, and
        // otherwise the input loses focusability and the spinner stops.
        if (!CacheUtils.getInstance().getUserBean().isGolden()) {
            if (!isCanReply(chatUser)) {
                closeEditText();
            } else {
                openEditText();
            }
        } else {
            openEditText();
        }
    }

    private boolean isCanReply(MessageUser messageUser) {
        // Reply is allowed only when can_reply is present and non-zero. For example, a null user,
        // a null can_reply or a value of 0 all give false, while 1 gives true.
        return !(messageUser == null || messageUser.getCan_reply() == null || messageUser.getCan_reply() == 0);
    }

    private void managerNotification() {
        // Records this partner as the open chat in XMPPState, and onDestroy clears it to null. The
        // partner's user id is also the id of the notification that is cancelled.
        XMPPState.setCurrentUserID(chatUser.getUserid());
        NotificationManager mNotificationManager = (NotificationManager) BaseApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(chatUser.getUserid());
    }

    private void setRefreshing(Boolean refreshing) {
        if (refreshing) {
            mSuperSwipeRefreshLayout.setRefreshing(true);
        } else {
            mSuperSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initView() {

        // A pull-down loads the next, older page of history through onRefreshs.
        mSuperSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshs();
            }
        });
        // Posted, so the first load starts with the spinner showing after the layout and the rest
        // of setup are ready.
        mSuperSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(true);
                onRefreshs();
            }
        });
        // The input stays disabled until initChat enables it near its end.
        mEditTextContent.setEnabled(false);
        XMPPManager.cancelNotification(chatUser.getUserid(), 0);

        // "support" gets a feedback button in place of the input. "live support", written with a
        // space, and every other user get the input and send button. The username becomes the
        // title except for the two support names.
        if (chatUser != null && chatUser.getUsername() != null) {
            if ("support".equals(chatUser.getUsername())) {
                mToolbar.setTitle("Support");
                sendFeedbackButton.setVisibility(View.VISIBLE);
                mEditTextContent.setVisibility(View.GONE);
                mButtonSend.setVisibility(View.GONE);
            } else if ("live support".equals(chatUser.getUsername())) {
                mToolbar.setTitle("Live Support");
                sendFeedbackButton.setVisibility(View.GONE);
                mEditTextContent.setVisibility(View.VISIBLE);
                mButtonSend.setVisibility(View.VISIBLE);
            } else {
                mToolbar.setTitle(chatUser.getUsername());
                sendFeedbackButton.setVisibility(View.GONE);
                mEditTextContent.setVisibility(View.VISIBLE);
                mButtonSend.setVisibility(View.VISIBLE);
            }
        }

        // This second check decides the final state. For support the input and send button become
        // INVISIBLE and non-focusable, and for everyone else both are VISIBLE.
        if ("support".equals(chatUser.getUsername())) {
            mEditTextContent.setVisibility(View.INVISIBLE);
            mButtonSend.setVisibility(View.INVISIBLE);
            closeEditText();
        } else {
            mEditTextContent.setVisibility(View.VISIBLE);
            mButtonSend.setVisibility(View.VISIBLE);
        }

        // 点击聊天列表时收起键盘
        relativeLayout.setListView(mListView);
        ((ChatListView) mListView).setOnCustomClickListener(new ChatListView.onCustomClickListener() {

            @Override
            public void onClick() {
                // Tapping the chat list hides the keyboard if it is showing.
                ScreenUtils.hideSoftKeyboardIfShow(MessageChatActivity.this);
            }
        });
    }

    @Subscribe
    public void onEventUserBlockThread(UserBlockEvent userBlockEvent) {
        // The event carries the user id as a string, so the int id is concatenated before
        // comparing. Events for other users are ignored.
        if (userBlockEvent != null && (chatUser.getUserid() + "").equals(userBlockEvent.userId)) {
            chatUser.setBlock_by_me(userBlockEvent.blockState);
            // Both paths relabel the menu here once the profile bean is loaded.
            if ("1".equals(userBlockEvent.blockState)) {

                message_blocked_t.setText(String.format(getString(R.string.message_blocked_form_me), chatUser.getUsername()));
                message_blocked_t.setVisibility(View.VISIBLE);
                // optionKey is the text before the first underscore of the last submenu entry.
                // Only the label after it is swapped, so an entry k_label becomes k_ followed by
                // the Unblock_user string.
                String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                reportTypeList.set(reportTypeList.size() - 1, optionKey + "_" + getResources().getString(R.string.Unblock_user));
                userProfileItemBean.setBlocked(true);
            } else {

                message_blocked_t.setVisibility(View.GONE);
                if (userProfileItemBean != null) {
                    String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                    reportTypeList.set(reportTypeList.size() - 1, optionKey + "_" + getResources().getString(R.string.BLOCK_USER));
                    userProfileItemBean.setBlocked(false);
                }
            }
            // The database row for the partner is loaded, its block_by_me is set to the event's
            // state, and it is written back. The new MessageUser is replaced at once by the row.
            MessageUser mu = new MessageUser();
            mu = db.getMessageUser(chatUser.getUserid());
            mu.setBlock_by_me(userBlockEvent.blockState);
            db.updateMessageUser(mu);
        }
    }

    @Subscribe
    public void onEventWinkThread(WinkEvent mWinkEvent) {
        // Wink events carry a MessageBean and are appended exactly like incoming live messages.
        if (mWinkEvent != null) {
            notifyChange(mWinkEvent.messageBean);
        }
    }

    private void initChat() {

        // Delayed 100 ms on the main looper, so it runs after initChat has finished. getChatUser
        // depends on reportTypeList and mFilterSpinnerAdapter, which initSubMenu creates at the
        // end of initChat.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getChatUser();
            }
        }, 100L);
        // The JID is derived from the username before LiveSupport renaming. Packets for this chat
        // go to processMessages, which acts only on error packets.
        chatUserName = XMPPManager.getJIDName(chatUser.getUsername());
        mChat = XMPPManager.getInstance().getConnection().getChatManager()
                .createChat(chatUserName, new MessageListener() {

                    @Override
                    public void processMessage(Chat chat, Message msg) {
                        processMessages(chat, msg);
                    }
                });

        // Registered under the user id string. onDestroy removes the same key, and the block
        // listener is removed alongside it.
        XMPPManager.getInstance().addMessageChatViewChange("" + chatUser.getUserid(), this);
        XMPPManager.getInstance().addMessageBlockUsersList(this);

        // A second, local DBDao shadows the field and adds the chat user to the database.
        DBDao db = new DBDao(this);
        db.addMessageUser(chatUser);

        mDataArrays = new ArrayList<MessageBean>();
        // The adapter's resend callback is routed to resendMessage, which confirms with a dialog
        // before sending.
        mAdapter = new MessageChatNewAdapter(this, mDataArrays, chatUser, new MessageChatResend() {
            @Override
            public void sendMessageAgain(MessageBean messageBean, Runnable runnable) {
                resendMessage(messageBean, runnable);
            }
        });
        mListView.setAdapter(mAdapter);

        // The support chat does not jump to the bottom when data changes. Every other chat always
        // scrolls to the newest row.
        if ("support".equals(chatUser.getUsername())) {
            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        } else {
            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }

        // Marks this partner's unread messages as read on entry. onStop and live messages repeat
        // this.
        updateMessageReadState("" + chatUser.getUserid());

        if (!CacheUtils.getInstance().getUserBean().isGolden()) {

            // 支持用户回复
            if (chatUser.getCan_reply() != null && chatUser.getCan_reply() != 0) {
                // For non-golden users who may reply, the input becomes focusable and its click
                // listener is removed, so taps no longer reach clickContent.
                openEditText();
                mEditTextContent.setOnClickListener(null);
            }
        }

        // 键盘自动弹出
        mEditTextContent.setEnabled(true);
        // When the caller passed false for WILLSHOWIME, the keyboard is kept hidden. Otherwise the
        // input takes focus and the keyboard is shown.
        if (!willShowIME) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            mEditTextContent.requestFocus();
            ScreenUtils.showSoftKeyboard(this);
        }
        // Both menus are built last, and the delayed getChatUser run relies on the submenu list
        // already existing.
        initSubMenu();
        initReportMenu();
    }

    /**
     * 获取聊天用户信息
     */
    private void getChatUser() {
        // Cache hit rule: an entry fetched 45 s ago is reused with no request, while one fetched
        // 61 s ago falls through to the network.
        MessageUser messageUser = messageUserInfo.get("" + chatUser.getUserid());
        if (messageUser != null && (System.currentTimeMillis() - messageUser.getFetchTime()) <= 60 * 1000) {
            // chatUser now refers to the cached object itself, so later edits to chatUser also
            // change the map entry.
            chatUser = messageUser;
            userProfileItemBean = new UserProfileItemBean();
            userProfileItemBean.setBlocked("1".equals(messageUser.getBlock_by_me()));
            userProfileItemBean.setUsr_id(messageUser.getUserid() + "");
            String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
            // Relabels the last submenu entry from the cached block flag. isBlocked true selects
            // Unblock_user, otherwise BLOCK_USER.
            reportTypeList.set(reportTypeList.size() - 1, optionKey + "_" + getResources().getString(userProfileItemBean.isBlocked() ? R.string.Unblock_user : R.string.BLOCK_USER));
            mFilterSpinnerAdapter.notifyDataSetChanged();
            mIsLoadNon = true;
        } else {
            if (!CacheUtils.getInstance().getUserBean().isGolden()) {
            }
            // Sets the HTTP cache expiry to 100 ms before the profile request, so a cached
            // response is only reused within that window.
            httpHelper.configCurrentHttpCacheExpiry(100L);
            httpHandler = RequestHelper.getUserInfo(httpHelper, chatUser.getUserid(), new CustomRequestCallBack(this) {
                @Override
                public void onSuccess(String s) {
                    UserInfoXMPPBean userBean = JSON.parseObject(s, UserInfoXMPPBean.class);
                    int userid = chatUser.getUserid();// 取出user的主键
                    // Reject and approved states come from the local database row, not from the
                    // profile response.
                    chatUser.setReject(db.getMessageUser(userid).getReject());// 已拒绝
                    chatUser.setApproved(db.getMessageUser(userid).getApproved());// 已批准

                    if (userBean.getPicture() != null) {
                        chatUser.setPhoto("" + userBean.getPicture().getPicture());
                    }
                    chatUser.setGender(userBean.getGender());
                    chatUser.setHide_by_me(userBean.getHide_by_me());
                    chatUser.setBlock_by_me(userBean.getBlock_by_me());

                    // The banner is shown only when the server reports block_by_me as "1", and it
                    // is formatted with the partner's username.
                    if ("1".equals(userBean.getBlock_by_me())) {
                        message_blocked_t.setText(String.format(getString(R.string.message_blocked_form_me), chatUser.getUsername()));
                        message_blocked_t.setVisibility(View.VISIBLE);
                    } else {
                        message_blocked_t.setVisibility(View.GONE);
                    }
                    chatUser.setHide_from_me(userBean.getHide_from_me());
                    chatUser.setCan_reply(userBean.getCan_reply());
                    // Stamping the fetch time and storing chatUser in the static map starts the
                    // 60-second reuse window that getChatUser checks.
                    chatUser.setFetchTime(System.currentTimeMillis());
                    messageUserInfo.put("" + chatUser.getUserid(), chatUser);
                    mAdapter.notifyDataSetInvalidated();
                    db.updateMessageUser(chatUser);

                    // The last entry is relabelled from the response's block flag, as on the cache
                    // path, and the popup adapter is refreshed.
                    String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                    if (userBean.getBlock_by_me().equals("1")) {
                        reportTypeList.set(reportTypeList.size() - 1, optionKey + "_" + getResources().getString(R.string.Unblock_user));
                    } else {
                        reportTypeList.set(reportTypeList.size() - 1, optionKey + "_" + getResources().getString(R.string.BLOCK_USER));
                    }
                    mFilterSpinnerAdapter.notifyDataSetChanged();

                    // USER PROFILE ITEM
                    userProfileItemBean = new UserProfileItemBean();
                    userProfileItemBean.setBlocked(userBean.getBlock_by_me().equals("1") ? true : false);
                    userProfileItemBean.setUsr_id(userBean.getUsr_id() + "");

                    // The profile bean is now set, so blockUser may act.
                    mIsLoadNon = true;
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    // Only errcode "125" is handled. invalidateOptionsMenu re-runs
                    // onPrepareOptionsMenu, which then swaps the profile item for delete.
                    if ("125".equals(errorBean.getErrcode())) {
                        isShowDelete = true;
                        invalidateOptionsMenu();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                }
            });
        }
    }

    /**
     * Changes only focusability and long-press. The enabled state is set separately in initChat.
     */
    private void openEditText() {

        mEditTextContent.setFocusable(true);
        mEditTextContent.setLongClickable(true);
        mEditTextContent.setFocusableInTouchMode(true);

    }

    /**
     * Also stops the refresh spinner, so callers that lock the input end any spinner shown by the
     * first load.
     */
    private void closeEditText() {
        mEditTextContent.setFocusable(false);
        mEditTextContent.setLongClickable(false);
        mEditTextContent.setFocusableInTouchMode(false);
        setRefreshing(false);
    }

    @OnClickEvent(ids = "action_bar") private void clickActionbar(View v) {
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    /**
     * After sending, the keyboard is hidden from whichever view has focus and the list scrolls
     * toward its end.
     */
    @OnClickEvent(ids = "button_send") private void clickSend(View v) {

        sendMessage();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        mListView.smoothScrollToPosition(mDataArrays.size() + 1);
    }

    @Override
    @OnClickEvent(ids = "btn_send_feedback") public void onClick(View v) {
        // Only the feedback button is handled here, and it opens the "Feedback" page.
        int id = v.getId();
        if (id == R.id.btn_send_feedback) {
            openPage("Feedback");
        }
    }

    @OnClickEvent(ids = "edittext_content") private void clickContent(View v) {
        // The upgrade dialog appears only for a non-golden user outside LiveSupport who cannot
        // reply and did not arrive with the ismessage flag. Two Flurry events are logged first.
        if (!CacheUtils.getInstance().getUserBean().isGolden() && !"LiveSupport".equals(chatUser.getUsername())) {
            if (!isCanReply(chatUser) && !mIsMessage) {

                FlurryAgent.logEvent("UpgradeStep");
                FlurryAgent.logEvent("UpgradeMessageStep");

                upgradeDialog = new GoldenUpgradeDialog(this);
                upgradeDialog.show();
            } else {
                openEditText();
            }
        } else {
            openEditText();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_message, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both support chats hide the profile and delete items. For everyone else, isShowDelete
        // selects exactly one of the two.
        if (chatUser.getUsername().equals("LiveSupport") || chatUser.getUsername().equals("support")) {
            menu.findItem(R.id.action_message_profile).setVisible(false);
            menu.findItem(R.id.action_message_delete).setVisible(false);
        } else {
            if (isShowDelete) {
                menu.findItem(R.id.action_message_profile).setVisible(false);
                menu.findItem(R.id.action_message_delete).setVisible(true);
            } else {
                menu.findItem(R.id.action_message_profile).setVisible(true);
                menu.findItem(R.id.action_message_delete).setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void hideReportTypePanel() {
        // Toggles the submenu. When open it is dismissed, otherwise it is shown at the top right,
        // 72 dp down from the toolbar.
        if (mReportTypePopWindow.isShowing()) {
            mReportTypePopWindow.dismiss();
        } else {
            mReportTypePopWindow.showAtLocation(mToolbar, Gravity.RIGHT | Gravity.TOP, 0, (int) ViewUtil.dip2px(mContext, 72));
        }
    }

    private void initSubMenu() {
        final String[] reportTypeArray = getResources().getStringArray(R.array.messageTypeOption);
        // Arrays.asList writes through to reportTypeArray, so a relabel made later by set() is
        // what the click handler reads at that position.
        reportTypeList = Arrays.asList(reportTypeArray);

        mFilterSpinnerAdapter = new FilterSpinnerAdapter(this, reportTypeList);

        mReportTypePopWindow = new SpinnerPopWindow(this, mFilterSpinnerAdapter, false, R.style.SubMenuPopWinAnimStyleRight);
        mReportTypePopWindow.setItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The label after the first underscore is matched against the same part of each
                // menu string. The unblock branch compares it with the whole Unblock_user string,
                // because relabelling writes that string after the key.
                String sortType = reportTypeArray[position].split("_")[1];
                if (sortType.equals(mResources.getString(R.string.message_menu_viewprofile).split("_")[1])) {

                    setRefreshing(false);
                    Bundle bundle = new Bundle();
                    UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                    userProfileItemBean.setUsr_id("" + chatUser.getUserid());
                    userProfileItemBean.setUsername(chatUser.getUsername());
                    // Gender is parsed as an int, and a null or empty value becomes "0". A
                    // non-numeric gender throws NumberFormatException here.
                    userProfileItemBean.setGender(""
                            + (chatUser.getGender() != null && !"".equals(chatUser.getGender()) ? Integer
                            .parseInt(chatUser.getGender()) : 0));
                    userProfileItemBean.setCity(chatUser.getCity());
                    userProfileItemBean.setState(chatUser.getState());
                    userProfileItemBean.setCountry(chatUser.getCountry());
                    bundle.putSerializable("user_profile", userProfileItemBean);
                    // The profile page is opened with FLAG_ACTIVITY_CLEAR_TOP.
                    openPage("UserProfile", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                else if (sortType.equals(mResources.getString(R.string.message_menu_deletemessages).split("_")[1])) {
                    CustomAlertDialog mCustomAlertDialog = new CustomAlertDialog(MessageChatActivity.this).builder()
                            .setMsg(R.string.Message_Confirm_Deletion)
                            .setPositiveButton(R.string.Delete, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On confirmation a delete IQ goes to the server, the local
                                    // messages for the partner are removed and the screen closes.
                                    // Cancel does nothing.
                                    XMPPUtils.deleteMsgIQ(chatUser);
                                    db.deleteMessage(chatUser);
                                    finish();
                                }
                            }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    mCustomAlertDialog.show();
                }
                else if (sortType.equals(mResources.getString(R.string.message_menu_report).split("_")[1])) {
                    // 屏蔽输入法
                    mEditTextContent.setFocusable(false);
                    // The report popup is shown centred over the whole content view.
                    mReportPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                }
                else if (sortType.equals(mResources.getString(R.string.message_menu_blockuser).split("_")[1])) {
                    blockUser();
                }
                else if (sortType.equals(mResources.getString(R.string.Unblock_user))) {
                    blockUser();
                }
            }
        });
        mReportTypePopWindow.setWidth(Utils.dip2px(this, SUBMENU_WIDTH));
    }

    protected void initReportMenu() {
        final String[] reportArray = getResources().getStringArray(R.array.reportOption);
        List<String> reportTypeList = Arrays.asList(reportArray);
        ReportSpinnerAdapter mReportSpinnerAdapter = new ReportSpinnerAdapter(this, reportTypeList);

        mReportPopWindow = new SpinnerPopWindow(this, mReportSpinnerAdapter, false, R.style.SubMenuPopWinAnimStyleRight);
        mReportPopWindow.setItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Taps are ignored while a report request is pending.
                if (!isReportingConcern) {
                    String sortType = reportArray[position].split("_")[1];
                    if (sortType.equals(mResources.getString(R.string.profile_menu_scammer).split("_")[1])) {
                        // Each reason label maps to the numeric type passed to reportConcern: 1,
                        // 2, 3, 4, 6, 9 or 10 in order. Cancel only dismisses the popup.
                        reportConcern(1);
                    }
                    else if (sortType.equals(mResources.getString(R.string.profile_menu_inappropriate_content).split("_")[1])) {
                        reportConcern(2);
                    }
                    else if (sortType.equals(mResources.getString(R.string.profile_menu_spam).split("_")[1])) {
                        reportConcern(3);
                    }
                    else if (sortType.equals(mResources.getString(R.string.profile_menu_fake_profile).split("_")[1])) {
                        reportConcern(4);
                    }
                    else if (sortType.equals(mResources.getString(R.string.profile_menu_offensive_solicitations).split("_")[1])) {
                        reportConcern(6);
                    }
                    else if (sortType.equals(mResources.getString(R.string.profile_menu_other).split("_")[1])) {
                        reportConcern(9);
                    }
                    else if (sortType.equals(mResources.getString(R.string.profile_menu_bad_photo).split("_")[1])) {
                        reportConcern(10);
                    }
                    else if (sortType.equals(mResources.getString(R.string.profile_menu_cancel).split("_")[1])) {
                        mReportPopWindow.dismiss();
                    }
                }
            }
        });

        // The ARGB value is black at 0x66 alpha, a translucent backdrop behind the report list.
        ColorDrawable dw = new ColorDrawable(0x66000000);
        mReportPopWindow.setBackgroundDrawable(dw);
        // The popup covers the full screen, and its list is 100 dp wide.
        mReportPopWindow.setWidth(ScreenUtils.getScreenWidth(mContext));
        mReportPopWindow.setHeight(ScreenUtils.getScreenHeight(mContext));
        mReportPopWindow.setContentWidth(Utils.dip2px(mContext, 100f));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_message_profile) {
            // The profile menu item only toggles the submenu popup.
            hideReportTypePanel();
        } else if (i == R.id.action_message_delete) {
            // The delete item removes the conversation like the submenu's confirm button, but
            // without asking first.
            XMPPUtils.deleteMsgIQ(chatUser);
            db.deleteMessage(chatUser);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 发送消息
     */
    private void sendMessage() {

        // Empty text, or text made only of spaces, sends nothing. Only space characters are
        // stripped for this test.
        if (mEditTextContent.getText().toString() == null
                || "".equalsIgnoreCase(mEditTextContent.getText().toString())
                || "".equalsIgnoreCase(mEditTextContent.getText().toString().replace(" ", ""))) {
        } else {
            // 无网络时给出无网络提示
            if (Utils.isConnectAndJumpToSetting(this)) {
            } else if (!XMPPManager.getInstance().checkConnect()) {
            } else {
                // The send is attempted only when isConnectAndJumpToSetting returns false and
                // checkConnect returns true. Otherwise the text stays in the field.
                try {
                    DBDao db = new DBDao(this);
                    MessageBean messageBean = new MessageBean();
                    messageBean.setBody(mEditTextContent.getText().toString());
                    messageBean.setFromMe(1);
                    messageBean.setMessageUser(chatUser);

                    // Shifts now back by the zone's raw offset, then formats it in the same zone.
                    // For example, in UTC+8 at 12:00 local time the string reads 04:00 with a
                    // +0800 suffix, the UTC clock time.
                    Date currentTime = new Date(new Date().getTime() - TimeZone.getDefault().getRawOffset());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    String dateString = formatter.format(currentTime);
                    messageBean.setTime(dateString);
                    messageBean.setType("");
                    messageBean.setUnread(1);
                    // The message id is taken from the current maximum in the database.
                    messageBean.setMessageid("" + db.queryMaxMessageID());

                    // While the partner is not hidden, the one-time flag is cleared, so the -4
                    // hint can appear again the next time they are hidden.
                    if (!"1".equals(chatUser.getHide_by_me())) {
                        myCache.remove("message_Hide_by_me_show");
                    }
                    // Send-state precedence: -3 when block_by_me is "1", then -4 once per flag
                    // when hide_by_me is "1", then -5 when hide_from_me is "1". The packet is
                    // still built and sent afterwards.
                    if ("1".equals(chatUser.getBlock_by_me())) {
                        messageBean.setSendState(-3);
                    }
                    else if ("1".equals(chatUser.getHide_by_me())
                            && TextUtils.isEmpty(myCache.getAsString("message_Hide_by_me_show"))) {
                        myCache.put("message_Hide_by_me_show", Boolean.valueOf(true));
                        messageBean.setSendState(-4);
                    }
                    else if ("1".equals(chatUser.getHide_from_me())) {
                        messageBean.setSendState(-5);
                    }

                    Message msg = new Message(chatUserName);
                    // The packet id becomes appmessageid. processMessages and resends use it to
                    // match error packets and database rows.
                    messageBean.setAppmessageid(msg.getPacketID());
                    // When checkToConnect fails, the state is -100 and nothing is sent, but the
                    // row is still stored and shown.
                    if (!XMPPManager.getInstance().checkToConnect()) {
                        messageBean.setSendState(-100);
                    } else {
                        msg.setType(Message.Type.chat);
                        msg.setBody(mEditTextContent.getText().toString());
                        // Sender and receiver ids travel as packet extensions taken from the
                        // cached user and the partner.
                        SenderIDExtension senderID = new SenderIDExtension();
                        senderID.setValue("" + CacheUtils.getInstance().getUserBean().getUsr_id());
                        msg.addExtension(senderID);
                        ReceiverIDExtension receiverID = new ReceiverIDExtension();
                        receiverID.setValue("" + chatUser.getUserid());
                        msg.addExtension(receiverID);
                        mChat.sendMessage(msg);
                    }

                    messageBean.setId(db.queryMaxMessageID());
                    // The message row is stored, the conversation row takes the last body and
                    // is_from_me "1", the message is appended, and then the input is cleared.
                    db.addMessageBean(messageBean);// 添加消息表记录信息

                    MessageUser mu = new MessageUser();
                    mu = db.getMessageUser(chatUser.getUserid());
                    mu.setBody(messageBean.getBody());
                    mu.setIs_from_me("1");
                    db.updateMessageUser(mu);
                    notifyChange(messageBean);
                    mEditTextContent.setText("");

                } catch (Exception e) {
                    // Any failure is only logged, and the typed text is left in place.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Messages that arrived while the screen was visible are marked read again when it stops.
        updateMessageReadState("" + chatUser.getUserid());
    }

    /**
     * 实时接受消息，并改动界面
     */
    @Override
    public void notifyChange(MessageBean messageBean) {
        messageBean.setBody(messageBean.getBody());
        // Appended at the end of the adapter, unlike history, which is inserted at index 0.
        mAdapter.add(messageBean);
        mAdapter.notifyDataSetInvalidated();
        // Only marks read while the app is in the foreground, so messages arriving in the
        // background stay unread.
        if (!BaseApplication.isApplicationBroughtToBackground()) {
            updateMessageReadState("" + messageBean.getMessageUser().getUserid());
        }
        long TempTime = 0;
        if (mMessageBeanOld != null) {
            try {
                // Timestamp rule: a message 3 minutes from the last shown one gets isShow 0. One 7
                // minutes away gets isShow 1 and becomes the new reference. A parse failure leaves
                // the difference at 0, which hides the timestamp.
                TempTime = TimeUtils.getTimeMillis(mMessageBeanOld.getTime()) - TimeUtils.getTimeMillis(messageBean.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 五分钟内的消息不重复显示时间
            if (TempTime < 60 * 5 * 1000 && TempTime > -60 * 5 * 1000) {
                messageBean.setIsShow(0);
            } else {
                messageBean.setIsShow(1);
                mMessageBeanOld = messageBean;
            }
        } else {
            messageBean.setIsShow(1);
            mMessageBeanOld = messageBean;
        }
        // The isShow value is written back to the database.
        db.updateMessageBean(messageBean);

        // More than two rows stack from the top and fewer from the bottom, the reverse of
        // onRefreshs. Then the list jumps and scrolls to the last row.
        if (mAdapter.getCount() > 2) {
            mListView.setStackFromBottom(false);
        } else {
            mListView.setStackFromBottom(true);
        }
        mListView.setSelection(mAdapter.getColl().size() - 1);
        mListView.smoothScrollToPosition(mAdapter.getColl().size() - 1);

    }

    /**
     * 进入聊天界面，将该用户的未读消息变为已读
     */
    public void updateMessageReadState(String userid) {
        // Opens a new DBDao on each call and marks every message from this user id as read.
        DBDao db = new DBDao(this);
        db.updateAllMessageForRead(userid);
    }

    /**
     * 重新发送消息的回调
     */
    public interface MessageChatResend {
        /**
         * The adapter calls this for a failed row. The runnable is run only after the resend
         * succeeds.
         */
        public void sendMessageAgain(final MessageBean messageBean, final Runnable runnable);
    }

    /**
     * 确认后重新发送消息
     */
    public void resendMessage(final MessageBean messageBean, final Runnable runnable) {
        // 无网络时给出无网络提示
        if (Utils.isConnectAndJumpToSetting(this)) {
        } else if (!XMPPManager.getInstance().checkConnect()) {
        } else {
            // Uses the same connectivity guards as sendMessage, and then asks for confirmation.
            CustomAlertDialog mCustomAlertDialog = new CustomAlertDialog(this).builder().setMsg(R.string.Resend_this_message)
                    .setPositiveButton(R.string.OK, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                DBDao db = new DBDao(MessageChatActivity.this);
                                // The new packet carries only the stored body and the original
                                // packet id. No sender or receiver extensions are added, and a
                                // server error still maps back to the same row.
                                Message msg = new Message();
                                msg.setBody(messageBean.getBody());
                                msg.setPacketID(messageBean.getAppmessageid());
                                // Sent only when the connection is both connected and
                                // authenticated. The runnable and the success update follow the
                                // send.
                                if (XMPPManager.getInstance().getConnection().isConnected()
                                        && XMPPManager.getInstance().getConnection().isAuthenticated()) {
                                    mChat.sendMessage(msg);
                                    if (runnable != null) {
                                        runnable.run();
                                    }
                                    db.modifyMessageBeanSendStateSuccess(msg.getPacketID());
                                }
                                // A failed reconnect check marks the in-memory bean -100. The
                                // reload below runs whether or not the send happened.
                                if (!XMPPManager.getInstance().checkToConnect()) {
                                    messageBean.setSendState(-100);
                                }
                                // After 3 seconds, pageNum is reset and the list reloaded from the
                                // first page so the updated send state appears.
                                BaseApplication.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pageNum = 0;
                                        mDataArrays.clear();
                                        // Clearing mLoadDataNUll is required, or onRefreshs would
                                        // return at its first check and reload nothing.
                                        mLoadDataNUll = false;
                                        onRefreshs();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }, 3000);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            mCustomAlertDialog.show();
        }
    }

    /** 下拉刷新 */
    public void onRefreshs() {
        // Returns at once while a load runs or after local history has run out, and just stops the
        // spinner.
        if (isRefresh || mLoadDataNUll) {
            setRefreshing(false);
        } else {
            isRefresh = true;
            // A one-element array lets the AsyncTask callback replace the page. Each page is 10
            // rows starting at pageNum.
            final List<MessageBean>[] tempList = new List[]{db.queryUserMessages(chatUser.getUserid(), pageNum, 10)};
            // The first-time flag is stored per logged-in user id in ACache. It lets the support
            // chat fetch server history only once.
            String IsTrue = ACache.get(mContext, CacheUtils.getInstance().getUserBean().getUsr_id()).getAsString(
                    "ACACHE_KEY_For_First_Time_Loading");
            // Server history is fetched when the local page has fewer than 10 rows and the server
            // is not exhausted, except for support after its first time. For example, 4 local rows
            // on page 0 appear at once, then the fetch runs.
            if (tempList[0].size() < 10 && !mLoadServerDataNUll && (!"support".equals(chatUser.getUsername()) || IsTrue == null)) {
                if ("support".equals(chatUser.getUsername())) {
                    ACache.get(mContext, CacheUtils.getInstance().getUserBean().getUsr_id()).put(
                            "ACACHE_KEY_For_First_Time_Loading", "true");
                }
                if (pageNum == 0) addMessageBeans(tempList[0]);
                new AsyncTask<Void, Void, List<MessageBean>>() {
                    @Override
                    protected List<MessageBean> doInBackground(Void... params) {
                        List<MessageBean> mList = XMPPUtils.getUserMessageHository(MessageChatActivity.this, chatUser);
                        return mList;
                    }

                    @Override
                    protected void onPostExecute(List<MessageBean> mList) {
                        super.onPostExecute(mList);
                        if (mList == null || mList.size() == 0) {
                            mLoadServerDataNUll = true;
                        }
                        // The same page is re-read from the database after the fetch. An empty
                        // result ends paging.
                        tempList[0] = db.queryUserMessages(chatUser.getUserid(), pageNum, 10);
                        isRefresh = false;
                        if (tempList[0] == null || tempList[0].size() == 0) {
                            mLoadDataNUll = true;

                        } else {
                            // Page 0 clears the list first, so rows already shown before the fetch
                            // are not duplicated.
                            if (pageNum == 0) mDataArrays.clear();
                            addMessageBeans(tempList[0]);
                            pageNum++;
                        }
                        setRefreshing(false);
                        if (mAdapter.getCount() > 2) {
                            mListView.setStackFromBottom(true);
                        } else {
                            mListView.setStackFromBottom(false);
                        }
                    }
                }.execute();
            } else {
                // Local-only path: an empty page ends paging, otherwise the page is prepended and
                // pageNum advances.
                if (tempList[0] == null || tempList[0].size() == 0) {
                    mLoadDataNUll = true;
                } else {
                    addMessageBeans(tempList[0]);
                    pageNum++;
                }
                isRefresh = false;
                setRefreshing(false);
            }
        }
    }

    private void addMessageBeans(List<MessageBean> mList) {
        // Every row is given the current chatUser before display.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setMessageUser(chatUser);
        }

        if (mList != null) {
            // Older pages are inserted at index 0. Selecting the last inserted row keeps the view
            // at the join, and the adapter refresh is delayed 500 ms.
            mAdapter.addHistoryAll(0, mList);
            if (mList != null && mList.size() > 0) {
                relativeLayout.setNeedToScrollBotom(false);// 保持位置，到顶部即可
                mListView.setSelection(mList.size() - 1);

            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 500);

        }
    }

    @Override protected void onDestroy() {

        // Pending profile and re-login requests are cancelled, listeners are removed, the
        // open-chat id is cleared and EventBus is unregistered before super.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        if (httpHandler1 != null) {
            httpHandler1.cancel();
        }

        XMPPManager.getInstance().removeMessageChatViewChange("" + chatUser.getUserid());
        XMPPManager.getInstance().removeMessageBlockUsersList(this);
        XMPPState.setCurrentUserID(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void notifyChange(String userId, String block) {
        // Updates only the flag, and only for this partner. The banner and menu are left to
        // onEventUserBlockThread.
        if (userId.equals("" + chatUser.getUserid())) {
            chatUser.setBlock_by_me(block);
        }
    }

    public void processMessages(final Chat chat, final Message message) {
        try {
            // Only error packets are handled, and any other packet type is ignored. Every
            // exception is caught and logged.
            if (message.getType() == Message.Type.error) {
                try {
                    final DBDao dbDao = new DBDao(MessageChatActivity.this);
                    // Code 2002 shows a non-cancelable dialog on the main thread and marks the
                    // message failed with no code.
                    if (2002 == message.getError().getCode()) {
                        BaseApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                final Dialog mDialog = new Dialog(MessageChatActivity.this, R.style.Transparent);
                                mDialog.setContentView(R.layout.message_xmpp_2002_tips_view);
                                TextView mUpdateText = (TextView) mDialog.findViewById(R.id.dialog_ok_btn);
                                mDialog.setCancelable(false);
                                mUpdateText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                mDialog.show();
                            }
                        });
                        dbDao.modifyMessageBeanSendStateFailed(message.getPacketID(), null);
                    } else if (2001 == message.getError().getCode()) {

                        // 重新登录再发送
                        BaseApplication.getHandler().post(new Runnable() {
                            // Code 2001 logs in again over HTTP with the cached username and
                            // password, on the main thread.
                            @Override
                            public void run() {
                                httpHandler1 = RequestHelper.login(httpHelper, CacheUtils.getInstance().getUserBean().getUsername(),
                                        CacheUtils.getInstance().getUserBean().getPassword(), new CustomRequestCallBack(MessageChatActivity.this) {
                                            @Override
                                            public void onSuccess(String s) {
                                                // The new UserBean keeps the cached password. The
                                                // message is then found by packet id, marked
                                                // successful and resent with its original id.
                                                UserBean userBean = JSON.parseObject(s.toString(), UserBean.class);
                                                userBean.setPassword(CacheUtils.getInstance().getUserBean().getPassword());
                                                CacheUtils.getInstance().setUserBean(userBean);

                                                MessageBean messageBean = dbDao.getMessageBeanById(message.getPacketID());
                                                Message msg = new Message();
                                                msg.setBody(messageBean.getBody());
                                                msg.setPacketID(messageBean.getAppmessageid());
                                                dbDao.modifyMessageBeanSendStateSuccess(msg.getPacketID());
                                                try {
                                                    mChat.sendMessage(msg);
                                                } catch (XMPPException e) {
                                                    e.printStackTrace();
                                                }
                                                mAdapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onError(ErrorBean errorBean) {
                                            }

                                            @Override
                                            public void onFailure(HttpException error, String msg) {
                                                super.onFailure(error, msg);
                                            }
                                        });
                            }
                        });
                    } else {
                        // Codes from 1000 up to, but not including, 4000 are stored as the failure
                        // code, and any other code is stored as null. For example, 3005 records
                        // 3005, while 4001 records null and shows state -2.
                        if (message.getError().getCode() >= 1000 && message.getError().getCode() < 4000) {
                            dbDao.modifyMessageBeanSendStateFailed(message.getPacketID(), message.getError().getCode());
                        } else {
                            dbDao.modifyMessageBeanSendStateFailed(message.getPacketID(), null);
                        }
                        BaseApplication.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Adapter rows are matched to the error packet through
                                // appmessageid and then redrawn.
                                for (int i = 0; i < mAdapter.getColl().size(); i++) {
                                    MessageBean temp = (MessageBean) mAdapter.getColl().get(i);
                                    if (message.getPacketID().equals(temp.getAppmessageid())) {
                                        if (message.getError().getCode() >= 1000 && message.getError().getCode() < 4000) {
                                            temp.setSendState(message.getError().getCode());
                                        } else {
                                            temp.setSendState(-2);
                                        }
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void blockUser() {
        // Block and unblock change the UI first by posting UserBlockEvent, then call the server. A
        // server error posts the opposite state to roll back.
        if (mIsLoadNon) {
            // Unblocking happens immediately, while blocking first asks for confirmation.
            if (userProfileItemBean.isBlocked()) {
                EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0", userProfileItemBean));
                RequestHelper.block(httpHelper, "un_block", userProfileItemBean.getUsr_id(),
                        new CustomRequestCallBack(this) {
                            @Override
                            public void onSuccess(String result) {
                                // Once the screen is finishing, the result is dropped without
                                // touching the menu.
                                if (isFinishing()) {
                                    return;
                                }
                                ToastHelper.showToast(mContext, R.string.unblock_success);

                                String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];

                                reportTypeList.set(reportTypeList.size() - 1, optionKey + "_" + getResources().getString(R.string.BLOCK_USER));
                                mFilterSpinnerAdapter.notifyDataSetChanged();
                                userProfileItemBean.setBlocked(false);
                            }

                            @Override
                            public void onError(ErrorBean errorBean) {
                                EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1", userProfileItemBean));
                            }
                        });
            } else {
                CustomAlertDialog mCustomAlertDialog = new CustomAlertDialog(this).builder().setTitle(R.string.Block_Alert_Tilte).setMsg(R.string.Block_Alert_Message)
                        .setPositiveButton(R.string.Block, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1", userProfileItemBean));
                                // This callback gets the base context, while the unblock callback
                                // gets the activity.
                                RequestHelper.block(httpHelper, "block", userProfileItemBean.getUsr_id(), new CustomRequestCallBack(MessageChatActivity.this.getBaseContext()) {
                                    @Override
                                    public void onSuccess(String result) {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        String optionKey = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];

                                        reportTypeList.set(reportTypeList.size() - 1, optionKey + "_" + getResources().getString(R.string.Unblock_user));
                                        mFilterSpinnerAdapter.notifyDataSetChanged();

                                        userProfileItemBean.setBlocked(true);
                                    }

                                    @Override
                                    public void onError(ErrorBean errorBean) {
                                        EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0", userProfileItemBean));
                                    }
                                });
                            }
                        }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                mCustomAlertDialog.show();
            }
        } else {
            ToastHelper.showToast(mContext, R.string.Oops_Loading_failed);
        }
    }

    private void reportConcern(final int type) {
        // A request goes out only when getReportState returns true for this user, and success
        // records the report with putReportState. Otherwise an information dialog with a single OK
        // button is shown.
        if (CacheUtils.getInstance().getReportState("" + chatUser.getUserid())) {
            // The in-flight flag is cleared in every callback, so the popup accepts taps again.
            isReportingConcern = true;
            RequestHelper.reportConcern(httpHelper, "" + chatUser.getUserid(), type, new CustomRequestCallBack(this) {
                @Override
                public void onSuccess(String s) {
                    isReportingConcern = false;
                    if (!isFinishing()) {
                        ToastHelper.showToast(MessageChatActivity.this, getString(R.string.Reported_successfully));
                        CacheUtils.getInstance().putReportState("" + chatUser.getUserid());
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    isReportingConcern = false;
                    if (!isFinishing()) {
                        ToastHelper.showToast(MessageChatActivity.this, getString(R.string.Reported_failed));
                    }
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    isReportingConcern = false;
                    if (!isFinishing()) {
                        ToastHelper.showToast(MessageChatActivity.this, getString(R.string.Network_Error));
                    }
                }
            });
        } else {
            CustomAlertDialog mCustomAlertDialog = new CustomAlertDialog(this).builder().setTitle(R.string.user_profile_report_about).setNegativeButton(R.string.OK, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mCustomAlertDialog.show();
        }
    }

}
