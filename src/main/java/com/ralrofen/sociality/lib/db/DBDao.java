package com.ralrofen.sociality.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's chat database: table message_user holds the conversation partners and
 * table message their messages. Each signed-in user has a database file of their own.
 */
public class DBDao {

    /** Schema version; an upgrade drops the stored conversations, which the server still has. */
    public static int DBVersion = 1;

    private static final Map<String, SQLiteOpenHelper> HELPERS = new HashMap<>();

    private final SQLiteDatabase db;

    public DBDao(Context context) {
        UserBean user = CacheUtils.getInstance().getUserBean();
        db = helper(context.getApplicationContext(), "message_" + (user == null ? "" : user.getUsr_id()) + ".db")
                .getWritableDatabase();
    }

    private static synchronized SQLiteOpenHelper helper(Context context, String name) {
        SQLiteOpenHelper helper = HELPERS.get(name);
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, name, null, DBVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("create table message_user (userid integer primary key, username text,"
                            + " gender text, photo text, city text, state text, country text, time text,"
                            + " body text, is_from_me text, approved integer, reject integer, block integer,"
                            + " block_by_me text, hide_by_me text, hide_from_me text, can_reply integer)");
                    db.execSQL("create table message (_id integer primary key autoincrement, id integer,"
                            + " userid integer, messageid text, msgid text, appmessageid text, body text,"
                            + " time text, type text, from_me integer, is_show integer, unread integer,"
                            + " send_state integer, unique (userid, msgid))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    db.execSQL("drop table if exists message_user");
                    db.execSQL("drop table if exists message");
                    onCreate(db);
                }
            };
            HELPERS.put(name, helper);
        }
        return helper;
    }

    /**
     * Stores a partner not stored yet; a stored partner keeps its row.
     */
    public void addMessageUser(MessageUser user) {
        db.insertWithOnConflict("message_user", null, userValues(user), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Writes the partner's fields to its row; text fields that are null keep the stored value.
     */
    public void updateMessageUser(MessageUser user) {
        db.update("message_user", userValues(user), "userid = ?", new String[]{"" + user.getUserid()});
    }

    public MessageUser getMessageUser(int userid) {
        return getMessageUser("" + userid);
    }

    /**
     * The stored partner, or null.
     */
    public MessageUser getMessageUser(String userid) {
        List<MessageUser> users = readUsers(db.rawQuery("select * from message_user where userid = ?",
                new String[]{userid}));
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * One page of partners, the one with the latest message first.
     */
    public List<MessageUser> queryAllMessageUser(int pageNum, int pageSize) {
        return readUsers(db.rawQuery("select * from message_user u order by coalesce((select max(m.time)"
                + " from message m where m.userid = u.userid), u.time) desc limit ? offset ?",
                new String[]{"" + pageSize, "" + pageNum * pageSize}));
    }

    /**
     * Deletes every partner; their messages stay.
     */
    public void DeleteMessUser() {
        db.delete("message_user", null, null);
    }

    /**
     * Deletes the conversation: the partner and all messages with them.
     */
    public void deleteMessage(MessageUser user) {
        deleteMessageByID(user.getUserid());
        db.delete("message_user", "userid = ?", new String[]{"" + user.getUserid()});
    }

    /**
     * Deletes all messages with the partner of this user id.
     */
    public void deleteMessageByID(int userid) {
        db.delete("message", "userid = ?", new String[]{"" + userid});
    }

    /**
     * Stores a message; one whose msgid (the sender's packet id) its conversation already holds,
     * as when history brings back a message received live, is not stored again.
     */
    public void addMessageBean(MessageBean message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("userid", message.getMessageUser().getUserid());
        values.put("messageid", message.getMessageid());
        values.put("msgid", message.getMsgid());
        values.put("appmessageid", message.getAppmessageid());
        values.put("body", message.getBody());
        values.put("time", message.getTime());
        values.put("type", message.getType());
        values.put("from_me", message.getFromMe());
        values.put("is_show", message.getIsShow());
        values.put("unread", message.getUnread());
        values.put("send_state", message.getSendState());
        db.insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Writes back the body and the show, unread and send states of the stored message with this
     * id in its conversation.
     */
    public void updateMessageBean(MessageBean message) {
        ContentValues values = new ContentValues();
        values.put("body", message.getBody());
        values.put("is_show", message.getIsShow());
        values.put("unread", message.getUnread());
        values.put("send_state", message.getSendState());
        db.update("message", values, "id = ? and userid = ?",
                new String[]{"" + message.getId(), "" + message.getMessageUser().getUserid()});
    }

    /**
     * Marks every message of the conversation as read.
     */
    public void updateAllMessageForRead(String userid) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        db.update("message", values, "userid = ?", new String[]{userid});
    }

    /**
     * Clears the failure state of the message sent under this packet id.
     */
    public void modifyMessageBeanSendStateSuccess(String appmessageid) {
        setSendState(appmessageid, 0);
    }

    /**
     * Stores the server's error code as the send state of the message, or -2 when there is none.
     */
    public void modifyMessageBeanSendStateFailed(String appmessageid, Integer code) {
        setSendState(appmessageid, code == null ? -2 : code);
    }

    private void setSendState(String appmessageid, int state) {
        ContentValues values = new ContentValues();
        values.put("send_state", state);
        db.update("message", values, "appmessageid = ?", new String[]{appmessageid});
    }

    /**
     * The message sent under this packet id, or null.
     */
    public MessageBean getMessageBeanById(String appmessageid) {
        List<MessageBean> list = readMessages(db.rawQuery("select * from message where appmessageid = ?",
                new String[]{appmessageid}));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The id for a new message: one more than the largest stored id, 1 in an empty table.
     */
    public int queryMaxMessageID() {
        return queryInt("select coalesce(max(id), 0) + 1 from message");
    }

    /**
     * The smallest stored message id, 0 in an empty table.
     */
    public int queryMinMessageID() {
        return queryInt("select coalesce(min(id), 0) from message");
    }

    /**
     * Page pageNum of the conversation counted from the newest message, oldest first within
     * the page.
     */
    public List<MessageBean> queryUserMessages(int userid, int pageNum, int pageSize) {
        return readMessages(db.rawQuery("select * from (select * from message where userid = ?"
                + " order by time desc, _id desc limit ? offset ?) order by time, _id",
                new String[]{"" + userid, "" + pageSize, "" + pageNum * pageSize}));
    }

    /**
     * The newest message with the partner, the one their conversation shows first; null if none.
     */
    public MessageBean queryUserFirstMessage(int userid) {
        return queryUserLastMessage(userid);
    }

    /**
     * The latest message with the partner, or null.
     */
    public MessageBean queryUserLastMessage(int userid) {
        List<MessageBean> list = readMessages(db.rawQuery("select * from message where userid = ?"
                + " order by time desc, _id desc limit 1", new String[]{"" + userid}));
        return list.isEmpty() ? null : list.get(0);
    }

    private int queryInt(String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    private static ContentValues userValues(MessageUser user) {
        ContentValues values = new ContentValues();
        values.put("userid", user.getUserid());
        putText(values, "username", user.getUsername());
        putText(values, "gender", user.getGender());
        putText(values, "photo", user.getPhoto());
        putText(values, "city", user.getCity());
        putText(values, "state", user.getState());
        putText(values, "country", user.getCountry());
        putText(values, "time", user.getTime());
        putText(values, "body", user.getBody());
        putText(values, "is_from_me", user.getIs_from_me());
        putText(values, "block_by_me", user.getBlock_by_me());
        putText(values, "hide_by_me", user.getHide_by_me());
        putText(values, "hide_from_me", user.getHide_from_me());
        values.put("approved", user.getApproved());
        values.put("reject", user.getReject());
        values.put("block", user.getBlock());
        if (user.getCan_reply() != null) {
            values.put("can_reply", user.getCan_reply());
        }
        return values;
    }

    private static void putText(ContentValues values, String column, String value) {
        if (value != null) {
            values.put(column, value);
        }
    }

    private static List<MessageUser> readUsers(Cursor c) {
        List<MessageUser> list = new ArrayList<>();
        while (c.moveToNext()) {
            MessageUser user = new MessageUser();
            user.setUserid(c.getInt(c.getColumnIndex("userid")));
            user.setUsername(c.getString(c.getColumnIndex("username")));
            user.setGender(c.getString(c.getColumnIndex("gender")));
            user.setPhoto(c.getString(c.getColumnIndex("photo")));
            user.setCity(c.getString(c.getColumnIndex("city")));
            user.setState(c.getString(c.getColumnIndex("state")));
            user.setCountry(c.getString(c.getColumnIndex("country")));
            user.setTime(c.getString(c.getColumnIndex("time")));
            user.setBody(c.getString(c.getColumnIndex("body")));
            user.setIs_from_me(c.getString(c.getColumnIndex("is_from_me")));
            user.setApproved(c.getInt(c.getColumnIndex("approved")));
            user.setReject(c.getInt(c.getColumnIndex("reject")));
            user.setBlock(c.getInt(c.getColumnIndex("block")));
            user.setBlock_by_me(c.getString(c.getColumnIndex("block_by_me")));
            user.setHide_by_me(c.getString(c.getColumnIndex("hide_by_me")));
            user.setHide_from_me(c.getString(c.getColumnIndex("hide_from_me")));
            int canReply = c.getColumnIndex("can_reply");
            user.setCan_reply(c.isNull(canReply) ? null : c.getInt(canReply));
            list.add(user);
        }
        c.close();
        return list;
    }

    private static List<MessageBean> readMessages(Cursor c) {
        List<MessageBean> list = new ArrayList<>();
        while (c.moveToNext()) {
            MessageBean message = new MessageBean();
            message.setId(c.getInt(c.getColumnIndex("id")));
            message.setMessageid(c.getString(c.getColumnIndex("messageid")));
            message.setMsgid(c.getString(c.getColumnIndex("msgid")));
            message.setAppmessageid(c.getString(c.getColumnIndex("appmessageid")));
            message.setBody(c.getString(c.getColumnIndex("body")));
            message.setTime(c.getString(c.getColumnIndex("time")));
            message.setType(c.getString(c.getColumnIndex("type")));
            message.setFromMe(c.getInt(c.getColumnIndex("from_me")));
            message.setIsShow(c.getInt(c.getColumnIndex("is_show")));
            message.setUnread(c.getInt(c.getColumnIndex("unread")));
            message.setSendState(c.getInt(c.getColumnIndex("send_state")));
            MessageUser user = new MessageUser();
            user.setUserid(c.getInt(c.getColumnIndex("userid")));
            message.setMessageUser(user);
            list.add(message);
        }
        c.close();
        return list;
    }
}
