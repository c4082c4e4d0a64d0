package com.ralrofen.sociality.lib.bean.activity;

import java.util.List;

/**
 * A page of activity notifications (likes or comments).
 */
public class NotificationBean {
    private List<NotificationLikeBean> res;

    public List<NotificationLikeBean> getRes() {
        return res;
    }

    public void setRes(List<NotificationLikeBean> res) {
        this.res = res;
    }
}
