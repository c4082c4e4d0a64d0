package com.ralrofen.sociality.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

/**
 * Base of every screen: reads the extras, sets the layout named by @BindLayoutById, binds the
 * annotated views and clicks, then lets the subclass build its UI.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Context mContext;
    protected Activity mActivity;
    protected Resources mResources;
    /** The app-wide file cache. */
    protected ACache myCache;
    private boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mResources = getResources();
        myCache = ACache.get(this);
        BaseApplication.getInstance().addActivity(this);
        getExtraData();
        BindLayoutById layout = getClass().getAnnotation(BindLayoutById.class);
        if (layout != null) {
            setContentView(MasonViewUtils.getInstance(this).getLayoutId(layout.layoutId()));
            MasonViewUtils.getInstance(this).inject(this, getWindow().getDecorView());
        }
        initTopBar();
        initUI();
    }

    /** Reads the intent extras; runs before the layout is set. */
    protected void getExtraData() {
    }

    /** Sets up the title bar; runs after the views are bound. */
    protected void initTopBar() {
    }

    /** Builds the screen once its views are bound. */
    protected void initUI() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onStart() {
        BaseApplication.activityStarted();
        super.onStart();
    }

    @Override
    protected void onStop() {
        BaseApplication.activityStopped();
        super.onStop();
    }

    @Override
    public void finish() {
        isFinished = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        isFinished = true;
        BaseApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public View bindViewById(int id) {
        return findViewById(id);
    }

    /** Hides the soft keyboard if it is open for this screen. */
    public void closeKeyBoard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public boolean isFinished() {
        return isFinished || isFinishing();
    }

    public void openPage(String nameAlias) {
        ActivityUtils.openPage(this, nameAlias);
    }

    public void openPage(String nameAlias, Bundle bundle) {
        ActivityUtils.openPage(this, nameAlias, bundle);
    }

    public void openPage(String nameAlias, int flag) {
        ActivityUtils.openPage(this, nameAlias, flag);
    }

    public void openPage(String nameAlias, Bundle bundle, int flag) {
        ActivityUtils.openPage(this, nameAlias, bundle, flag);
    }

    public void openPageForResult(String nameAlias, Bundle bundle, int requestCode) {
        ActivityUtils.openPageForResult(this, nameAlias, bundle, requestCode);
    }
}
