package com.ralrofen.sociality.letsmeet.adapter;

import android.content.Context;

import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * The rows of the matches list: the same rows as the last round (wink, message, profile, day
 * labels), for the fragment that holds the list.
 */
public class LetsmeetMatchesAdapter2 extends LetsmeetLastRoundAdapter {

    public LetsmeetMatchesAdapter2(Context context, List<UserProfileItemBean> listBean, BaseFragment fragment) {
        super(context, listBean);
        this.fragment = fragment;
    }
}
