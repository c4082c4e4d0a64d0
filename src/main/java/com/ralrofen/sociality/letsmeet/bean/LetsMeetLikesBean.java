package com.ralrofen.sociality.letsmeet.bean;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * A page of the users who liked the current user in Let's Meet.
 */
public class LetsMeetLikesBean {
    private List<UserProfileItemBean> res;

    public List<UserProfileItemBean> getRes() {
        return res;
    }

    public void setRes(List<UserProfileItemBean> res) {
        this.res = res;
    }
}
