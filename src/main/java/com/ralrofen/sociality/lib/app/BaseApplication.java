package com.ralrofen.sociality.lib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.bean.NewInfoBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.mustache.manager.MustacheManager;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Application base: keeps the running activities, the main-thread handler and the app-wide
 * caches, and registers the lifecycle callbacks that lock the app when it comes back.
 */
public class BaseApplication extends Application {

    private static BaseApplication mInstance;
    public static Context mContext;
    private static Handler mHandler;

    /** Activities created and not yet destroyed, the newest last. */
    public static Stack<Activity> activityStack = new Stack<>();
    /** Activities between onStart and onStop; none means the app is in the background. */
    private static int startedActivities = 0;
    /** 1 while the message list is on screen, else 0. */
    public static int mCurrentState = 0;
    public static int conn_attempt_times = 0;
    public static int authen_attempt_times = 0;

    /** Counts of new things (private album requests and the like) shown as badges. */
    public NewInfoBean cache_noticeBean = new NewInfoBean();
    /** Country table of the shipped location database. */
    public DbUtils countryDbUtils;

    public static BaseApplication getInstance() {
        return mInstance;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
        init();
    }

    protected void init() {
        registerActivityLifecycleCallbacks(new LifeCycleHander());
        MustacheManager.getInstance().init(this);
        countryDbUtils = DbUtils.create(this, "location.db");
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    static void activityStarted() {
        startedActivities++;
    }

    static void activityStopped() {
        startedActivities--;
    }

    /**
     * True when no activity of the app is visible.
     */
    public static boolean isApplicationBroughtToBackground() {
        return startedActivities <= 0;
    }

    /**
     * Reports how long the XMPP connection and login took and how many attempts they needed.
     */
    public static void ReportIMLinkAnalysis(double connTime, int connAttempts, double authenTime, int authenAttempts, String isSuccess) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("conn_time", connTime + "");
        params.addQueryStringParameter("conn_attempt_times", connAttempts + "");
        params.addQueryStringParameter("authen_time", authenTime + "");
        params.addQueryStringParameter("authen_attempt_times", authenAttempts + "");
        params.addQueryStringParameter("is_success", isSuccess);
        RequestHelper.imLinkAnalysis(new HttpHelper(), params, new CustomRequestCallBack(mContext) {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(ErrorBean errorBean) {
            }
        });
    }
}
