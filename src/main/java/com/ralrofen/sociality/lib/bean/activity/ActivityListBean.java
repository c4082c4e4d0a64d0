/*
 * Wraps one list of ActivityUserProfileBean items under the field res; res stays null until setRes
 * is called.
 */
package com.ralrofen.sociality.lib.bean.activity;

import java.util.List;

/**
 * A page of one user's activities.
 */
public class ActivityListBean {
    private List<ActivityUserProfileBean> res;

    public List<ActivityUserProfileBean> getRes() {
        return res;
    }

    public void setRes(List<ActivityUserProfileBean> res) {
        this.res = res;
    }
}
