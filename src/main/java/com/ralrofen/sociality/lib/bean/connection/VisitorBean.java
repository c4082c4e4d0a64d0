package com.ralrofen.sociality.lib.bean.connection;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * A page of matches, split into the ones not seen yet and the ones seen.
 */
public class VisitorBean {
    private List<UserProfileItemBean> un_see;
    private List<UserProfileItemBean> had_see;

    public List<UserProfileItemBean> getUn_see() {
        return un_see;
    }

    public void setUn_see(List<UserProfileItemBean> un_see) {
        this.un_see = un_see;
    }

    public List<UserProfileItemBean> getHad_see() {
        return had_see;
    }

    public void setHad_see(List<UserProfileItemBean> had_see) {
        this.had_see = had_see;
    }
}
