package com.ralrofen.sociality.lib.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.event.NotificationServiceEvent;
import com.ralrofen.sociality.lib.utils.EventUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.ping.PingFailedListener;

/**
 * Holds the one XMPP connection of the app, reused across reconnects, and hands incoming chat
 * messages to the database, the open screens and the notification bar. The system property
 * {@code pelnomex.xmpp} (host:port) points the connection at another server, without TLS.
 */
public class XMPPManager {

    public static final String XMPP_HOST = "im.pelnomex.com";
    public static final int XMPP_PORT = 5222;
    public static final String SERVICE_NAME = "pelnomex.com";
    /** Appended to a user name to make its JID. */
    public static final String JID = "@" + SERVICE_NAME;

    /** Chats that already have the incoming-message listener. */
    public static List<Chat> chats = new ArrayList<>();

    private static XMPPManager mInstance = new XMPPManager();

    private XMPPConnection connection;
    private PingFailedListener pingFailedListener;
    private MessageViewChange messageViewChange;
    private Map<String, MessageChatViewChange> messageChatViewChanges = new HashMap<>();
    private List<MessageBlockUser> messageBlockUsers = new ArrayList<>();

    public static XMPPManager getInstance() {
        return mInstance;
    }

    public static String getJIDName(String username) {
        return username + JID;
    }

    public synchronized XMPPConnection getConnection() {
        if (connection == null) {
            ConnectionConfiguration config;
            String server = System.getProperty("pelnomex.xmpp");
            if (server == null) {
                config = new ConnectionConfiguration(XMPP_HOST, XMPP_PORT, SERVICE_NAME);
            } else {
                int colon = server.lastIndexOf(':');
                config = new ConnectionConfiguration(server.substring(0, colon),
                        Integer.parseInt(server.substring(colon + 1)), SERVICE_NAME);
                config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            }
            config.setSASLAuthenticationEnabled(true);
            // XMPPTimeTask does the reconnecting, and announces the presence once it has logged in.
            config.setReconnectionAllowed(false);
            config.setSendPresence(false);
            SASLAuthentication.supportSASLMechanism("PLAIN", 0);
            ProviderManager providers = ProviderManager.getInstance();
            providers.addIQProvider(ContactSendIQ.ELEMENT, ContactSendIQ.NAMESPACE, new ContactProvider());
            providers.addIQProvider(TimeIQ.ELEMENT, TimeIQ.NAMESPACE, new TimeIQ.Provider());
            providers.addExtensionProvider(MessageTypePackExtension.ELEMENT, ValueExtension.NAMESPACE,
                    new ValueExtension.Provider(MessageTypePackExtension.class));
            providers.addExtensionProvider(SenderIDExtension.ELEMENT, ValueExtension.NAMESPACE,
                    new ValueExtension.Provider(SenderIDExtension.class));
            providers.addExtensionProvider(ReceiverIDExtension.ELEMENT, ValueExtension.NAMESPACE,
                    new ValueExtension.Provider(ReceiverIDExtension.class));
            connection = new XMPPConnection(config);
        }
        return connection;
    }

    public void connect() throws XMPPException {
        getConnection().connect();
    }

    /**
     * Starts connecting and logging in unless the connection is already logged in.
     */
    public void login() {
        if (!checkLoggedIn()) {
            new XMPPTimeTask().start();
        }
    }

    /**
     * True when connected; otherwise starts a login and returns false.
     */
    public boolean checkConnect() {
        if (getConnection().isConnected()) {
            return true;
        }
        login();
        return false;
    }

    /**
     * True when connected and logged in; otherwise starts a login and returns false.
     */
    public boolean checkToConnect() {
        if (checkLoggedIn()) {
            return true;
        }
        login();
        return false;
    }

    private boolean checkLoggedIn() {
        return getConnection().isConnected() && getConnection().isAuthenticated();
    }

    /**
     * Disconnects without the reconnection listener hearing it; the ping watch ends with the
     * connection.
     */
    public synchronized void closeConnection() {
        if (connection != null) {
            connection.removeConnectionListener(XMPPReconnectionListener.getConnectionListener());
            connection.disconnect();
        }
    }

    /**
     * Keeps the ping listener registered at the last login.
     */
    public void setPingFailedListener(PingFailedListener pingFailedListener) {
        this.pingFailedListener = pingFailedListener;
    }

    /**
     * No screen of the app joins a chat room, so there is nothing to tell.
     */
    public static void notifyChatroomJoinListener() {
    }

    public void setMessageViewChange(MessageViewChange messageViewChange) {
        this.messageViewChange = messageViewChange;
    }

