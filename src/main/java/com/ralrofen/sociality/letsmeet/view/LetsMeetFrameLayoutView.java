package com.ralrofen.sociality.letsmeet.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.ralrofen.sociality.letsmeet.bean.LetsMeetLikesBean;
import com.ralrofen.sociality.letsmeet.bean.LetsMeetStatus;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetPreference;
import com.ralrofen.sociality.letsmeet.dialog.LetsMeetMatchDialog;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;

import java.util.List;

/**
 * The Let's Meet card stack. It loads today's users ({"res": [users], "hide_profile": 0|1}) and
 * lays a LetsMeetMoveView for each over the next, the first user on top; only the top card takes
 * swipes, and a new batch is loaded once the last card is gone. The cards ask it whether the
 * member must show the profile before swiping, clear the first-dislike prompt through it, and
 * hand it the matches that a swipe brought ({"res": [users]}).
 */
public class LetsMeetFrameLayoutView extends FrameLayout {

    private boolean needOpenProfile;

    public LetsMeetFrameLayoutView(Context context) {
        super(context);
    }

    public LetsMeetFrameLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() == 0) {
            loadCards();
        }
    }

    private void loadCards() {
        RequestHelper.meet(new HttpHelper(), new CustomRequestCallBack(getContext()) {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                needOpenProfile = JSONObject.parseObject(result).getIntValue("hide_profile") == 1;
                List<UserProfileItemBean> users = JSONObject.parseObject(result, LetsMeetLikesBean.class).getRes();
                if (users == null) {
                    return;
                }
                LetsMeetStatus status = LetsMeetPreference.getLetsMeetStatus(getContext());
                for (int i = 0; i < users.size(); i++) {
                    LetsMeetMoveView card = new LetsMeetMoveView(getContext(), users.get(i), i > 0 ? users.get(i - 1) : null);
                    card.mIsDialog = status == null || status.isFirstDislike;
                    // Each later user goes under the cards already laid.
                    addView(card, 0);
                }
                enableTopCard();
            }

            @Override
            public void onError(ErrorBean errorBean) {
            }
        });
    }

    private void enableTopCard() {
        if (getChildCount() > 0) {
            ((LetsMeetMoveView) getChildAt(getChildCount() - 1)).mIsEnableSlide = true;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        enableTopCard();
        if (getChildCount() == 0) {
            loadCards();
        }
    }

    public boolean isNeedOpenProfile() {
        return needOpenProfile;
    }

    /**
     * The member showed the profile again; later swipes go straight on.
     */
    public void setOpenProfileOK() {
        needOpenProfile = false;
    }

    /**
     * The first dislike was confirmed; no card asks again.
     */
    public void setNoDailog() {
        for (int i = 0; i < getChildCount(); i++) {
            ((LetsMeetMoveView) getChildAt(i)).mIsDialog = false;
        }
    }

    /**
     * Shows the match dialog for each user that the like or dislike answer names.
     */
    public void meetMatches(String result) {
        List<UserProfileItemBean> matches = JSONObject.parseObject(result, LetsMeetLikesBean.class).getRes();
        if (matches != null) {
            for (UserProfileItemBean user : matches) {
                new LetsMeetMatchDialog(getContext(), user).show();
            }
        }
    }
}
