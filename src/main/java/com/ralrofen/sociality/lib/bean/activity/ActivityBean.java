/*
 * Holds the feed items as res. getRes returns null when nothing has set it, so callers check
 * before iterating.
 */
package com.ralrofen.sociality.lib.bean.activity;

import java.util.List;

/**
 * A page of the activity feed.
 */
public class ActivityBean {
    private List<ActivityItemBean> res;

    public List<ActivityItemBean> getRes() {
        return res;
    }

    public void setRes(List<ActivityItemBean> res) {
        this.res = res;
    }
}
