package com.ralrofen.sociality.lib.bean.activity;

import java.util.List;

/**
 * A page of the likes of an activity.
 */
public class ActivityLikeListBean {
    private List<ActivityLikeBean> res;

    public List<ActivityLikeBean> getRes() {
        return res;
    }

    public void setRes(List<ActivityLikeBean> res) {
        this.res = res;
    }
}
