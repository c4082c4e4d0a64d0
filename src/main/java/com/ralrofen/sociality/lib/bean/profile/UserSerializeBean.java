package com.ralrofen.sociality.lib.bean.profile;

import com.ralrofen.sociality.lib.utils.CacheUtils;

/**
 * The user signed in over XMPP; the packets the app sends name him as their sender.
 */
public class UserSerializeBean {

    /** Always the signed-in user, as cached by CacheUtils. */
    public static final UserSerializeBean userBean = new UserSerializeBean();

    public String getUserName() {
        return CacheUtils.getInstance().getUserBean().getUsername();
    }
}
