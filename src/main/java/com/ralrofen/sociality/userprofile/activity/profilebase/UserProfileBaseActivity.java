/*
 * Loads another user's profile and runs the actions on it: report, block or unblock, favorite,
 * wink, and opening chat or the match screen. initUI fetches an optional question prompt, builds
 * the two popup menus and then requests the profile, whose response fills userProfileBean and sets
 * isProfileLoaded. The last entry of reportTypeList is the block/unblock label, rewritten after
 * each profile load and each successful block or unblock. Favorite, block and wink changes are
 * posted and applied before the server answers and reverted on error. Subclasses must call
 * setProgressCombineView before initUI and override the empty hooks to redraw their views.
 */
package com.ralrofen.sociality.userprofile.activity.profilebase;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.am.utility.utils.ToastHelper;
import com.am.utility.utils.ViewUtil;
import com.lidroid.xutils.exception.HttpException;
import com.ralrofen.sociality.lib.adapter.FilterSpinnerAdapter;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.QuestionBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.bean.xmppbean.UserInfoXMPPBean;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.dialog.QuestionDialog;
import com.ralrofen.sociality.lib.dialog.UserprofileOpenProfileDialog;
import com.ralrofen.sociality.lib.event.FavoriteEvent;
import com.ralrofen.sociality.lib.event.UserBlockEvent;
import com.ralrofen.sociality.lib.event.UserFavoriteEvent;
import com.ralrofen.sociality.lib.event.UserProfileBlockEvent;
import com.ralrofen.sociality.lib.event.UserWinkEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ScreenUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.lib.widget.SpinnerPopWindow;
import com.ralrofen.sociality.lib.xmpp.XMPPUtils;
import com.ralrofen.sociality.userprofile.R;
import com.ralrofen.sociality.userprofile.adapter.ReportSpinnerAdapter;
import com.ralrofen.sociality.userprofile.adapter.SwitchAlbumSpinnerAdapter;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户详情页面
 */
public abstract class UserProfileBaseActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {

    /**
     * Size in dp, used as the content width of the report popup and as the upward lift in
     * showReportPop.
     */
    private static final int SUBMENU_HEIGHT = 100;
    /**
     * Width in dp of the top-level menu popup, in both initSubMenu and showReportPop.
     */
    private static final int SUBMENU_WIDTH = 230;
    /**
     * Value of from when the launching intent has no "from" extra.
     */
    private static final int PROFILE_FROM_PROFILE = 1;
    protected int from;
    protected String userId;
    /**
     * Null until the first successful profile response; methods that read it without a check, such
     * as unBlock, addFavorite, wink and openMessage, need a loaded profile.
     */
    protected UserProfileBean userProfileBean;
    protected UserProfileItemBean userProfileItemBean;
    /**
     * True after the profile response succeeds and false after an error or failure; the toolbar
     * "more" button does nothing here until it is true.
     */
    protected boolean isProfileLoaded = false;
    /**
     * Set while a report request is in flight; both menu click listeners ignore taps while it is
     * set, so the same report is not sent twice.
     */
    protected boolean isReportingConcern = false;
    protected SpinnerPopWindow mReportTypePopWindow;
    protected SpinnerPopWindow mReportPopWindow;
    protected FilterSpinnerAdapter mFilterSpinnerAdapter;
    protected List<String> reportTypeList;
    protected HttpHelper httpHelper = new HttpHelper();
    /**
     * Block flag, "1" or "0". blockUser reads it only while userProfileBean is null, and the
     * user-info response for a closed profile writes it.
     */
    protected String blockState = "0";
    /**
     * Options menu kept from onCreateOptionsMenu.
     */
    protected Menu menu_2;
    /**
     * Switches the screen between loading, content, custom and network-error states;
     * requestUserProfile calls it at once, so it must be set first.
     */
    private ProgressCombineView mProgressCombineView;

