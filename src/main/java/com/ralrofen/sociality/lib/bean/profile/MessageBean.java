/*
 * Holds one chat message as plain fields with getters and setters, plus the chat partner as a
 * nested MessageUser. Three separate string ids, a text body, a time string and a type string
 * describe the message itself. Several int flags record its state, and two boolean helpers turn
 * the fromMe flag into true or false.
 */
package com.ralrofen.sociality.lib.bean.profile;

/**
 * One chat message as kept in the local database and shown in the chat.
 */
public class MessageBean {
    /**
     * An int id, kept apart from the three string ids below; none of them is checked against
     * another here.
     */
    private int id;
    private String messageid;
    private String msgid;
    private String appmessageid;
    private String body;
    /**
     * Stored as a String, so no format or time zone is enforced by this class.
     */
    private String time;
    private String type;
    /**
     * 1 marks a message from the current user; getIsFromMe and isFromeMeBoolean read any other
     * value, such as 0 or 2, as false.
     */
    private int fromMe;
    /**
     * These int flags start at 0 when never set, so an unset flag reads the same as an explicit 0.
     */
    private int isShow;
    private int unread;
    private int sendState;
    private String requestAlbumStatus;
    /**
     * Created with the message, so getMessageUser returns an object, not null, unless
     * setMessageUser(null) is called.
     */
    private MessageUser messageUser = new MessageUser();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getRequestAlbumStatus() {
        return requestAlbumStatus;
    }

    public void setRequestAlbumStatus(String requestAlbumStatus) {
        this.requestAlbumStatus = requestAlbumStatus;
    }

    public MessageUser getMessageUser() {
        return messageUser;
    }

    public void setMessageUser(MessageUser messageUser) {
        this.messageUser = messageUser;
    }

    /**
     * Same test as isFromeMeBoolean: fromMe 1 gives true, every other value gives false.
     */
    public boolean getIsFromMe() {
        return fromMe == 1;
    }

    public boolean isFromeMeBoolean() {
        return fromMe == 1;
    }
}
