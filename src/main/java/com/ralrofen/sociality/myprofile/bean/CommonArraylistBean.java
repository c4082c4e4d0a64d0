/*
 * Wraps a linked list of album requests under the field name res; the list stays null until set.
 */
package com.ralrofen.sociality.myprofile.bean;

import java.util.LinkedList;

/**
 * A page of private album requests.
 */
public class CommonArraylistBean {
    private LinkedList<CommonArrayBean> res;

    public LinkedList<CommonArrayBean> getRes() {
        return res;
    }

    public void setRes(LinkedList<CommonArrayBean> res) {
        this.res = res;
    }
}
