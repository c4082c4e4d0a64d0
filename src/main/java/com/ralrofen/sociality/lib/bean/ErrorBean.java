package com.ralrofen.sociality.lib.bean;

import java.util.List;

/**
 * Error answer of the server: code, message and the field errors.
 */
public class ErrorBean {
    private String errcode;
    /** Some callers read it directly, so it is public. */
    public String errmsg;
    private List<ErrorBean> errs;
    private String has_like;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<ErrorBean> getErrs() {
        return errs;
    }

    public void setErrs(List<ErrorBean> errs) {
        this.errs = errs;
    }

    public String getHas_like() {
        return has_like;
    }

    public void setHas_like(String has_like) {
        this.has_like = has_like;
    }
}
