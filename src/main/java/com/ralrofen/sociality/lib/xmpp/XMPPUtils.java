/*
 * Static helpers that exchange custom IQ packets with the XMPP server and call the HTTP API for
 * winks, keeping the local message database in step. The history and delete calls share one
 * pattern: register a provider for the reply element, open a packet collector filtered on the
 * request's packet ID, send the IQ, then block until the reply arrives or the Smack reply timeout
 * passes. User history replies are renumbered with negative local IDs, flagged for time-header
 * display and stored through DBDao, while chat room history is only returned. Deletion runs on its
 * own thread and read marks are sent without waiting. The wink overloads build an outgoing local
 * message, call the server, and store the message only after a successful response.
 */
package com.ralrofen.sociality.lib.xmpp;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.bean.profile.UserSerializeBean;
import com.ralrofen.sociality.lib.bean.profile.WinkBean;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.event.WinkEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Holds no state of its own; every method works through the shared XMPPManager connection and the
 * currently logged-in user.
 */
public class XMPPUtils {
    /**
     * 获取和某用户的历史聊天记录
     */
    public static List<MessageBean> getUserMessageHository(Context context, MessageUser user){
        // Stays null if any step throws, so callers receive null rather than an empty list on
        // failure.
        List<MessageBean> list = null;
        // Declared outside the try so the finally block can cancel it whatever happens.
        PacketCollector collector = null;
        try {
            HistorySendIQ historySendIQ = new HistorySendIQ();
            // The sender JID is built from the cached logged-in user's username.
            historySendIQ.setFrom(XMPPManager.getJIDName(CacheUtils.getInstance().getUserBean().getUsername()));
            historySendIQ.setUserID(user.getUserid() + "");
            historySendIQ.setUserName(user.getUsername());
            DBDao dao = new DBDao(context);
            // The stored conversation row, if any, decides from which time point history is
            // requested.
            MessageUser tempUser = dao.getMessageUser(user.getUserid());
            // 当用户不是已聊天的用户时，时间点从上条接收的消息的时间开始算
            if (tempUser == null || tempUser.getTime() == null || tempUser.getTime().equals("")) {
                MessageBean item = dao.queryUserLastMessage(user.getUserid());
                // Only a received message sets the time point; if the last stored message was sent
                // by this user, the request goes out with no time point.
                if (item != null && !item.isFromeMeBoolean()) {
                    historySendIQ.setTimepoint(item.getTime());
                }
            } else {
                // A known conversation resumes from its saved time, which is advanced at the end
                // of this method.
                historySendIQ.setTimepoint(tempUser.getTime());
            }
            // Re-registering the provider makes replies with this element and namespace parse
            // through HistoryProvider, which the cast to HistoryBeanIQ below relies on.
            ProviderManager.getInstance().removeIQProvider(HistorySendIQ.ElementName, HistorySendIQ.NameSpace);
            ProviderManager.getInstance().addIQProvider(HistorySendIQ.ElementName,
                    HistorySendIQ.NameSpace, new HistoryProvider());
            // Matching on the packet ID keeps other IQ traffic out, and creating the collector
            // before sending means a fast reply is not missed.
            PacketFilter filter = new AndFilter(new PacketIDFilter(historySendIQ.getPacketID()),
                    new PacketTypeFilter(IQ.class));
            collector = XMPPManager.getInstance()
                    .getConnection().createPacketCollector(filter);

            XMPPManager.getInstance().getConnection().sendPacket(historySendIQ);

            // nextResult returns null when no reply arrives within the timeout.
            HistoryBeanIQ result = (HistoryBeanIQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            if (result != null) {
                String newTime = null;
                // History rows get negative local IDs so they sit below stored rows: the start is
                // the smallest stored ID clamped to at most zero. Example: minimum 5 gives start 0
                // and IDs -1, -2, ...; minimum -7 gives -8, -9, ...
                int id = dao.queryMinMessageID();
                if (id > 0) {
                    id = 0;
                }
                // Walks from the end of the reply list to the start, so the last element gets the
                // ID nearest zero and newTime ends holding element 0's time.
                for (int i = result.getList().size() -1; i >= 0; i--) {
                    MessageBean item = (MessageBean) result.getList().get(i);
                    id--;
                    item.setId(id);
                    item.getMessageUser().setUserid(user.getUserid());
                    newTime = item.getTime();
                    // The first and last elements always show their time header.
                    if (i == 0 || i == result.getList().size() -1) {
                        item.setIsShow(1);
                    }
                    // 与前一条消息的时间间隔小于五分钟时设为不显示
                    else if (i > 0){
                        MessageBean tempItem = (MessageBean) result.getList().get(i -1);
                        // Compares with the element before it in list order; a gap inside plus or
                        // minus five minutes (300000 ms) hides the header. Example: 10:03:00
                        // against 10:00:00 gives 180000 ms, so isShow becomes 0.
                        long TempTime = TimeUtils.getTimeMillis(tempItem.getTime()) - TimeUtils.getTimeMillis(item.getTime());
                        if(TempTime < 5 * 60 * 1000 && TempTime > - 5 * 60 * 1000) {
                            item.setIsShow(0);
                        }
                        else {
                            item.setIsShow(1);
                        }
                    }
                    // 不保存相互喜欢的消息和自己发出的消息
                    if(!"match_success".equals(item.getType()) && item.getFromMe() != 1) {
                        dao.addMessageBean(item);
                    }
                }

                // Only an existing conversation row has its time advanced; a user with no row gets
                // none created here.
                if (newTime != null && tempUser != null) {
                    tempUser.setTime(newTime);
                    dao.updateMessageUser(tempUser);
                }
            }
            collector.cancel();
            if (result.getList() == null) {
                list = new ArrayList<MessageBean>();
            } else {
                // subList is a view over the reply list covering every element except the last
                // one.
                list = result.getList().subList(0, result.getList().size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (collector != null) {
                collector.cancel();
            }
        }
        return list;
    }

    /**
     * Fetches room history from the given time point with the same register, filter, send and wait
     * steps, storing nothing locally; on any exception it returns an empty list rather than null.
     */
    public static List<MessageBean> getChatRoomHository(Context context, String chatRoomId, String time) {
        List<MessageBean> list = null;
        PacketCollector collector = null;
        try {
            ProviderManager.getInstance().removeIQProvider(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace);
            ProviderManager.getInstance().addIQProvider(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace,
                    new ChatroomHistoryProvider());
            ChatroomHistorySendIQ historySendIQ = new ChatroomHistorySendIQ(chatRoomId);
            historySendIQ.setTimepoint(time);

            PacketFilter filter = new AndFilter(new PacketIDFilter(historySendIQ.getPacketID()),
                    new PacketTypeFilter(IQ.class));

            collector = XMPPManager.getInstance().getConnection()
                    .createPacketCollector(filter);

            XMPPManager.getInstance().getConnection().sendPacket(historySendIQ);

            ChatroomHistoryBeanIQ result = (ChatroomHistoryBeanIQ) collector
                    .nextResult(SmackConfiguration.getPacketReplyTimeout());
            if (result != null && result.getList() != null && result.getList().size() > 0){
                MessageBean item = (MessageBean) result.getList().get(0);
                String tempTime = item.getTime();
            }
            collector.cancel();

            if (result.getList() == null) {
                list = new ArrayList<MessageBean>();
            } else {
                list = result.getList();
            }
            // Removes null entries in place; the i-- rechecks the index that the next element
            // shifted into. Example: [a, null, null, b] removes index 1 twice and ends as [a, b].
            for(int i = 0; i < list.size(); i++) {
                if(list.get(i) == null) {
                    list.remove(i);
                    i--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<MessageBean>();
        } finally {
            if (collector != null) {
                collector.cancel();
            }
        }

        return list;
    }

    /**
     * 清除聊天记录
     */
    public static synchronized void deleteMsgIQ(final MessageUser user) {
        // The exchange runs on a new thread so the caller returns at once; the synchronized
        // modifier only covers starting that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DeleMsgSendIQ historySendIQ = new DeleMsgSendIQ();
                    historySendIQ.setFrom(XMPPManager.getJIDName(CacheUtils.getInstance().getUserBean().getUsername()));
                    historySendIQ.setUserID(user.getUserid() + "");
                    historySendIQ.setUserName(user.getUsername());
                    ProviderManager.getInstance().removeIQProvider(DeleMsgSendIQ.ElementName, DeleMsgSendIQ.NameSpace);
                    // The delete reply is parsed with HistoryProvider, but its content is
                    // discarded.
                    ProviderManager.getInstance().addIQProvider(DeleMsgSendIQ.ElementName,
                            DeleMsgSendIQ.NameSpace, new HistoryProvider());
                    PacketFilter filter = new AndFilter(new PacketIDFilter(historySendIQ.getPacketID()),
                            new PacketTypeFilter(IQ.class));
                    PacketCollector collector = XMPPManager.getInstance()
                            .getConnection().createPacketCollector(filter);

                    // The inner finally cancels the collector even when sending throws.
                    try {
                        XMPPManager.getInstance().getConnection().sendPacket(historySendIQ);
                        HistoryBeanIQ result = (HistoryBeanIQ) collector
                                .nextResult(SmackConfiguration.getPacketReplyTimeout());
                    } finally {
                        collector.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 发送读标记
     * @param messageBean 消息对象
     */
    public static void sendReadIQ(MessageBean messageBean){
        // Nothing is sent for a null message or one without a server message ID.
        if(messageBean != null && messageBean.getMessageid() != null) {
            ReadSendIQ readSendIQ = new ReadSendIQ();
            readSendIQ.setMessageID(messageBean.getMessageid());
            // The sender here comes from UserSerializeBean rather than from the CacheUtils user
            // used elsewhere.
            readSendIQ.setFrom(XMPPManager.getJIDName(UserSerializeBean.userBean.getUserName()));
            try {
                // No reply is awaited, so a lost read mark goes unnoticed apart from a logged
                // exception.
                XMPPManager.getInstance().getConnection().sendPacket(readSendIQ);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 发送wink,本地和服务器保存
     */
    public static void wink(Context context, Object o, Runnable errRun) {
        // Fields default to empty strings, so an object of neither profile type yields a message
        // with empty id, name and gender.
        String id = "";
        String userName = "";
        String gender = "";
        String picture = "";
        if (o instanceof UserProfileBean) {
            UserProfileBean tmp = (UserProfileBean) o;
            id = tmp.getAccount().getUsr_id();
            userName = tmp.getAccount().getUsername();
            gender = tmp.getAccount().getGender() + "";
            if (tmp.getPhoto() != null) {
                picture = tmp.getPhoto().getPicture();
            }
            String isBlock = tmp.getStatus().getIsBlocked();
        } else if (o instanceof UserProfileItemBean) {
            UserProfileItemBean tmp = (UserProfileItemBean) o;
            id = tmp.getUsr_id();
            userName = tmp.getUsername();
            gender = tmp.getGender();
            if (tmp.getPicture() != null) {
                picture = tmp.getPicture().getPicture();
            }
        }
        final MessageUser messageUser = new MessageUser();
        messageUser.setUsername(userName);
        messageUser.setGender(gender);
        messageUser.setPhoto(picture);
        messageUser.setUserid(id);
        final DBDao db = new DBDao(context);

        // The localized body is a placeholder that is replaced by the server's content on success.
        final MessageBean item = new MessageBean();
        item.setBody(context.getResources().getString(
                R.string.message_wink_at_someone)
                + " "
                + userName);
        item.setFromMe(1);
        item.setType(MessageTypePackExtension.TYPE.WINK.toString());
        // Subtracting the default zone's raw offset shifts the instant so the local wall clock
        // reads UTC time. Example: 18:00 local in UTC+8 becomes 10:00, formatted as
        // ...T10:00:00.000+0800.
        Date date = new Date(new Date().getTime()
                - TimeZone.getDefault().getRawOffset());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String time = f.format(date);
        item.setTime(time);
        item.setUnread(1);
        item.setMessageUser(messageUser);
        // The current millisecond count doubles as the app-side message ID and is sent to the
        // server as xmppid.
        item.setAppmessageid(System.currentTimeMillis() + "");
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("xmppid", item.getAppmessageid());
        rp.addBodyParameter("prof_id", id);
        HttpHelper msgHelper = new HttpHelper();
        msgHelper.get(29, rp, new CustomRequestCallBack(BaseApplication.getInstance()) {

            @Override
            public void onSuccess(String result) {
                ToastUtils.textToast(context, R.string.Wink_sent_out);
                WinkBean winkBean = JSON.parseObject(result, WinkBean.class);
                db.addMessageUser(messageUser);
                item.setBody(winkBean.getContent());
                db.addMessageBean(item);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // errRun is optional; the server's message is toasted only when it is not empty.
                if (errRun != null)
                    errRun.run();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(ErrorBean errorBean) {
                if (errRun != null)
                    errRun.run();
            }
        });
    }
    /**
     * 发送wink
     * @param runnable 服务器返回错误码97时执行的方法
     */
    public static void wink(final Object o, final Runnable runnable, final EventBus mEventBus) {
        // Delegates with no network-failure callback.
        wink(o, runnable, null, mEventBus);
    }

    /**
     * 发送wink
     * @param runnable 服务器返回错误码97时执行的方法
     * @param errRun 网络请求失败执行的方法，可以为null
     */
    public static void wink(final Object o, final Runnable runnable, final Runnable errRun, final EventBus mEventBus) {
        // Same flow as the Context overload, but with the application context, a block flag on the
        // user, local IDs on the message and an EventBus notification.
        String id = "";
        String userName = "";
        String gender = "";
        String picture = "";
        String isBlock = "";
        if (o instanceof UserProfileBean) {
            UserProfileBean tmp = (UserProfileBean) o;
            id = tmp.getAccount().getUsr_id();
            userName = tmp.getAccount().getUsername();
            gender = tmp.getAccount().getGender() + "";
            if (tmp.getPhoto() != null) {
                picture = tmp.getPhoto().getPicture();
            }
            isBlock = tmp.getStatus().getIsBlocked();
        } else if (o instanceof UserProfileItemBean) {
            UserProfileItemBean tmp = (UserProfileItemBean) o;
            id = tmp.getUsr_id();
            userName = tmp.getUsername();
            gender = tmp.getGender();
            if (tmp.getPicture() != null) {
                picture = tmp.getPicture().getPicture();
            }
            // The item bean's boolean maps to the string form used for UserProfileBean, true
            // giving "0" and false giving "1", which is parsed to an int below.
            if (tmp.isBlocked()) {
                isBlock = "0";
            } else
                isBlock = "1";
        }
        final MessageUser messageUser = new MessageUser();
        messageUser.setUsername(userName);
        messageUser.setGender(gender);
        // Leaves the user's photo untouched when the profile has no picture URL.
        if (picture != null) {
            messageUser.setPhoto(picture);
        }
        messageUser.setUserid(id);
        messageUser.setBlock(Integer.parseInt(isBlock));
        final DBDao db = new DBDao(BaseApplication.getInstance());

        final MessageBean item = new MessageBean();
        item.setBody(BaseApplication.getInstance().getResources().getString(
                R.string.message_wink_at_someone)
                + " "
                + userName);
        item.setFromMe(1);
        item.setType(MessageTypePackExtension.TYPE.WINK.toString());
        Date date = new Date(new Date().getTime()
                - TimeZone.getDefault().getRawOffset());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        String time = f.format(date);
        // Both the local ID and the message ID take the current largest stored message ID.
        item.setId(db.queryMaxMessageID());
        item.setMessageid(db.queryMaxMessageID() + "");
        item.setTime(time);
        item.setUnread(1);
        item.setMessageUser(messageUser);
        item.setAppmessageid(System.currentTimeMillis() + "");
        // Sends the app message ID and the target profile ID through RequestHelper instead of a
        // raw HttpHelper call.
        RequestHelper.wink(new HttpHelper(), item.getAppmessageid(), id, new CustomRequestCallBack(BaseApplication.getInstance()) {

            @Override
            public void onSuccess(String result) {
                ToastUtils.textToast(BaseApplication.getInstance(), R.string.Wink_sent_out);
                WinkBean winkBean = JSON.parseObject(result.toString(), WinkBean.class);
                db.addMessageUser(messageUser);
                item.setBody(winkBean.getContent());
                // The event is posted before the database insert, carrying the item with its
                // server content already set.
                mEventBus.post(new WinkEvent(item));

                db.addMessageBean(item);

            }
            @Override
            public void onFailure(HttpException error, String msg) {
                if(errRun != null)
                    errRun.run();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onError(ErrorBean errorBean) {
                // Error code "97" runs the caller's runnable; any other code shows the server's
                // error message, and errRun is not called on this path.
                if (errorBean.getErrcode().equals("97")) {
                    runnable.run();
                } else {
                    Toast.makeText(BaseApplication.getInstance(), errorBean.getErrmsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