    /**
     * Must be called before initUI, because initUI ends in requestUserProfile, which calls
     * showLoading on this view.
     */
    public void setProgressCombineView(ProgressCombineView progressCombineView) {
        mProgressCombineView = progressCombineView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_profile_more, menu);
        // Keeps the inflated menu so later code can reach its items.
        menu_2 = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result = true;
        int id = item.getItemId();

        // Before the profile loads, the "more" item falls through to the base handling instead of
        // opening the menu.
        if (id == R.id.action_user_profile_more && isProfileLoaded) {
            hideReportTypePanel();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Toggles the top-level menu: dismisses it if shown, otherwise shows it at the top right of
     * the toolbar, 72 dp down.
     */
    private void hideReportTypePanel() {
        if (mReportTypePopWindow.isShowing()) {
            mReportTypePopWindow.dismiss();
        } else {
            mReportTypePopWindow.showAtLocation(mToolbar, Gravity.TOP | Gravity.RIGHT, 0, (int) ViewUtil.dip2px(mContext, 72));
        }
    }

    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        //来源为Profile页面
        from = bundle.getInt("from", PROFILE_FROM_PROFILE);
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        // userId is set only when the profile item extra is present; it keys the profile, report
        // and user-info requests.
        if (userProfileItemBean != null) {
            userId = userProfileItemBean.getUsr_id();
        }
    }


    @Override
    protected void initUI() {
        // Configures the shared helper before any request in this screen uses it.
        httpHelper.configCurrentHttpCacheExpiry(1000);
        httpGetQuestion();
        //初始化子菜单
        initSubMenu();
        //初始化举报菜单
        initReportMenu();
        requestUserProfile();
    }

