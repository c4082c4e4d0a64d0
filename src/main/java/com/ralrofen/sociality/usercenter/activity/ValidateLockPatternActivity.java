/*
 * Asks the cached user to redraw their unlock pattern before going on. initUI sets the avatar and
 * a masked username and registers the pattern listener. Each finished pattern is checked by
 * LockPatternUtils: a match closes the screen and, when the launch extra asks for it, opens the
 * main page first. Wrong patterns of four or more cells count toward a limit of five, and reaching
 * it logs the user out. The forgot-pattern dialog can instead clear the saved pattern and move to
 * the set-pattern screen.
 */
package com.ralrofen.sociality.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.dialog.ClearPatternDialog;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.LockPatternUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.view.LockPatternView;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.usercenter.R;

import java.util.List;

@BindLayoutById(layoutId = "activity_validate_lock_pattern")
public class ValidateLockPatternActivity extends ToolbarActivity implements ActivityIntentConfig, IntentExtraDataKeyConfig {

    @BindViewById(id = "mLockPatternView")
    private LockPatternView mLockPatternView;
    @BindViewById(id = "tvPrompt")
    private TextView tvPrompt;
    @BindViewById(id = "tvUserName")
    private TextView tvUserName;
    @BindViewById(id = "ivAvatar")
    private ImageView ivAvatar;

