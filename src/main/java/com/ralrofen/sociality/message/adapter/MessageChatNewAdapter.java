/*
 * Feeds a chat ListView by sorting each MessageBean into one of fifteen row types, by direction
 * and message type, and handing the row to the matching builder class in getView. Every builder
 * gets the same showTimeMap, which MsgPubilcClass.calculateShowTimeItem rebuilds from the whole
 * list each time the list changes through the adapter. The adapter keeps the caller's List object
 * itself, so add and addAll also change the caller's list. None of the mutators calls
 * notifyDataSetChanged, so the owner must call it after changing the data.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.utils.MessageUtils;
import com.ralrofen.sociality.lib.xmpp.MessageTypePackExtension;
import com.ralrofen.sociality.message.activity.MessageChatActivity;

import java.util.HashMap;
import java.util.List;

/*
 *	BaseAdapter getViewTypeCount()为类型数
 	这个必须重写，因为在使用ListView展示多条目的时候会对convertView这个参数
 	进行回收利用，会出现问题，如第一个条目加载的是type0，做完回收后被另一类型的条目所使用会造成混乱。
 */

public class MessageChatNewAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same List object the constructor received, not a copy; getColl hands it out and setColl
     * replaces it.
     */
    private List<MessageBean> listBean;
    /**
     * Passed to every row builder and to each HeadOnClickListener built in getView.
     */
    private MessageUser userInfo;
    public static int mNum = 0;
    /**
     * Only the sent-text builder (type 0) receives this callback.
     */
    private MessageChatActivity.MessageChatResend resend;
    private LayoutInflater mInflater;
    /**
     * Integer-keyed flags that the row builders look up by message id to decide whether a row
     * shows its send time; the empty map made here is replaced in the constructor.
     */
    private HashMap<Integer, Boolean> showTimeMap = new HashMap<Integer, Boolean>();

    public MessageChatNewAdapter(Context context, List<MessageBean> bean,
                                 MessageUser userInfo, MessageChatActivity.MessageChatResend resend) {
        this.context = context;
        this.listBean = bean;
        this.userInfo = userInfo;
        this.resend = resend;
        mInflater = LayoutInflater.from(context);
        // Built before the first getView so rows can read it straight away.
        showTimeMap = MsgPubilcClass.calculateShowTimeItem(bean);
    }

    public int getCount() {
        return listBean.size();
    }

    public Object getItem(int position) {
        return listBean.get(position);
    }

    /**
     * Ids are just positions, so they are not stable: addHistoryAll shifts every existing row down
     * by the number of messages inserted.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must return a value from 0 to getViewTypeCount() - 1, because ListView keeps a separate pool
     * of recycled rows for each value.
     */
    public int getItemViewType(int position) {
        // 消息Bean类，改类中定义消息打印在左面还是右面
        MessageBean entity = listBean.get(position);
        int viewType;
        // 0 消息发送的文本消息
        // 1 消息接收的文本消息
        // 2 消息接收的邮件消息
        // 3 消息接收的wink消息
        // 4 消息发送的wink消息
//		5 未知类型的消息
        if (entity.getIsFromMe()) {
            // Outgoing branch: explicit types are checked first, then the body content. Type
            // strings are compared as constant.equals(type), so a null type just falls through to
            // the content checks.
            if (MessageTypePackExtension.TYPE.WINK.toString().equals(entity.getType())) {
                viewType = 4;
            } else if (MessageTypePackExtension.TYPE.EMAIL.toString().equals(entity.getType())) {
                viewType = 13;
            } else if (MessageTypePackExtension.TYPE.MATCH_SUCCESS.toString().equals(entity.getType())) {
                // match success
                viewType = 12;
            } else if (MessageTypePackExtension.TYPE.ALBUM_ACCEPT.toString().equals(entity.getType())
                    || MessageTypePackExtension.TYPE.ALBUM_REQUEST.toString().equals(entity.getType())) {
                // album accept / request
                viewType = 14;
            } else {
                if (MessageUtils.isMessageImg(entity)) {
                    viewType = 8;
                } else if (MessageUtils.isMessageHtml(entity)) {
                    viewType = 9;
                } else {
                    String lastChar;
                    // An empty body gives "" here, which avoids calling substring with a start
                    // index of -1; such a message ends at type 0.
                    if (entity.getBody().length() > 0) {
                        lastChar = entity.getBody().substring(entity.getBody().length() - 1, entity.getBody().length());
                    } else {
                        lastChar = "";
                    }
                    // Uses the message's own user, not the adapter's userInfo. Example: an
                    // outgoing plain message from "LiveSupport" whose body is "ok&" gets 13, the
                    // same row as an outgoing email, while "ok" gets 0.
                    if ("LiveSupport".equals(entity.getMessageUser().getUsername())
                            && (lastChar.equals("&") || lastChar.equals("*"))) {
                        viewType = 13;
                    } else {
                        viewType = 0;
                    }
                }
            }
        } else {
            // Incoming branch: image and HTML detection only applies to CHAT and SYSINFO, so
            // incoming album or match messages are never checked for images.
            if (MessageTypePackExtension.TYPE.EMAIL.toString().equals(entity.getType())) {
                viewType = 2;
            } else if (MessageTypePackExtension.TYPE.WINK.toString().equals(entity.getType())) {
                viewType = 3;
            } else if (MessageTypePackExtension.TYPE.CHAT.toString().equals(entity.getType())
                    || MessageTypePackExtension.TYPE.SYSINFO.toString().equals(entity.getType())) {
                if (MessageUtils.isMessageImg(entity)) {
                    viewType = 6;
                } else if (MessageUtils.isMessageHtml(entity)) {
                    viewType = 7;
                } else {
                    viewType = 1;
                }
            } else {
                if (MessageTypePackExtension.TYPE.ALBUM_REQUEST.toString().equals(entity.getType())) {
                    viewType = 10;
                } else if (MessageTypePackExtension.TYPE.ALBUM_ACCEPT.toString().equals(entity.getType())) {
                    viewType = 11;
                } else if (MessageTypePackExtension.TYPE.MATCH_SUCCESS.toString().equals(entity.getType())) {
                    // The same value as in the outgoing branch, so match messages in both
                    // directions share one builder.
                    viewType = 12;
                } else {
                    // Any incoming type not listed, including a null type, ends here at 5.
                    viewType = 5;
                }
            }
        }
        return viewType;
    }

    /**
     * Must stay one more than the largest value getItemViewType returns (14); adding a new row
     * type means raising this number too.
     */
    public int getViewTypeCount() {
        return 15;// 要在展示多种view时，必须的，如列表上既有左又有右的view
    }// BaseAdapter 就是MessageType数量

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageBean messageBean = listBean.get(position);
        // Built on every call for the current message with false as its last argument; types 4, 9,
        // 10, 12 and 14 call get() with no listener at all.
        MsgPubilcClass.HeadOnClickListener HeadClick = new MsgPubilcClass.HeadOnClickListener(messageBean, context,
                userInfo, false);
        int type = getItemViewType(position);
        switch (type) {
            // Outgoing text rows get the resend callback instead of a header listener.
            case 0:
                // 发送的聊天类型
                convertView = new MessageSentAdapter(context, mInflater, position,
                        convertView, parent, messageBean, showTimeMap, userInfo).get(resend);
                break;
            case 1:
                // 接收聊天类型
                convertView = new MessageRevChatAdapter(context, mInflater, position,
                        convertView, parent, messageBean, showTimeMap, userInfo).get(HeadClick);
                break;
            case 2:
                // 邮件类型
                convertView = new MessageRevMailAdapter(context, mInflater, position,
                        convertView, parent, messageBean, showTimeMap, userInfo).get(HeadClick);
                break;
            case 3:
                // 接收到wink
                convertView = new MessageRevWinkAdapter(context, mInflater, position,
                        convertView, parent, messageBean, showTimeMap, userInfo).get(HeadClick);
                break;
            case 4:
                // 发送wink
                convertView = new MessageMeSentWinkAdapter(context, mInflater, position,
                        convertView, parent, messageBean, showTimeMap, userInfo).get();
                break;
            case 5:
                // 未知类型
                convertView = new MessageUnKnowTypeAdapter(context, mInflater, position,
                        convertView, parent, messageBean, showTimeMap, userInfo).get(HeadClick);

                break;
            case 6:
                // 收到bu图片
                convertView = new MessageRevImageAdapter(context, mInflater, position,
                        convertView, parent, messageBean, showTimeMap, userInfo).get(HeadClick);
                break;
            case 7:
                // 接收的html消息
                convertView = new MessageRevHtmlAdapter(context, mInflater, position, convertView,
                        parent, messageBean, showTimeMap, userInfo).get(HeadClick);
                break;
            case 8:
                // 发送的bu图片
                convertView = new MessageSentImageAdapter(context, mInflater, position,
                        convertView, parent, messageBean, showTimeMap, userInfo).get(HeadClick);
                break;
            case 9:
                // 发送的html消息
                convertView = new MessageSentHtmlAdapter(context, mInflater, position,
                        convertView, parent, messageBean, showTimeMap, userInfo).get();
                break;
            case 10:
                convertView = new MessageRevRequestAlbumAdapter(context, mInflater, position,
                        convertView, parent, messageBean, showTimeMap, userInfo).get();
                break;
            // The only case that builds its listener with true; every other listener-taking case
            // uses HeadClick.
            case 11:
                // 收到接受相册消息
                MsgPubilcClass.HeadOnClickListener albumHeadClick = new MsgPubilcClass.HeadOnClickListener(messageBean, context,
                        userInfo, true);
                convertView = new MessageRevAlbumAdapter(context, mInflater, position,
                        convertView, parent, messageBean, showTimeMap, userInfo).get(albumHeadClick);
                break;
            case 12:
                convertView = new MessageMatchSuccessAdapter(context, mInflater, position,
                        convertView, parent, messageBean, showTimeMap, userInfo).get();
                break;
            // Shared by outgoing emails and by LiveSupport messages whose body ends in "&" or "*".
            case 13:
                convertView = new MessageSendMailAdapter(context, mInflater, position,
                        convertView, parent, messageBean, showTimeMap, userInfo).get(HeadClick);
                break;
            case 14:
                // 发送相册消息
                convertView = new MessageMeSentAlbumAdapter(context, mInflater, position,
                        convertView, parent, messageBean, showTimeMap, userInfo).get();
                break;
        }
        return convertView;

    }

    /**
     * Appends at the end, then rebuilds the map over the full list, so each call costs time in
     * proportion to the list length.
     */
    public void add(MessageBean msg) {
        listBean.add(msg);
        showTimeMap = MsgPubilcClass.calculateShowTimeItem(listBean);
    }

    /**
     * Older messages go in at index 0, above the current rows. The map is rebuilt from the whole
     * list.
     */
    public void addHistoryAll(int position, List<MessageBean> msgs) {
        listBean.addAll(0, msgs);
        showTimeMap = MsgPubilcClass.calculateShowTimeItem(listBean);
    }

    public void addAll(List<MessageBean> msgs) {
        // The map is rebuilt from the whole list after the append.
        listBean.addAll(msgs);
        showTimeMap = MsgPubilcClass.calculateShowTimeItem(listBean);
    }

    /**
     * Returns the live list; changing it directly leaves showTimeMap out of date until add,
     * addAll, addHistoryAll or setColl runs.
     */
    public List<MessageBean> getColl() {
        return listBean;
    }

    public void setColl(List<MessageBean> coll) {
        // Swaps the list and recomputes showTimeMap for the new list's ids.
        listBean = coll;
        showTimeMap = MsgPubilcClass.calculateShowTimeItem(listBean);
    }
}