    /**
     * Errors and failures are ignored; a prompt is shown only on a usable success response.
     */
    private void httpGetQuestion() {
        RequestHelper.question(httpHelper, new CustomRequestCallBack(mContext) {
            @Override
            public void onError(ErrorBean errorBean) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(String result) {
                // Empty bodies and bodies containing an HTML page are skipped so they are never
                // parsed as JSON.
                if (!TextUtils.isEmpty(result) && !result.toString().contains("<html>")) {
                    String actions = mContext.getResources().getString(R.string.off_question_actions);
                    QuestionBean mQuestionBean = JSON.parseObject(result, QuestionBean.class);
                    // The action must be non-empty and appear as a substring of the
                    // off_question_actions string; a substring match also accepts part of a listed
                    // action.
                    if (mQuestionBean != null && !TextUtils.isEmpty(mQuestionBean.getAction()) && actions.contains(mQuestionBean.getAction())) {
                        if (QuestionDialog.canAskQuestion(mContext)) {
                            QuestionDialog.getInstance(mQuestionBean).show(getSupportFragmentManager(), "QuestionDialog");
                            // Records the prompt after showing it, so canAskQuestion can limit
                            // later prompts.
                            QuestionDialog.increaseAskTimes(mContext);
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化子一级菜单
     */
    protected void initSubMenu() {
        // Entries have the form "id_label"; click handlers compare the part after the first
        // underscore, and the last entry is rewritten to switch between block and unblock.
        String[] describesArray = getResources().getStringArray(R.array.reportTypeOption);
        // Arrays.asList gives a fixed-size list over the array: the set calls below work, but add
        // or remove would throw UnsupportedOperationException.
        reportTypeList = Arrays.asList(describesArray);
        mFilterSpinnerAdapter = new FilterSpinnerAdapter(this, reportTypeList);
        mReportTypePopWindow = new SpinnerPopWindow(this, mFilterSpinnerAdapter, false, R.style.SubMenuPopWinAnimStyleRight);
        // Item taps go to subMenItemClickListener.
        mReportTypePopWindow.setItemListener(subMenItemClickListener);
        mReportTypePopWindow.setWidth(Utils.dip2px(this, SUBMENU_WIDTH));
    }

    /**
     * 初始化举报菜单
     */
    protected void initReportMenu() {
        // Each option must contain an underscore, or split("_")[1] throws; only the text between
        // the first and second underscore takes part in matching.
        final String[] describesArray = getResources().getStringArray(R.array.reportOption);
        List<String> list = Arrays.asList(describesArray);
        ReportSpinnerAdapter reportSpinnerAdapter = new ReportSpinnerAdapter(this, list);
        mReportPopWindow = new SpinnerPopWindow(this, reportSpinnerAdapter, false, R.style.popup_dialog);
        mReportPopWindow.setItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isReportingConcern) {
                    return;
                }
                // Maps the tapped option to a server report code by comparing its second segment
                // with that of each string resource: scammer 1, inappropriate content 2, spam 3,
                // fake profile 4, offensive solicitations 6, other 9, bad photo 10; cancel just
                // dismisses.
                String sortType = describesArray[position].split("_")[1];
                if (sortType.equals(mResources.getString(R.string.profile_menu_scammer).split("_")[1])) {
                    reportConcern(1);
                } else if (sortType.equals(mResources.getString(R.string.profile_menu_inappropriate_content).split("_")[1])) {
                    reportConcern(2);
                } else if (sortType.equals(mResources.getString(R.string.profile_menu_spam).split("_")[1])) {
                    reportConcern(3);
                } else if (sortType.equals(mResources.getString(R.string.profile_menu_fake_profile).split("_")[1])) {
                    reportConcern(4);
                } else if (sortType.equals(mResources.getString(R.string.profile_menu_offensive_solicitations).split("_")[1])) {
                    reportConcern(6);
                } else if (sortType.equals(mResources.getString(R.string.profile_menu_other).split("_")[1])) {
                    reportConcern(9);
                } else if (sortType.equals(mResources.getString(R.string.profile_menu_bad_photo).split("_")[1])) {
                    reportConcern(10);
                } else if (sortType.equals(mResources.getString(R.string.profile_menu_cancel).split("_")[1])) {
                    mReportPopWindow.dismiss();
                }
            }
        });
        // Semi-transparent black backdrop that dims the screen behind the report choices.
        ColorDrawable dw = new ColorDrawable(0x99000000);
        mReportPopWindow.setBackgroundDrawable(dw);
        // The popup window covers the whole screen so the backdrop fills it, while its content is
        // sized separately below.
        mReportPopWindow.setWidth(ScreenUtils.getScreenWidth(mContext));
        mReportPopWindow.setHeight(ScreenUtils.getScreenHeight(mContext));
        mReportPopWindow.setContentWidth(Utils.dip2px(mContext, SUBMENU_HEIGHT));
    }

    /**
     * 举报
     *
     * @param reportType
     */
    protected void reportConcern(int reportType) {
        // A true cached report state lets the report go out; otherwise an alert is shown, and its
        // OK handler does nothing.
        if (CacheUtils.getInstance().getReportState(userId)) {
            // Set before sending, so repeat taps are ignored until a callback clears it.
            isReportingConcern = true;
            RequestHelper.reportConcern(httpHelper, userId, reportType, new CustomRequestCallBack(this) {

                @Override
                public void onSuccess(String result) {
                    if (isFinishing()) {
                        return;
                    }
                    isReportingConcern = false;
                    ToastHelper.showToast(mContext, getString(R.string.Reported_successfully));
                    // Stores the report for this user (the same id as userId) so getReportState
                    // can block a repeat.
                    CacheUtils.getInstance().putReportState(userProfileItemBean.getUsr_id());
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Runs the base failure handling, then clears the flag even if the screen is
                    // finishing.
                    super.onFailure(error, msg);
                    isReportingConcern = false;
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    if (isFinishing()) {
                        return;
                    }
                    isReportingConcern = false;
                    ToastHelper.showToast(mContext, getString(R.string.Reported_failed));
                }
            });
        } else {
            new CustomAlertDialog(this).builder().setTitle(R.string.user_profile_report_about)
                .setNegativeButton(R.string.OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
        }
    }

    /**
     * 顶部menu点击事件
     */
    private AdapterView.OnItemClickListener subMenItemClickListener = new AdapterView.OnItemClickListener() {

        // Positions index the resource array re-read here, not reportTypeList, so the compared
        // labels are the resource texts; blockUser itself then decides between block and unblock
        // from the stored flag.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String[] describesArray = getResources().getStringArray(R.array.reportTypeOption);
            if (!isReportingConcern) {
                String sortType = describesArray[position].split("_")[1];
                if (sortType.equals(mResources.getString(R.string.profile_menu_report).split("_")[1])) {
                    mReportPopWindow.showAtLocation(mContentView, Gravity.CENTER, 0, 0);
                } else if (sortType.equals(mResources.getString(R.string.profile_menu_block).split("_")[1])) {
                    blockUser();
                } else if (sortType.equals(mResources.getString(R.string.Unblock_user))) {
                    unBlock();
                }
            }
        }
    };

    /**
     * Unblocks at once if the user is blocked; otherwise it asks for confirmation and then blocks.
     * In both cases the UserBlockEvent is posted before the request, and the opposite state is
     * reposted on error.
     */
    private void blockUser() {
        // Uses the loaded profile's flag when there is one, else the blockState fallback.
        if ("1".equals(userProfileBean == null ? blockState : userProfileBean.getStatus().getIsBlocked())) {
            EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0", userProfileItemBean));
            RequestHelper.block(httpHelper, "un_block", userProfileItemBean.getUsr_id(), new CustomRequestCallBack(this) {
                @Override
                public void onSuccess(String result) {
                    if (isFinishing()) {
                        return;
                    }
                    ToastHelper.showToast(mContext, R.string.unblock_success);
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsBlocked("0");
                    } else {
                        blockState = "0";
                    }
                    // Keeps the id before the first underscore and replaces the label, so
                    // "id_label" becomes "id_" plus the BLOCK_USER text.
                    String id = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                    reportTypeList.set(reportTypeList.size() - 1, id + "_" + getResources().getString(R.string.BLOCK_USER));
                    mFilterSpinnerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1", userProfileItemBean));
                }
            });

        } else {
            new CustomAlertDialog(this).builder().setTitle(R.string.Block_Alert_Tilte).setMsg(R.string.Block_Alert_Message).setPositiveButton(R.string.Block, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1", userProfileItemBean));
                    RequestHelper.block(httpHelper, "block", userProfileItemBean.getUsr_id(), new CustomRequestCallBack(getBaseContext()) {
                        @Override
                        public void onSuccess(String result) {
                            if (isFinishing()) {
                                return;
                            }
                            ToastHelper.showToast(mContext, R.string.block_success);
                            if (userProfileBean != null) {
                                userProfileBean.getStatus().setIsBlocked("1");

                            } else {
                                blockState = "1";
                            }
                            String id = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                            reportTypeList.set(reportTypeList.size() - 1, id + "_" + getResources().getString(R.string.Unblock_user));
                            mFilterSpinnerAdapter.notifyDataSetChanged();
                            // A blocked user is also removed from favorites, then the block event
                            // is posted and the screen closes.
                            delFavorite();
                            EventBus.getDefault().post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
                            finish();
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
            }).show();
        }
    }

    /**
     * Acts only when a loaded profile is favorited. It hides the favorite at once through the
     * hook, event and local flag, confirms on success, and on error reposts the same event object
     * with state "1" and restores the flag.
     */
    private void delFavorite() {
        if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsFavorite())) {
            delFavoriteBegin();
            final UserFavoriteEvent userFavoriteEvent = new UserFavoriteEvent();
            userFavoriteEvent.userProfileItemBean = userProfileItemBean;
            userFavoriteEvent.favoriteState = "0";
            EventBus.getDefault().post(userFavoriteEvent);
            userProfileBean.getStatus().setIsFavorite("0");
            showFavorite();
            RequestHelper.removefavor(httpHelper, userProfileItemBean.getUsr_id(), new CustomRequestCallBack(this) {
                @Override
                public void onSuccess(String result) {
                    if (isFinishing()) {
                        return;
                    }
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsFavorite("0");
                    }
                    // Marks the shared item bean as unfavorited; subscribers to FavoriteEvent
                    // receive that same item bean.
                    userProfileItemBean.setIsUnFavorited();
                    FavoriteEvent event = new FavoriteEvent();
                    event.itemBean = userProfileItemBean;
                    EventBus.getDefault().post(event);
                    delFavoriteSuccess();
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    if (isFinishing()) {
                        return;
                    }
                    userFavoriteEvent.favoriteState = "1";
                    EventBus.getDefault().post(userFavoriteEvent);
                    userProfileBean.getStatus().setIsFavorite("1");
                    showFavorite();
                }
            });
        }
    }

    /**
     * Hook called after a successful unfavorite.
     */
    protected void delFavoriteSuccess() {
    }

    /**
     * Hook called before an unfavorite request is sent.
     */
    protected void delFavoriteBegin() {
    }

    /**
     * Hook called after every local favorite-state change and after each profile load.
     */
    protected void showFavorite() {
    }

    /**
     * Needs a loaded profile and does nothing unless it is blocked; unlike blockUser it never
     * reads or writes blockState. addFavorite also calls it after a successful favorite.
     */
    protected void unBlock() {
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0", userProfileItemBean));
            RequestHelper.block(httpHelper, "un_block", userProfileItemBean.getUsr_id(), new CustomRequestCallBack(this) {
                @Override
                public void onSuccess(String result) {
                    if (isFinishing()) {
                        return;
                    }
                    ToastHelper.showToast(mContext, R.string.unblock_success);
                    userProfileBean.getStatus().setIsBlocked("0");
                    String id = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                    reportTypeList.set(reportTypeList.size() - 1, id + "_" + getResources().getString(R.string.BLOCK_USER));
                    mFilterSpinnerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(ErrorBean errorBean) {
                    // Reposts the blocked state so subscribers undo the optimistic unblock.
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1", userProfileItemBean));
                }
            });
        }
    }

    /**
     * 请求用户详情
     */
    protected void requestUserProfile() {
        // Each retry from the error view comes back here and shows the loading state again.
        mProgressCombineView.showLoading();
        String[] select = {"9"};
        RequestHelper.requestUserProfile(httpHelper, userId, select, new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {
                isProfileLoaded = true;
                userProfileBean = JSONObject.parseObject(result, UserProfileBean.class);
                // Overwrites the account id with the requested userId; openMessage reads the id
                // from the account.
                userProfileBean.getAccount().setUsr_id(userId);
                // Sets the toggle entry to the unblock label when the profile says the user is
                // blocked, and to the block label otherwise.
                String id = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                    reportTypeList.set(reportTypeList.size() - 1, id + "_" + getResources().getString(R.string.Unblock_user));
                } else {
                    reportTypeList.set(reportTypeList.size() - 1, id + "_" + getResources().getString(R.string.BLOCK_USER));
                }
                mFilterSpinnerAdapter.notifyDataSetChanged();
                showFavorite();
                showWink();
                // An open profile shows content and copies the account's city, state, age and
                // gender into the item bean; a closed one shows the custom state and fetches user
                // info only to set the block label and blockState.
                final boolean isOpenProfile = userProfileBean.getStatus().getIsOpenProfile().equals(
                    "1");
                if (isOpenProfile) {
                    mProgressCombineView.showContent();
                    userProfileItemBean.setCity(userProfileBean.getAccount().getCity());
                    userProfileItemBean.setState(userProfileBean.getAccount().getState_name());
                    // The country is copied only when the item bean has none, so a country passed
                    // in by the caller is kept.
                    if(TextUtils.isEmpty(userProfileItemBean.getCountry())){
                        userProfileItemBean.setCountry(userProfileBean.getAccount().getCountry_name());
                    }
                    userProfileItemBean.setAge(userProfileBean.getAccount().getAge());
                    userProfileItemBean.setGender(userProfileBean.getAccount().getGender());
                } else {
                    mProgressCombineView.showCustom();
                    RequestHelper.requestUserInfo(httpHelper, userId, new CustomRequestCallBack(getApplicationContext()) {
                        @Override
                        public void onSuccess(String result) {
                            UserInfoXMPPBean userBean = JSON.parseObject(result, UserInfoXMPPBean.class);
                            String id = reportTypeList.get(reportTypeList.size() - 1).split("_")[0];
                            if (userBean.getBlock_by_me().equals("1")) {
                                reportTypeList.set(reportTypeList.size() - 1, id + "_" + getResources().getString(R.string.Unblock_user));
                                blockState = "1";
                            } else {
                                reportTypeList.set(reportTypeList.size() - 1, id + "_" + getResources().getString(R.string.BLOCK_USER));
                                blockState = "0";
                            }

                            mFilterSpinnerAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(ErrorBean errorBean) {

                        }
                    });
                }

                // Runs for open and closed profiles alike, right after the user-info request is
                // started, without waiting for its response.
                requestProfileSuccess();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                // Marks the profile unloaded, shows the server message and offers a retry that
                // repeats the whole request.
                isProfileLoaded = false;
                ToastUtils.textToast(getApplicationContext(), errorBean.getErrmsg());
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUserProfile();
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                isProfileLoaded = false;
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUserProfile();
                    }
                });
            }
        });
    }

    protected void showWink() {
    }

    protected void requestProfileSuccess() {
    }

    /**
     * 添加favorite
     */
    protected void addFavorite() {
        // Needs a loaded profile. The favorite is shown at once through the hook, event and local
        // flag; on error the flag and the same event object are reset to "0" and a network toast
        // is shown.
        addFavoriteBegin();
        final UserFavoriteEvent userFavoriteEvent = new UserFavoriteEvent();
        userFavoriteEvent.userProfileItemBean = userProfileItemBean;
        userFavoriteEvent.favoriteState = "1";
        EventBus.getDefault().post(userFavoriteEvent);
        userProfileBean.getStatus().setIsFavorite("1");
        showFavorite();
        RequestHelper.favor(httpHelper, userProfileItemBean.getUsr_id(), new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                userProfileBean.getStatus().setIsFavorite("1");
                userProfileItemBean.setIsFavorited();
                FavoriteEvent event = new FavoriteEvent();
                event.itemBean = userProfileItemBean;
                EventBus.getDefault().post(event);
                // Favoriting clears a block: unBlock sends an unblock request only when the
                // profile is blocked.
                unBlock();
                addFavoriteSuccess();

                ToastUtils.textToast(mContext, R.string.favorite_sent);
            }

            @Override
            public void onError(ErrorBean errorBean) {
                if (isFinishing()) {
                    return;
                }
                userFavoriteEvent.favoriteState = "0";
                userProfileBean.getStatus().setIsFavorite("0");
                showFavorite();
                EventBus.getDefault().post(userFavoriteEvent);
                ToastUtils.textToast(mContext, R.string.network_failed_title);
            }
        });
    }

    protected void addFavoriteBegin() {

    }

    protected void addFavoriteSuccess() {

    }

    /**
     * 增加 或者 删除favorite
     */
    protected void addDelFavorite() {
        // Three cases: already favorited asks to confirm removal; blocked asks to confirm adding,
        // which unblocks through addFavorite; otherwise adds directly.
        if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(UserProfileBaseActivity.this);
            confirmDialog.builder().setMsg("Unfavorite " + userProfileItemBean.getUsername() + "?").setPositiveButton("Unfavorite", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    delFavorite();
                }
            }).setNegativeButton("Cancel", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            }).show();
        } else if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            new CustomAlertDialog(UserProfileBaseActivity.this).builder().setMsg(R.string.Add_Favorite_Alert_Message).setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).setPositiveButton(R.string.Add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFavorite();
                }
            }).show();
        } else {
            addFavorite();
        }
    }

    /**
     * 贴一下
     */
    protected void wink() {
        // A wink flag of "1" only shows the once-a-week toast and sends nothing.
        if (userProfileBean.getStatus().getIsWinked().equals("1")) {
            ToastUtils.textToast(this, R.string.Wink_once_a_week);
        } else {
            final UserWinkEvent userWinkEvent = new UserWinkEvent();
            userWinkEvent.userProfileItemBean = userProfileItemBean;
            userWinkEvent.winkState = "1";
            EventBus.getDefault().post(userWinkEvent);
            // The runnable passed to XMPPUtils.wink clears the wink flag, shows the open-profile
            // dialog and refreshes the wink view if the screen is still open.
            XMPPUtils.wink(userProfileBean, new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    userProfileBean.getStatus().setIsWinked("0");
                    UserprofileOpenProfileDialog userprofileOpenProfileDialog = new UserprofileOpenProfileDialog(mContext);
                    userprofileOpenProfileDialog.show();
                    showWink();
                }
            }, EventBus.getDefault());
            // Marked winked right after the wink call starts, without waiting for the runnable.
            userProfileBean.getStatus().setIsWinked("1");
            showWink();
        }
    }

    /**
     * 跳转到聊天页面
     */
    protected void openMessage() {
        // Builds the chat target from the loaded profile; the photo is set only when one exists.
        MessageUser messageUser = new MessageUser();
        messageUser.setUsername(userProfileBean.getAccount().getUsername());
        messageUser.setUserid(userProfileBean.getAccount().getUsr_id());
        messageUser.setGender(userProfileBean.getAccount().getGender() + "");
        messageUser.setCan_reply(userProfileBean.getStatus().getCan_reply());
        if (userProfileBean.getPhoto() != null) {
            messageUser.setPhoto(userProfileBean.getPhoto().getPicture());
        }
        // Integer.parseInt needs isBlocked to be a numeric string such as "0" or "1", or it throws
        // NumberFormatException.
        messageUser.setBlock(Integer.parseInt(userProfileBean.getStatus().getIsBlocked()));
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageUser", messageUser);
        openPage("MessageChat", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }


    /**
     * 进入match
     */
    public void openMatch() {
        Bundle bundle = new Bundle();
        // Opens the main screen at the MATCH menu entry, using the extra key exactly as spelled
        // here.
        bundle.putSerializable("extra_taeget_menu_item", LeftMenuItemEnum.MATCH);
        openPage("MainInterface", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Replaces mReportTypePopWindow with a new popup that uses its own adapter, so later
     * block-label rewrites to mFilterSpinnerAdapter do not reach it, and the toolbar toggle then
     * shows this popup.
     */
    public void showReportPop(View clickView, int offsetX, int offsetY) {
        //报告菜单
        String[] describesArray = getResources().getStringArray(R.array.reportTypeOption);
        SwitchAlbumSpinnerAdapter switchAlbumSpinnerAdapter = new SwitchAlbumSpinnerAdapter(this, Arrays.asList(describesArray));
        switchAlbumSpinnerAdapter.selectedIndex = -1;
        mReportTypePopWindow = new SpinnerPopWindow(mActivity, switchAlbumSpinnerAdapter, false);
        mReportTypePopWindow.setContentViewBackgroud(R.drawable.bg_report_user_pop);
        mReportTypePopWindow.setListViewBackgroud(R.drawable.bg_null);
        mReportTypePopWindow.setWidth(Utils.dip2px(this, SUBMENU_WIDTH));
        mReportTypePopWindow.setItemListener(subMenItemClickListener);
        int[] location = new int[2];
        int[] location2 = new int[2];
        clickView.getLocationOnScreen(location);
        // Anchors at the horizontal middle of the clicked view and lifts it by SUBMENU_HEIGHT dp:
        // a view at (100, 800) and 60 px wide, with zero offsets and a density of 2, gives x = 130
        // and y = 800 − 200 = 600.
        location2[0] = location[0] + (clickView.getWidth()) / 2;
        location2[1] = location[1];
        mReportTypePopWindow.showAtLocation(clickView, Gravity.LEFT | Gravity.TOP, location2[0] + offsetX, location2[1] - Utils.dip2px(this, SUBMENU_HEIGHT) + offsetY);
    }

}
