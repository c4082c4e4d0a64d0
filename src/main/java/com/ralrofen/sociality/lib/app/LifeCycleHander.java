/*
 * Registered as activity lifecycle callbacks, this class watches for the app going to the
 * background and returning. When a non-finishing BaseActivity stops while the app is in the
 * background or the screen is off, it sets a flag. Stops during the image selector's camera mode
 * and stops of the Login, Splash, Register and ValidateLockPattern pages do not set it. The next
 * resume clears the flag. If the resumed activity is not the lock page and a cached user exists,
 * it posts a bring-to-front event and opens the lock page when a pattern is saved. The flag is the
 * only shared state, so a stop must come before the resume that acts on it.
 */
package com.ralrofen.sociality.lib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.ralrofen.sociality.lib.activity.ImageSelectorActivity;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.lib.event.ApplicationBringtoFrontEvent;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.LockPatternUtils;

public class LifeCycleHander implements Application.ActivityLifecycleCallbacks {

    /**
     * Set only in onActivityStopped and cleared by the next resume, so each background trip
     * triggers at most one check.
     */
    private boolean isBackground = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isBackground) {
            // Cleared before any check, so later resumes do nothing until another qualifying stop.
            isBackground = false;
            boolean isLockPattern = false;
            Class<?> lockClazz = CorePageManager.getInstance().getPageByName("ValidateLockPattern");
            // An unregistered lock page means no activity counts as the lock page.
            if( lockClazz == null ){
                isLockPattern = false;
            }else{
                isLockPattern = lockClazz.isInstance(activity);
            }

            // Skipping the lock page itself keeps its own resume from opening it again.
            if( !isLockPattern ) {
                UserBean user = CacheUtils.getInstance().getUserBean();
                if (user != null) {
                    ApplicationBringtoFrontEvent event = new ApplicationBringtoFrontEvent();
                    event.isBackToFront = true;
                    EventUtils.post(event);

                    LockPatternUtils lockPatternUtils = new LockPatternUtils(activity.getApplicationContext());
                    if (lockPatternUtils.savedPatternExists()) {
                        // REORDER_TO_FRONT brings an existing lock page instance in the task
                        // forward instead of stacking a second one.
                        ActivityUtils.openPage(activity, "ValidateLockPattern", Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }


    /**
     * True only when the current activity is an ImageSelectorActivity reporting isOnCamera.
     */
    private boolean isCamera() {
        BaseApplication application = BaseApplication.getInstance();
        boolean isCamera = false;
        Activity activity = application.currentActivity();
        if (activity instanceof ImageSelectorActivity) {
            ImageSelectorActivity imageSelectorActivity = (ImageSelectorActivity) activity;
            isCamera = imageSelectorActivity.isOnCamera();
        }
        return isCamera;
    }

    /**
     * Returns false when the activity is one of the four named pages and true otherwise. For
     * example, stopping Splash returns false. Each lookup is dereferenced directly, so all four
     * names must be registered.
     */
    private boolean isLogined(Activity activity) {

        boolean isLogined = false;
        CorePageManager cpm = CorePageManager.getInstance();
        if (cpm.getPageByName("Login").isInstance(activity) || cpm.getPageByName("Splash").isInstance(activity) || cpm.getPageByName("Register").isInstance(activity) || cpm.getPageByName("ValidateLockPattern").isInstance(activity)) {
            isLogined = true;
        }
        return !isLogined;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only BaseActivity subclasses are tracked, and a finishing one is skipped.
        if( activity instanceof BaseActivity ) {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (!baseActivity.isFinished()) {
                /*从图库跳转到相机或从相机跳到图库时忽略*/
                if (!isCamera()) {
                    // Either condition is enough: being sent behind another app or the screen
                    // turning off.
                    if (isLogined(activity) && (BaseApplication.isApplicationBroughtToBackground() || isScreenOff())) {
                        isBackground = true;
                    }
                }
            }
        }
    }
    
    /**
     * Reports screen-off as the negation of PowerManager.isScreenOn.
     */
    public boolean isScreenOff() {
    	PowerManager pm = (PowerManager) BaseApplication.getInstance().getSystemService(Context.POWER_SERVICE);
    	   boolean isScreen = pm.isScreenOn();
    	   return !isScreen;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
