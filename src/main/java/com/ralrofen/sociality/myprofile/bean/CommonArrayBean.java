package com.ralrofen.sociality.myprofile.bean;

import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

/**
 * A private album request: the asking user, when it was sent and whether it was approved (1).
 */
public class CommonArrayBean extends UserProfileItemBean {
    private int approved;
    private String sent_date;

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public String getSent_date() {
        return sent_date;
    }

    public void setSent_date(String sent_date) {
        this.sent_date = sent_date;
    }
}
