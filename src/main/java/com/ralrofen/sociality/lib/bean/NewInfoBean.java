package com.ralrofen.sociality.lib.bean;

import com.alibaba.fastjson.JSON;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.event.NoticeEvent;
import com.ralrofen.sociality.lib.event.RedPointServiceEvent;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.EventUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts of new things for the current user (private album requests, likes, messages), as the
 * server's notice refresh returns them. The app keeps one in BaseApplication.cache_noticeBean.
 */
public class NewInfoBean {

    private static List<NewInfoListener> messagesListeners = new ArrayList<NewInfoListener>();

    private int requested_private_album_count;
    private int interested_count;
    private int message_count;

    /**
     * Told of the count of new messages after a refresh that found some.
     */
    public interface NewInfoListener {
        void newInfoListener(int newCount);
    }

    public static NewInfoBean getInstance() {
        return BaseApplication.getInstance().cache_noticeBean;
    }

    public static void addMessagesListener(NewInfoListener listener) {
        messagesListeners.add(listener);
    }

    public static void removeMessagesListener(NewInfoListener listener) {
        messagesListeners.remove(listener);
    }

    /**
     * Fetches the counts from the server in the background, then stores them, tells the message
     * listeners and posts a NoticeEvent and, with the side menu's counts of the same answer, a
     * RedPointServiceEvent on the main thread.
     */
    public void refreshNewInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = RequestHelper.refreshNotice(new HttpHelper());
                if (result == null || result.contains("errcode")) {
                    return;
                }
                final NewInfoBean bean = JSON.parseObject(result, NewInfoBean.class);
                final RedPointServiceEvent redPoint = new RedPointServiceEvent();
                redPoint.type = 1;
                redPoint.redPointBean = JSON.parseObject(result, RedPointServiceEvent.RedPointBean.class);
                BaseApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        requested_private_album_count = bean.requested_private_album_count;
                        interested_count = bean.interested_count;
                        message_count = bean.message_count;
                        if (message_count > 0) {
                            for (NewInfoListener listener : new ArrayList<NewInfoListener>(messagesListeners)) {
                                listener.newInfoListener(message_count);
                            }
                        }
                        EventUtils.post(new NoticeEvent());
                        EventUtils.post(redPoint);
                    }
                });
            }
        }).start();
    }

    public int getRequested_private_album_count() {
        return requested_private_album_count;
    }

    public void setRequested_private_album_count(int requested_private_album_count) {
        this.requested_private_album_count = requested_private_album_count;
    }

    public void reducePrivateAlbumCount() {
        if (requested_private_album_count > 0) {
            requested_private_album_count--;
        }
    }

    public void reduceRequested_private_album_count() {
        reducePrivateAlbumCount();
    }

    public void enhanceRequested_private_album_count() {
        requested_private_album_count++;
    }

    public void setInterested_count(int interested_count) {
        this.interested_count = interested_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }
}
