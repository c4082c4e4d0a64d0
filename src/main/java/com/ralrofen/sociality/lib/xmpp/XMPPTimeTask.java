/*
 * Connects and logs in to the XMPP server as a one-shot timer task, retrying with growing delays.
 * run holds the static isLoading lock, connects if needed and calls login. A failure in either
 * step goes to restartTimer, which schedules a fresh task until loginOutTime passes
 * loginOutTimeMax and then reports failure. A 100 ms helper timer counts elapsed time for the
 * connect and authentication durations reported to analytics. After login, initSchedule joins
 * chatrooms, syncs contacts, fetches server time and finally sends presence and registers the
 * connection, chat and ping listeners.
 */
package com.ralrofen.sociality.lib.xmpp;

import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.flurry.android.FlurryAgent;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.UserSerializeBean;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.sharedpreference.MessageContactInitPreferences;
import com.ralrofen.sociality.lib.sharedpreference.TimeSharedPreferences;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

public class XMPPTimeTask extends TimerTask {


    private Timer timer;
    /**
     * loginOutTime starts at 0 and grows by 500, so retries run after 500, 1000, 1500 and 2000 ms.
     * The failure after the 2000 ms retry exceeds this cap and ends retrying.
     */
    public final static int loginOutTimeMax = 1501;
    /**
     * A static lock, so only one task instance connects or logs in at a time.
     */
    public static Object isLoading = new Object();
    /**
     * Static, so the delay keeps growing across the chain of new tasks made by restartTimer. start
     * and a successful login reset it to 0.
     */
    public static int loginOutTime = 0;


    private double conn_time =0;
    private double authen_time=0;

    private Timer mNowTimer;
    private double mNowTime =0;// 循环读取时间;
    /**
     * Each 100 ms tick adds 0.1, so mNowTime approximates seconds since the helper timer started,
     * e.g. 23 ticks give 2.3.
     */
    private TimerTask mNowTask =new TimerTask() {
        @Override
        public void run() {
            mNowTime +=0.1;
        }
    };
    /**
     * 1 连接xmpp +2 登录xmpp
     */
    @Override
    public void run() {
        synchronized (isLoading) {

            if (!XMPPManager.getInstance().getConnection().isConnected()) {

                // 定义获取时间的定时器
                mNowTimer = new Timer();
                // The helper timer runs only when a connect is needed. If the connection is
                // already up, mNowTime stays 0 and the measured authentication time is 0.
                mNowTimer.schedule(mNowTask, 100, 100);
                // conn_time first holds the start reading and is replaced by the elapsed
                // difference once connect returns or throws.
                conn_time = mNowTime;
                // 连接次数+1
                BaseApplication.conn_attempt_times++;
                try {
                    // This timed event is ended in login after a successful authentication.
                    FlurryAgent.logEvent("DurationMessagePageConnect",true);
                    XMPPManager.getInstance().connect();
                    conn_time =mNowTime - conn_time;
                } catch (Exception e) {
                    e.printStackTrace();
                    FlurryAgent.onError("MessagePageConnectFalied", "connection error", e);
                    conn_time =mNowTime - conn_time;
                    // Returning skips login, because there is no connection to authenticate.
                    restartTimer();
                    return;
                }

            }

            // login is called even when already connected, because it checks authentication
            // itself.
            login();

        }
    }


    /**
     * 启动定时器
     */
    public void start() {
        // A TimerTask can be scheduled only once, so start must be called on a fresh instance.
        // Resetting loginOutTime makes the first run immediate and restarts the retry delays.
        timer = new Timer();
        loginOutTime = 0;
        timer.schedule(this, loginOutTime);
    }


    /**
     * 重启定时器
     */
    private void restartTimer() {
        if (loginOutTime <= loginOutTimeMax) {
            XMPPManager.getInstance().closeConnection();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // This task cancels itself. The retry uses a new XMPPTimeTask because a scheduled
            // TimerTask cannot be scheduled again.
            cancel();
            if (mNowTimer != null) {
                mNowTimer.cancel();
            }
            mNowTask.cancel();
            timer = new Timer();
            loginOutTime += 500;
            // The new Timer is stored in this instance's field, so the new task's own timer field
            // stays null; the null checks above cover that.
            timer.schedule(new XMPPTimeTask(), loginOutTime);
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            cancel();


            // After the last retry, a failed attempt is reported with the accumulated timings and
            // counts. The counters are then reset.
            BaseApplication.ReportIMLinkAnalysis(conn_time,BaseApplication.conn_attempt_times,
                    authen_time,BaseApplication.authen_attempt_times,"false");
            BaseApplication.authen_attempt_times=0;
            BaseApplication.conn_attempt_times=0;

            if (mNowTimer != null) {
                mNowTimer.cancel();
            }
            mNowTask.cancel();
        }

    }


