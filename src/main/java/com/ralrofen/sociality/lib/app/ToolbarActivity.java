package com.ralrofen.sociality.lib.app;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

/**
 * A screen whose layout holds the shared title bar (layout tool_bar, view id "tool_bar"), set as
 * the action bar so that the navigation icon arrives as android.R.id.home.
 */
public class ToolbarActivity extends BaseActivity {

    protected Toolbar mToolbar;
    /** The centred title inside the bar, for screens that set their own text. */
    protected TextView mCustomTitle;
    /** The root of the screen's layout. */
    protected View mContentView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mContentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        mCustomTitle = (TextView) findViewById(MasonViewUtils.getInstance(this).getId("tool_bar_custom_title"));
        mToolbar = (Toolbar) findViewById(MasonViewUtils.getInstance(this).getId("tool_bar"));
        if (mToolbar != null) {
            setActionBar(mToolbar);
            // Marks the bar's title as the screen's own, so a title a screen sets while it is
            // created is not replaced by the window title after create.
            getActionBar().setTitle(mToolbar.getTitle());
        }
    }
}