    /**
     * Tells the conversation list, on the main thread, that the stored conversations changed.
     */
    public void notifyMessageViewChange() {
        final MessageViewChange listener = messageViewChange;
        if (listener != null) {
            BaseApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.notifyChange();
                }
            });
        }
    }

    public void addMessageChatViewChange(String userId, MessageChatViewChange listener) {
        messageChatViewChanges.put(userId, listener);
    }

    public void removeMessageChatViewChange(String userId) {
        messageChatViewChanges.remove(userId);
    }

    public void addMessageBlockUsersList(MessageBlockUser listener) {
        messageBlockUsers.add(listener);
    }

    public void removeMessageBlockUsersList(MessageBlockUser listener) {
        messageBlockUsers.remove(listener);
    }

    /**
     * Removes a notification: type 0 is a user's messages (id = user id), type 1 the album
     * requests (id 0).
     */
    public static void cancelNotification(int id, int type) {
        NotificationManager manager = (NotificationManager) BaseApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(type == 0 ? null : String.valueOf(type), id);
    }

    /**
     * Stores a received message under its sender, updates the open screens and, unless the
     * sender's chat is on screen, shows a notification that opens that chat.
     */
    private void receiveMessage(Message message) {
        SenderIDExtension senderID = (SenderIDExtension) message.getExtension(SenderIDExtension.ELEMENT,
                ValueExtension.NAMESPACE);
        if (message.getType() == Message.Type.error || message.getBody() == null || senderID == null) {
            return;
        }
        MessageTypePackExtension typeExtension = (MessageTypePackExtension) message.getExtension(
                MessageTypePackExtension.ELEMENT, ValueExtension.NAMESPACE);
        String type = typeExtension == null ? MessageTypePackExtension.TYPE.CHAT.toString() : typeExtension.getValue();
        Context context = BaseApplication.getInstance();
        DBDao db = new DBDao(context);
        int userId = Integer.parseInt(senderID.getValue());
        // Same clock as messages sent from MessageChatActivity.
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .format(new Date(new Date().getTime() - TimeZone.getDefault().getRawOffset()));

        MessageUser user = db.getMessageUser(userId);
        if (user == null) {
            user = new MessageUser();
            user.setUserid(userId);
            user.setUsername(StringUtils.parseName(message.getFrom()));
            db.addMessageUser(user);
        }
        user.setBody(message.getBody());
        user.setTime(time);
        user.setIs_from_me("0");
        db.updateMessageUser(user);

        final MessageBean messageBean = new MessageBean();
        messageBean.setBody(message.getBody());
        messageBean.setType(type);
        messageBean.setTime(time);
        messageBean.setFromMe(0);
        messageBean.setUnread(1);
        messageBean.setAppmessageid(message.getPacketID());
        messageBean.setMsgid(message.getPacketID());
        messageBean.setMessageUser(user);
        messageBean.setMessageid("" + db.queryMaxMessageID());
        messageBean.setId(db.queryMaxMessageID());
        db.addMessageBean(messageBean);

        final MessageChatViewChange chatView = messageChatViewChanges.get("" + userId);
        if (chatView != null) {
            BaseApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    chatView.notifyChange(messageBean);
                }
            });
        }
        notifyMessageViewChange();

        Integer current = XMPPState.getCurrentUserID();
        if (BaseApplication.isApplicationBroughtToBackground() || current == null || current != userId) {
            boolean albumRequest = MessageTypePackExtension.TYPE.ALBUM_REQUEST.toString().equals(type);
            Intent intent = new Intent(context, CorePageManager.getInstance().getPageByName("MessageChat"));
            intent.putExtra("messageUser", user);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.icon_push)
                    .setContentTitle(user.getUsername())
                    .setContentText(message.getBody())
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, userId, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(albumRequest ? "1" : null, albumRequest ? 0 : userId, notification);
            // Main asks for the side menu's counts again.
            EventUtils.post(new NotificationServiceEvent());
        }
    }

    /**
     * Gives every chat, opened here or by the other side, the listener that receives its
     * messages; each chat gets it once however many of these are registered.
     */
    public class ChatManagerListenerPublicImpl implements ChatManagerListener {
        @Override
        public void chatCreated(Chat chat, boolean createdLocally) {
            synchronized (chats) {
                if (chats.contains(chat)) {
                    return;
                }
                chats.add(chat);
            }
            chat.addMessageListener(new MessageListener() {
                @Override
                public void processMessage(Chat chat, Message message) {
                    receiveMessage(message);
                }
            });
        }
    }

    /** The conversation list, told when stored conversations change. */
    public interface MessageViewChange {
        void notifyChange();
    }

    /** An open chat screen, given each message received from its user. */
    public interface MessageChatViewChange {
        void notifyChange(MessageBean messageBean);
    }

    /** A screen that shows whether a user is blocked. */
    public interface MessageBlockUser {
        void notifyChange(String userId, String block);
    }
}
