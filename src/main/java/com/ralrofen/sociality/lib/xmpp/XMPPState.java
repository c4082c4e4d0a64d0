package com.ralrofen.sociality.lib.xmpp;

/**
 * Remembers which user's chat screen is open, so incoming messages from that user raise no
 * notification.
 */
public class XMPPState {

    private static Integer currentUserID;

    public static Integer getCurrentUserID() {
        return currentUserID;
    }

    public static void setCurrentUserID(Integer userID) {
        currentUserID = userID;
    }
}