    /**
     * 登录操作
     */
    private void login() {
        try {
            // authen_time holds the start reading until it is replaced by the elapsed time on
            // success or on an exception.
            authen_time= mNowTime;
            if (!XMPPManager.getInstance().getConnection().isAuthenticated()) {

                BaseApplication.authen_attempt_times++;

                // Without a username or session id, the helper timer stops and nothing is retried
                // or reported.
                if (isAuthen()) {
                    // The JID is the cached username plus XMPPManager.JID. The password is the
                    // session id without its first character, and the resource is "mobile".
                    XMPPManager.getInstance().getConnection().login(CacheUtils.getInstance().getUserBean().getUsername() + XMPPManager.JID, CacheUtils.getInstance().getUserBean().getSession_id().substring(1, CacheUtils.getInstance().getUserBean().getSession_id().length()),"mobile");
                    SessionIQ s=new SessionIQ();
                    s.setFrom(XMPPManager.getJIDName(CacheUtils.getInstance().getUserBean().getUsername()));
                    XMPPManager.getInstance().getConnection().sendPacket(s);
                    authen_time=mNowTime- authen_time;

                    FlurryAgent.endTimedEvent("DurationMessagePageConnect");

                    // A successful login resets the retry delay, so a later failure starts again
                    // at 500 ms.
                    loginOutTime = 0;

                    BaseApplication.ReportIMLinkAnalysis(conn_time,BaseApplication.conn_attempt_times,
                            authen_time,BaseApplication.authen_attempt_times,"true");

                    BaseApplication.authen_attempt_times=0;
                    BaseApplication.conn_attempt_times=0;

                    if (mNowTimer != null) {
                        mNowTimer.cancel();
                    }
                    mNowTask.cancel();


                    initSchedule();


                } else {
                    if (mNowTimer != null) {
                        mNowTimer.cancel();
                    }
                    mNowTask.cancel();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
            FlurryAgent.onError("MessagePageConnectFalied", "login connection error", e);
            authen_time=mNowTime- authen_time;
            // Failures from login or from sending the session packet retry through restartTimer.
            // Errors inside the contact and time requests are caught in those methods.
            restartTimer();
        }
    }


    /**
     * 登录验证
     */
    private boolean isAuthen(){
        // Both the cached username and the session id must be non-empty.
        if ( TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getUsername()) || TextUtils.isEmpty(CacheUtils.getInstance().getUserBean().getSession_id())) {
            return false;
        }

        return true;
    }


    /**
     * These steps run in order on the timer thread. Presence is sent only after the synchronous
     * contact and server-time requests return or time out.
     */
    private void initSchedule() {
        joinChatroom();
        getContact(true);
        getOfflineMessage();
        getServerTime();
        init();
    }


    /**
     * init
     */
    private void init() {
        try {
            Presence presence = new Presence(Presence.Type.available);
            XMPPManager.getInstance().getConnection().sendPacket(presence);
            // Registering the shared listener makes a later close start a new XMPPTimeTask.
            XMPPManager.getInstance().getConnection().addConnectionListener(XMPPReconnectionListener.getConnectionListener());
            ChatManager chatmanager = XMPPManager.getInstance().getConnection().getChatManager();
            chatmanager.addChatListener(XMPPManager.getInstance().new ChatManagerListenerPublicImpl());
            PingManager manager = PingManager.getInstanceFor(XMPPManager.getInstance().getConnection());
            manager.setPingIntervall(20);
            PingFailedListener pingFailedListener = new PingFailedListener() {

                @Override
                public void pingFailed() {
                    // A failed ping retries through this instance, still limited by the shared
                    // loginOutTime cap.
                    restartTimer();
                }

            };
            manager = PingManager.getInstanceFor(XMPPManager.getInstance().getConnection());
            manager.registerPingFailedListener(pingFailedListener);
            XMPPManager.getInstance().setPingFailedListener(pingFailedListener);
        } catch (Exception e) {
            // 上线失败
            e.printStackTrace();
        }
    }

    /**
     * 加入聊天室
     */
    private void joinChatroom() {
        XMPPManager.notifyChatroomJoinListener();
    }


    /**
     * With iSAgain true, the saved resume message id and the stored message users are cleared, so
     * the request starts from an empty id. The request is sent only while the init preference is
     * unset. A successful reply sets that preference, so later calls skip the request.
     */
    public static void getContact(Boolean iSAgain){
        DBDao db = new DBDao(BaseApplication
                .getInstance());
        try {
            String UserId = CacheUtils.getInstance().getUserBean().getUsr_id();
            String MessageID = ACache.get(BaseApplication.mContext, UserId).getAsString("ACACHE_KEY_Contact_MessageID");
            if (iSAgain) {
                ACache.get(BaseApplication.mContext, UserId).put("ACACHE_KEY_Contact_MessageID", "");
                db.DeleteMessUser();
                MessageID="";
            }
            if (!MessageContactInitPreferences.fetch(BaseApplication.getInstance())) {
                ContactSendIQ packet = new ContactSendIQ(MessageID);
                // Filtering on this packet's id and IQ type collects only the reply to this
                // request.
                PacketFilter filter = new AndFilter(
                        new PacketIDFilter(packet.getPacketID()),
                        new PacketTypeFilter(IQ.class));
                PacketCollector collector = XMPPManager.getInstance().getConnection()
                        .createPacketCollector(filter);

                ContactBeanIQ result;
                try {
                    XMPPManager.getInstance().getConnection().sendPacket(packet);
                    // This sets the global reply timeout to 15000 ms, which getServerTime's wait
                    // also uses afterwards.
                    SmackConfiguration.setPacketReplyTimeout(15000);
                    result = (ContactBeanIQ) collector
                            .nextResult(SmackConfiguration.getPacketReplyTimeout());
                } finally {
                    // The collector is cancelled in finally, so it is removed even if the send or
                    // the wait throws.
                    collector.cancel();
                }

                // A null result means no reply arrived within the timeout.
                if (result != null && result.getType() != IQ.Type.ERROR) {
                    for (int i = 0; i < result.getList().size(); i++) {
                        MessageBean messageBean = (MessageBean) result.getList().get(i);
                        db.addMessageUser(messageBean.getMessageUser());
                        MessageBean mesbean= db.queryUserFirstMessage(messageBean.getMessageUser()
                                .getUserid());
                        // A contact's stored first message is replaced only when none exists or
                        // its message id differs. The replacement is marked as shown.
                        if(mesbean == null || !mesbean.getMessageid().equals(messageBean.getMessageid())) {
                            db.deleteMessageByID(messageBean.getMessageUser()
                                    .getUserid());
                            messageBean.setIsShow(1);
                            db.addMessageBean(messageBean);
                        }
                        // The last item's message id is saved as the resume point passed to the
                        // next ContactSendIQ.
                        if (i == result.getList().size() - 1)
                            ACache.get(BaseApplication.mContext, UserId).put("ACACHE_KEY_Contact_MessageID", messageBean.getMessageid());
                    }
                    collector.cancel();
                    MessageContactInitPreferences.store(BaseApplication.getInstance());
                    XMPPManager.getInstance().notifyMessageViewChange();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
    /**
     * 获取离线消息
     */
    private void getOfflineMessage() {

    }

    /**
     * 获取服务器时间
     */
    private void getServerTime(){

        // Asks the server for its time over the same send-and-collect pattern. It stores the UTC
        // value and the zone offset only when both are present; errors are printed and ignored.
        try {
            TimeSendIQ t=new TimeSendIQ();
            // The from address is built from the name in UserSerializeBean, not from the
            // CacheUtils user used elsewhere.
            t.setFrom(XMPPManager.getJIDName(UserSerializeBean.userBean.getUserName()));
            PacketFilter filter=new AndFilter(new PacketIDFilter(t.getPacketID()),new PacketTypeFilter(IQ.class));
            PacketCollector collector=XMPPManager.getInstance().getConnection().createPacketCollector(filter);
            XMPPManager.getInstance().getConnection().sendPacket(t);
            TimeIQ result;
            try {
                result=(TimeIQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            } finally {
                collector.cancel();
            }
            if(result!=null&&result.getUtc()!=null&&result.getTzo()!=null) {
                TimeSharedPreferences.store(BaseApplication.getInstance(), result.getUtc(), result.getTzo());
            }
            collector.cancel();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
