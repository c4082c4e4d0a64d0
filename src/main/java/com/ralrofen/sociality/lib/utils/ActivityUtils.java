/*
 * Static navigation helpers. The switchActivity overloads build an explicit Intent for a target
 * class, with optional Bundle extras and flags; openPage, openPageForResult and gotoPage pass a
 * page alias on to the CorePageManager singleton. openPageMain uses the pattern-lock setting,
 * whether a saved pattern exists and a per-user cache marker to choose among "MainInterface",
 * "SetLockPattern" and "ValidateLockPattern".
 */
package com.ralrofen.sociality.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.config.ACacheKeyConfig;
import com.ralrofen.sociality.lib.config.ActivityIntentConfig;
import com.ralrofen.sociality.lib.config.IntentExtraDataKeyConfig;
import com.ralrofen.sociality.lib.corepage.CorePageManager;

/**
 * 用于activity跳转封装类
 */
public class ActivityUtils implements ActivityIntentConfig,IntentExtraDataKeyConfig,ACacheKeyConfig {

    public static final String TAG = "ActivityUtils";

    /**
     * switchActivity:(根据参数中的目标class进行非动画跳转).
     *
     * @param mContext      上下文调用对象
     * @param activityClass 目标场景类定义
     * @param bd            跳转传参
     * @param intentFlag    场景跳转标记
     */
    public static void switchActivity(Context mContext, Class<?> activityClass,
                                       Bundle bd, int intentFlag) {
        // Unlike the three-argument overload, this one has no null check on mContext.
        Intent it = new Intent();
        it.setFlags(intentFlag);
        it.setClass(mContext, activityClass);
        if (bd != null) {
            it.putExtras(bd);
        }
        // When mContext is not an Activity, Android needs FLAG_ACTIVITY_NEW_TASK in intentFlag or
        // startActivity throws.
        mContext.startActivity(it);
    }

    public static void switchActivity(Context mContext, Class<?> activityClass,
                                       Bundle bd) {
        Intent it = new Intent();

        // A null context makes the call a silent no-op.
        if (null != mContext) {
            it.setClass(mContext, activityClass);
            if (bd != null) {
                it.putExtras(bd);
            }
            mContext.startActivity(it);
        }
    }

    public static void switchActivity(Context mContext, Class<?> activityClass,
                                       int intentFlags) {
        // Passes a null bundle to the four-argument version, so a null context is not guarded on
        // this path.
        switchActivity(mContext, activityClass, null, intentFlags);
    }

    public static void switchActivity(Context mContext, Class<?> activityClass) {
        // Goes through the three-argument version, so a null context is ignored here.
        switchActivity(mContext, activityClass, null);
    }

    /**
     * 打开主页
     * @param mContext
     */
    public static void openPageMain(Context mContext, boolean isAppSupportPatternLock) {
        // isFromLogin is false, so when a pattern exists the validation screen opens rather than
        // the main page.
        openPageMain(mContext, false,isAppSupportPatternLock);
    }

    /**
     * 打开主页
     *
     * @param isFromLogin 是否点击登录界面跳转来的
     *                    true：登录界面跳转; false：密码验证界面跳转
     */
    public static void openPageMain(Context mContext, boolean isFromLogin, boolean isAppSupportPatternLock) {
        // Without lock support, the main page opens directly with CLEAR_TOP.
        if (!isAppSupportPatternLock) {
            openPage(mContext, "MainInterface",
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            LockPatternUtils mLockPatternUtils = new LockPatternUtils(
                    mContext);

            // 检查密码存不存在
            if (!mLockPatternUtils.savedPatternExists()) {
                // The cache is scoped per user id, so getUserBean must give a non-null bean here.
                ACache mACache = ACache.get(mContext, CacheUtils
                        .getInstance().getUserBean().getUsr_id());
                // SetLockPatternActivity是否显示过
                if (TextUtils.isEmpty(mACache.getAsString("SetLockPatternActivity_is_show"))) {
                    Bundle bd = new Bundle();
                    bd.putBoolean("extra_need_open_main", true);
                    openPage(mContext, "SetLockPattern", bd);
                } else {
                    // The main page opens only when the marker equals its own key string; any
                    // other non-empty value opens no page at all.
                    if (mACache.getAsString("SetLockPatternActivity_is_show")
                            .equals("SetLockPatternActivity_is_show")) {
                        openPage(mContext, "MainInterface",
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }
            } else {
                // With a saved pattern, coming from login goes straight to the main page;
                // otherwise the pattern must be validated first, with
                // open_validate_lock_from_disppatch set to true.
                if (isFromLogin) {
                    openPage(mContext, "MainInterface",
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    Bundle b = new Bundle();
                    b.putBoolean("open_validate_lock_from_disppatch",
                            true);
                    openPage(mContext, "ValidateLockPattern", b);
                }

            }
        }
    }

    public static void openPage(Context mContext, String nameAlias) {
        CorePageManager.getInstance().openPage(mContext, nameAlias, null);
    }

    public static void openPage(Context mContext, String nameAlias, int flag) {
        CorePageManager.getInstance().openPage(mContext, nameAlias, null, flag);
    }

    public static void openPage(Context mContext, String nameAlias, Bundle bundle) {
        CorePageManager.getInstance().openPage(mContext, nameAlias, bundle);
    }

    public static void openPage(Context mContext, String nameAlias, Bundle bundle, int flag) {
        CorePageManager.getInstance().openPage(mContext, nameAlias, bundle, flag);
    }

    public static void openPageForResult(Activity mActivity, String nameAlias, Bundle bundle, int requestCode) {
        CorePageManager.getInstance().openPageForResult(mActivity, nameAlias, bundle, requestCode);
    }

    /**
     * Fragment variant: returns whatever Fragment CorePageManager gives back for the named page in
     * the given container.
     */
    public static Fragment openPage(int fragmentContainerID,
                                    FragmentManager fragmentManager, String pageName, Bundle bundle,
                                    int[] animationIDs, boolean isAddToReverseStack) {
        return CorePageManager.getInstance().openPage(fragmentContainerID, fragmentManager, pageName, bundle, animationIDs, isAddToReverseStack);
    }

    public static Fragment gotoPage(int fragmentContainerID, FragmentManager fragmentManager,
                                    String pageName, Bundle bundle, int[] animationIDs) {
        return CorePageManager.getInstance().gotoPage(fragmentContainerID, fragmentManager, pageName, bundle, animationIDs);
    }
}
