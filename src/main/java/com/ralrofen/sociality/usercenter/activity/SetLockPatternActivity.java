/*
 * Collects a lock pattern in two passes through onPatternDrawn. The first pattern of at least four
 * cells is kept in mFirstPattern, and a second, equal draw is saved through LockPatternUtils; a
 * mismatch drops the first and starts over. Setting up the page writes a marker into the signed-in
 * user's ACache. Saving and skipping both end in done, which opens main only when the launching
 * intent asked for it.
 */
package com.ralrofen.sociality.usercenter.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.LockPatternUtils;
import com.ralrofen.sociality.lib.view.LockPatternView;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.viewinject.annotation.OnClickEvent;
import com.ralrofen.sociality.usercenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "SetLockPattern" page: the pattern is drawn twice and saved for the signed-in user, or
 * skipped. It is offered once per user; with "extra_need_open_main" main opens afterwards.
 */
@BindLayoutById(layoutId = "activity_set_lock_pattern")
public class SetLockPatternActivity extends ToolbarActivity {

    @BindViewById(id = "mLockPatternView")
    private LockPatternView mLockPatternView;
    @BindViewById(id = "tvPrompt")
    private TextView tvPrompt;
    private List<LockPatternView.Cell> mFirstPattern;
    private boolean isNeedOpenMain;

    @Override
    protected void getExtraData() {
        isNeedOpenMain = getIntent().getBooleanExtra("extra_need_open_main", false);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle(R.string.lock_pattern_set_title);
    }

    @Override
    protected void initUI() {
        // Written as soon as the page is set up and keyed by the signed-in user's id, so the
        // marker exists whether the user saves a pattern or skips.
        ACache.get(mContext, CacheUtils.getInstance().getUserBean().getUsr_id())
                .put("SetLockPatternActivity_is_show", "SetLockPatternActivity_is_show");
        mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {
            }

            public void onPatternCleared() {
            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                onPatternDrawn(pattern);
            }
        });
    }

    private void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        // A draw of fewer than four cells is rejected without touching mFirstPattern, so a short
        // draw during the confirm pass keeps the first pattern.
        if (pattern.size() < 4) {
            tvPrompt.setText(R.string.lock_pattern_tips_pattern_too_short);
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        } else if (mFirstPattern == null) {
            // A copy, so that later changes to the list the view passed in cannot alter the stored
            // first pattern; clearPattern then empties the grid for the confirm draw.
            mFirstPattern = new ArrayList<>(pattern);
            tvPrompt.setText(R.string.lock_pattern_tips_confirm);
            mLockPatternView.clearPattern();
        } else if (mFirstPattern.equals(pattern)) {
            new LockPatternUtils(getApplicationContext()).saveLockPattern(pattern);
            done();
        } else {
            // Dropping the first pattern makes the next draw a new first pass rather than another
            // confirm attempt.
            mFirstPattern = null;
            tvPrompt.setText(R.string.lock_pattern_tips_not_match);
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        }
    }

    @OnClickEvent(ids = "btnSkip")
    public void onSkipClick(View view) {
        done();
    }

    private void done() {
        if (isNeedOpenMain) {
            // With FLAG_ACTIVITY_CLEAR_TOP, a main page already on the task stack is brought
            // forward and the pages above it are closed.
            openPage("MainInterface", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        finish();
    }
}