    private Animation mShakeAnim;
    /**
     * Counts wrong patterns of at least 4 cells. Only attemptLockout's onFinish resets it, and
     * reaching 5 triggers logout.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    private CountDownTimer mCountdownTimer = null;
    /**
     * Built with no Looper argument during activity construction, so it posts to the main thread's
     * Looper and the logout runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * 清除锁定图案
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        // Posted one second after a wrong pattern so the error stays visible, and removed when a
        // new stroke starts.
        public void run() {
            mLockPatternView.clearPattern();
        }
    };
    /**
     * 退出登录
     */
    private Runnable mLogoutRunnable = new Runnable() {

        @Override
        public void run() {
            // If no user is cached, the bundle goes to logout empty, with no "loginUsername"
            // entry.
            UserBean userBean = CacheUtils.getInstance().getUserBean();
            Bundle bundle = new Bundle();
            if (userBean != null) {
                bundle.putCharSequence("loginUsername", userBean.getUsername());
            }
            Utils.logout(ValidateLockPatternActivity.this, bundle, "Login");
        }

    };
    private boolean isStartApp = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running lockout countdown so no more ticks write to tvPrompt after destroy.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        // Undoes the UserBaseInfoManager.setHeader registration made in initUI.
        UserBaseInfoManager.removeHeaderView(ivAvatar);
    }

    @Override
    protected void getExtraData() {
        //是否需要在锁页面启动app页面
        isStartApp = getIntent().getBooleanExtra("open_validate_lock_from_disppatch", false);
    }

    /**
     * 锁定倒计时
     */
    private Runnable attemptLockout = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
            mLockPatternView.setEnabled(false);
            // A 30001 ms countdown ticking each second. A tick at 30001 ms remaining gives 30 - 1
            // = 29 seconds shown, and below 2000 ms the value reaches 0 and the normal draw prompt
            // returns.
            mCountdownTimer = new CountDownTimer(30001L, 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {
                    int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
                    if (secondsRemaining > 0) {
                        tvPrompt.setText(String.format(mResources.getString(R.string.lock_pattern_tips_retry), secondsRemaining));
                    } else {
                        tvPrompt.setText(R.string.lock_pattern_tips_draw_your_pattern);
                    }
                }

                @Override
                public void onFinish() {
                    // Re-enables drawing and resets the counter, so five fresh attempts are
                    // allowed.
                    mLockPatternView.setEnabled(true);
                    mFailedPatternAttemptsSinceLastTimeout = 0;
                }
            }.start();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        //失去焦点关闭页面
        finish();
    }

    @Override
    public void onBackPressed() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        // OK closes every activity through finishAllActivity, and cancel has no listener attached.
        dialog.builder().setMsg(R.string.exit_app).setPositiveButton(R.string.payment_button_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //关闭所有页面，结束应用
                BaseApplication.getInstance().finishAllActivity();
            }
        }).setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

        public void onPatternStart() {
            // Drops a pending delayed clear so it cannot wipe the stroke the user is now drawing.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // A null pattern returns early and leaves the failure counter unchanged.
            if (pattern == null) {
                return;
            }

            // Checks the drawn cells against the pattern LockPatternUtils has stored for this
            // context.
            LockPatternUtils mLockPatternUtils = new LockPatternUtils(getApplicationContext());
            if (mLockPatternUtils.checkPattern(pattern)) {
                //验证手势图案成功
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                if (isStartApp) {
                    // CLEAR_TOP is passed with the main page request, then this screen finishes
                    // either way.
                    openPage("MainInterface", Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                finish();
            } else {
                //图案不正确
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Only patterns of 4 or more cells count as attempts. After the third counted
                // failure retry is 5 - 3 = 2, giving "2 times", and at the fifth it is 0 while
                // logout is also posted.
                if (pattern.size() >= 4) {
                    mFailedPatternAttemptsSinceLastTimeout++;
                    int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
                    if (retry >= 0) {
                        String s = (retry == 1) ? "time" : "times";
                        tvPrompt.setText(String.format(mResources.getString(R.string.lock_pattern_tips_draw_times_left), retry, s));
                        tvPrompt.setTextColor(Color.RED);
                        tvPrompt.startAnimation(mShakeAnim);
                    }
                } else {
                    //绘制的图案不是最低4个点
                    tvPrompt.setTextColor(Color.RED);
                    tvPrompt.setText(R.string.lock_pattern_tips_pattern_too_short);
                    tvPrompt.startAnimation(mShakeAnim);
                }

                // The fifth failure posts logout instead of scheduling the clear. Too-short
                // patterns never raise the counter, so they only get the one second clear.
                if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
                    //跳转到登录页面
                    mHandler.post(mLogoutRunnable);
                } else { // Give the user a chance to see the error message
                    mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
                }

            }

        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        private void patternInProgress() {

        }
    };

    @Override
    protected void initUI() {
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        // The shake animation is loaded once here and reused for every error prompt.
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        //设置用户头像
        UserBaseInfoManager.setHeader(ivAvatar,true);

        // Keeps all but the last two characters, so "alice" shows "ali**" and a two-letter name
        // shows "**". Null or one-character names leave tvUserName unchanged.
        UserBean userBean = CacheUtils.getInstance().getUserBean();
        if (userBean != null) {
            String userName = userBean.getUsername();
            //隐藏最后两位
            if (userName != null && userName.length() >= 2) {
                tvUserName.setText(userName.substring(0, userName.length() - 2) + "**");
            }
        }

        // peekDecorView returns null if the window decor has not been created yet, and only a
        // non-null view gives a token for hiding the keyboard.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @OnClickEvent(ids = {"btnChangeAccount", "btnForgotPattern"})
    public void onButtonClick(View view) {
        int id = view.getId();
        // Unlike mLogoutRunnable, this logout passes a null bundle, so no username is handed to
        // the login page.
        if (id == R.id.btnChangeAccount) {
            //切换账户
            Utils.logout(this, null, "Login");

        } else if (id == R.id.btnForgotPattern) {
            //忘记手势
            //弹出安全验证提示
            ClearPatternDialog clearPatternDialog = new ClearPatternDialog(mContext);
            clearPatternDialog.setTitle(R.string.lock_pattern_btn_forgot_pattern);
            clearPatternDialog.setMsg(R.string.lock_pattern_reset_pattern_title);
            clearPatternDialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
                @Override
                public void onSuccess() {
                    //验证成功跳转到设置页
                    Bundle bd = new Bundle();
                    // The flag is handed to SetLockPatternActivity in the bundle.
                    bd.putBoolean("extra_need_open_main", true);
                    LockPatternUtils lockPatternUtils = new LockPatternUtils(BaseApplication.getInstance());
                    //清除锁屏密码
                    lockPatternUtils.saveLockPattern(null);
                    //跳转到设置锁屏页面
                    ActivityUtils.switchActivity(mContext, SetLockPatternActivity.class, bd);
                    // Closes this screen after starting the set-pattern screen, because the old
                    // pattern it checks against was just cleared.
                    finish();
                }

                // A failed check does nothing here, and the lock screen stays as it was.
                @Override
                public void onFailed() {

                }
            });
            clearPatternDialog.show();
        }
    }

    @Override
    protected void initTopBar() {
        // The toolbar from ToolbarActivity is hidden, so this screen has no top bar.
        mToolbar.setVisibility(View.GONE);
    }

}
