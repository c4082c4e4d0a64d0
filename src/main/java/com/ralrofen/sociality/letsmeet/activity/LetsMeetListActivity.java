package com.ralrofen.sociality.letsmeet.activity;

import android.support.v4.app.Fragment;

import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;

/**
 * The "LetsMeetList" page over main: one Let's Meet list (matches, who likes you or last round),
 * the fragment class named by the extra "fragment", under the title "title". The lists' play
 * buttons finish this page and post LET_MEET to main underneath.
 */
@BindLayoutById(layoutId = "activity_lets_meet_list")
public class LetsMeetListActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle(getIntent().getIntExtra("title", R.string.left_menu_lets_meet));
    }

    @Override
    protected void initUI() {
        if (getSupportFragmentManager().findFragmentById(R.id.lets_meet_list_content) == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"));
            getSupportFragmentManager().beginTransaction().add(R.id.lets_meet_list_content, fragment).commit();
        }
    }
}
