/*
 * Reacts to a closed XMPP connection through one shared static instance. A normal close, or an
 * error other than a stream conflict, closes the manager's connection and starts a new
 * XMPPTimeTask to reconnect. A conflict error posts work to the application handler instead. That
 * work tears down the connection, clears chats, flags the cached user as conflicted and opens the
 * Splash page. The reconnect progress callbacks do nothing.
 */
package com.ralrofen.sociality.lib.xmpp;

import android.app.Activity;
import android.content.Intent;

import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;

import org.jivesoftware.smack.ConnectionListener;

public class XMPPReconnectionListener implements ConnectionListener {
    /**
     * XMPPTimeTask.init registers this single instance on the connection after each login.
     */
    private static XMPPReconnectionListener connectionListener = new XMPPReconnectionListener();


    public static XMPPReconnectionListener getConnectionListener() {
        return connectionListener;
    }

    public static void setConnectionListener(XMPPReconnectionListener connectionListener) {
        XMPPReconnectionListener.connectionListener = connectionListener;
    }

    @Override
    public void connectionClosed() {
        XMPPManager.getInstance().closeConnection();
        XMPPTimeTask xmppTimeTask=new XMPPTimeTask();
        xmppTimeTask.start();
    }


    @Override
    public void connectionClosedOnError(Exception e) {
        // Only an exact match of the exception message counts as a conflict.
        boolean error="stream:error (conflict)".equals(e.getMessage());
        if (!error) {
            XMPPManager.getInstance().closeConnection();
            // Unlike connectionClosed, this path also clears the open chats before the new
            // connect-and-login task starts.
            XMPPManager.chats.clear();
            XMPPTimeTask xmppTimeTask=new XMPPTimeTask();
            xmppTimeTask.start();
        }
        else{
            // 账号在别处登录，回到启动页
            BaseApplication.getHandler().post(new Runnable(){
                @Override
                public void run() {
                    System.out.println("it is me  connectionClosedOnError!");
                    XMPPManager.getInstance().closeConnection();
                    Class<?> activity=CorePageManager.getInstance().getPageByName("Splash");
                    XMPPManager.getInstance().closeConnection();
                    XMPPManager.chats.clear();
                    CacheUtils.getInstance().getUserBean().setConflict(true);
                    Intent intent = new Intent(BaseApplication.getInstance(), activity);
                    // NEW_TASK is needed because the activity is started from the application
                    // context. CLEAR_TOP removes activities above Splash if Splash is already in
                    // the stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    BaseApplication.getInstance().getApplicationContext().startActivity(intent);
                    Activity currentActivity = BaseApplication.getInstance()
                            .currentActivity();
                    // No activity may be tracked, so the finish is guarded.
                    if (currentActivity != null)
                        currentActivity.finish();
                }
            });


        }
    }

    @Override
    public void reconnectingIn(int seconds) {

    }

    @Override
    public void reconnectionFailed(Exception e) {

    }

    @Override
    public void reconnectionSuccessful() {

    }
}
