/*
 * Binds one conversation's list of MessageBean objects to list rows, choosing one of 13 row
 * layouts for each message by its direction and message type. getItemViewType classifies each
 * message. getView then reuses or inflates the matching layout and holder, shows or hides the time
 * label from showTimeMap, and fills in the avatar, time, body and per-type controls.
 * calculateShowTimeItem fills showTimeMap, keyed by message id, so a time label appears only when
 * a message is more than five minutes after the last shown time on its own side and on the other
 * side; add, addAll and addHistoryAll change the list and that map together. Sent text rows show
 * send-failure tips and a retry button wired to the chat screen's resend callback, and
 * album-request rows send accept or reject requests over HTTP and write the result back to the
 * local database.
 */
package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.NewInfoBean;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.db.DBDao;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.UserBaseInfoManager;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.HtmlEncode;
import com.ralrofen.sociality.lib.utils.MessageUtils;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.lib.xmpp.MessageTypePackExtension;
import com.ralrofen.sociality.message.R;
import com.ralrofen.sociality.message.activity.MessageChatActivity;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for a conversation with a single peer held in userInfo: every received row uses the
 * peer's gender and photo for its avatar, while rows sent by me use the signed-in user's header.
 */
public class MessageChatAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference: add, addAll and addHistoryAll change the caller's list, and
     * getColl returns this same object.
     */
    private List<MessageBean> listBean;
    private MessageUser userInfo;
    /**
     * Maps a message id to true when that row shows its time label. Only true is ever stored, and
     * getView reads an absent id as hidden. Entries are never removed, so ids from earlier batches
     * keep their value across later recalculations.
     */
    private HashMap<Integer, Boolean> showTimeMap = new HashMap<Integer, Boolean>();
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Callback into the chat screen, used only by the retry button of plain sent text rows (type
     * 0).
     */
    private MessageChatActivity.MessageChatResend resend;
    /**
     * Set once in the constructor. When true, received rows also get the support avatar drawable
     * as background, and tapping a received head does not call openUserProfileActivity.
     */
    private final boolean mIsSupport;

    /**
     * One HttpHelper shared by every accept and reject request sent from album-request rows.
     */
    private HttpHelper httpHelper = new HttpHelper();

    /**
     * Local database access: read on every bind of an album-request row, and written after a
     * successful accept or reject.
     */
    DBDao db;

    /**
     * userInfo.getUsername() must not return null, or the equals calls at the end throw a
     * NullPointerException before the adapter exists.
     */
    public MessageChatAdapter(Context context, List<MessageBean> list,
                              MessageUser userInfo, final MessageChatActivity.MessageChatResend resend) {
        this.context = context;
        this.listBean = list;
        this.userInfo = userInfo;
        this.resend = resend;

        // Created once from the constructor's context and reused for every inflation in getView.
        mInflater = LayoutInflater.from(context);

        // Filled before the first getView call, so the first rows drawn already know whether to
        // show their time.
        calculateShowTimeItem(list);

        // Parameter map sent with the PhotoClick analytics event when a non-golden user taps
        // accept or reject on an album request.
        mapEnablePrivacyAlbum = new HashMap<String, String>();
        mapEnablePrivacyAlbum.put("Photo", "EnablePrivacyAlbum");

        db = new DBDao(context);

        // String.equals is used, so the match against the two fixed names is exact and
        // case-sensitive.
        mIsSupport = userInfo.getUsername().equals("support") || userInfo.getUsername().equals("LiveSupport");
    }

    @Override
    public int getCount() {
        return listBean.size();
    }

    @Override
    public Object getItem(int position) {
        return listBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps a message to one of the row kinds 0 to 12, which must stay below getViewTypeCount. Sent
     * rows: wink 4, image 8, HTML 9, otherwise 0. Received rows: email 2, wink 3; chat or system
     * info splits into image 6, HTML 7 or text 1; album request 10, album accept 11, match success
     * 12; anything else 5. The checks run in order, so a sent wink is 4 even if MessageUtils would
     * also call it an image.
     */
    @Override
    public int getItemViewType(int position) {
        MessageBean entity = listBean.get(position);

        if (entity.getIsFromMe()) {
            // The constant's toString() is the receiver of equals, so a null entity.getType()
            // compares false instead of throwing.
            if (MessageTypePackExtension.TYPE.WINK.toString().equals(entity.getType())) {
                return 4;
            }
            if (MessageUtils.isMessageImg(entity)) {
                return 8;
            }
            if (MessageUtils.isMessageHtml(entity)) {
                return 9;
            }

            return 0;

        } else {
            if (MessageTypePackExtension.TYPE.EMAIL.toString().equals(entity.getType())) {
                return 2;
            }
            if (MessageTypePackExtension.TYPE.WINK.toString().equals(entity.getType())) {
                return 3;
            }
            // Only received chat and system-info messages are tested for image or HTML content;
            // received mail and wink messages keep their own rows whatever the body holds.
            if (MessageTypePackExtension.TYPE.CHAT.toString().equals(entity.getType())
                    || MessageTypePackExtension.TYPE.SYSINFO.toString().equals(entity.getType())) {

                if (MessageUtils.isMessageImg(entity)) {
                    return 6;
                }
                if (MessageUtils.isMessageHtml(entity)) {
                    return 7;
                }

                return 1;
            }
            if (MessageTypePackExtension.TYPE.ALBUM_REQUEST.toString().equals(entity.getType())) {
                return 10;
            }
            if (MessageTypePackExtension.TYPE.ALBUM_ACCEPT.toString().equals(entity.getType())) {
                return 11;

            }
            if (MessageTypePackExtension.TYPE.MATCH_SUCCESS.toString().equals(entity.getType())) {
                return 12;
            }
            // Every received type not matched above falls back to the unknown-message row, which
            // hides the body.
            return 5;
        }

    }

    /**
     * Must equal one more than the largest value getItemViewType returns (12); ListView keeps a
     * separate recycle pool for each type in this range.
     */
    @Override
    public int getViewTypeCount() {
        return 13;
    }

    /**
     * Returns the live map, not a copy, so changes the caller makes show up on the next bind.
     */
    public HashMap<Integer, Boolean> getShowTimeMap() {
        return showTimeMap;
    }

    /**
     * Replaces the map getView reads; later calls to calculateShowTimeItem write into the new map.
     */
    public void setShowTimeMap(HashMap<Integer, Boolean> showTimeMap) {
        this.showTimeMap = showTimeMap;
    }

    /**
     * Each side keeps a baseline (startTimeMine for me, startTime for the peer) and the time of
     * its last shown label (tempMineTime, tempNormalTime). A message gets a label when it is more
     * than 5 minutes after its own side's baseline and more than 5 minutes after the other side's
     * last label; the first item of coll always gets one. Example: peer 10:00 (index 0, shown); me
     * 10:04 (sets my baseline, but only 4 minutes after 10:00, hidden); me 10:10 (6 minutes after
     * 10:04 and 10 after 10:00, shown).
     */
    public HashMap<Integer, Boolean> calculateShowTimeItem(final List<MessageBean> coll) {
        // 与同方上一条显示时间及对方最近显示时间都相差超过5分钟时才显示时间
        if (coll == null) {
            // A null list leaves the map unchanged and returns it as it is.
            return showTimeMap;
        }
        MessageBean entity;
        // 0 means no baseline yet for that side; a time that fails to parse also stays 0.
        long startTime = 0;
        long startTimeMine = 0;
        // 1000 * 60 * 5 = 300000 milliseconds; every comparison below uses a strict greater-than,
        // so a gap of exactly 5 minutes does not show a label.
        long startTimeRange = 1000 * 60 * 5; // 5分钟

        // Never reassigned, so the map only ever receives true.
        boolean isShowTime = true;

        long tempNormalTime = 0;
        long tempMineTime = 0;

        // Runs over coll only, not over listBean, so every batch passed in starts fresh and its
        // own first item is treated as index 0.
        for (int i = 0; i < coll.size(); i++) {
            entity = coll.get(i);
            // The first item seeds the baseline for its own side only and always shows its time.
            // If its time fails to parse, that baseline stays 0 and the next message from the same
            // side sets it.
            if (i == 0) {
                if (entity.getIsFromMe()) {
                    try {
                        startTimeMine = TimeUtils.getTimeMillis(entity.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tempMineTime = startTimeMine;
                } else {
                    try {
                        startTime = TimeUtils.getTimeMillis(entity.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tempNormalTime = startTime;
                }
                // Keyed by message id, so two messages with the same id share one entry.
                showTimeMap.put(entity.getId(), isShowTime);
                continue;
            }
            // Stays 0 when parsing fails, and the differences below are then computed from 0.
            long tempTime = 0;
            try {
                tempTime = TimeUtils.getTimeMillis(entity.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (entity.getIsFromMe()) {
                // A missing baseline is taken from this message, which makes the equality clause
                // below true. So the first message from me after index 0 can still get a label,
                // provided the peer's last label is more than 5 minutes earlier.
                if (startTimeMine == 0) {
                    startTimeMine = tempTime;
                    tempMineTime = startTimeMine;
                }
                if ((startTimeMine != 0 && tempTime - startTimeMine > startTimeRange)
                        || (startTimeMine != 0 && startTimeMine == tempTime)) {
                    // Also compares against the peer's last shown label. With no peer message seen
                    // yet, tempNormalTime is 0, so the difference is the whole time value.
                    if (tempTime - tempNormalTime > startTimeRange) {
                        // Only a shown label moves the baseline forward, so a run of hidden
                        // messages keeps measuring from the last shown one; messages at 10:00,
                        // 10:04 and 10:08 show labels at 10:00 and 10:08.
                        startTimeMine = tempTime;
                        showTimeMap.put(entity.getId(), isShowTime);
                        tempMineTime = startTimeMine;
                    }
                }
            } else {
                // Same seeding for the peer's side, but the check below has no equality clause, so
                // a first peer message after index 0 only sets the baseline and keeps its label
                // hidden.
                if (startTime == 0) {
                    startTime = tempTime;
                    tempNormalTime = startTime;
                }
                if (startTime != 0 && tempTime - startTime > startTimeRange) {
                    // Mirrors the sender check: the peer message must also be more than 5 minutes
                    // after my last shown label.
                    if (tempTime - tempMineTime > startTimeRange) {
                        startTime = tempTime;
                        showTimeMap.put(entity.getId(), isShowTime);
                        tempNormalTime = startTime;
                    }

                }
            }
        }

        // Returns the same object that showTimeMap holds, not a copy.
        return showTimeMap;
    }

    /**
     * Works in four passes. It drops a recycled view whose tag is not the holder class this type
     * needs, then inflates a layout and builds a holder or reads the holder from the tag. It then
     * sets the time label's visibility from showTimeMap and binds avatar, time, body and controls
     * by type. Type 12 is only inflated and gets nothing bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MessageBean messageBean = listBean.get(position);
        int type = getItemViewType(position);

        ViewHolderSend holderSend = null;
        ViewHolderRevChat holderRevChat = null;
        ViewHolderRevMail holderRevMail = null;
        ViewHolderRevWink holderRevWink = null;
        ViewHolderMeSendWink holderMeSendWink = null;
        ViewHolderUnknowType holderUnknowType = null;
        ViewHolderRevImage holderRevImage = null;
        ViewHolderRevChat holderRevHtml = null;
        ViewHolderSendImage holderSendImage = null;
        ViewHolderSend holderSendHtml = null;
        ViewHolderRevPhotoRequest holderRevPhotoRequest = null;
        ViewHolderMatchSuccess holderMatchSuccess = null;

        // A recycled view can come from another row. Checking the tag's class before the casts in
        // the reuse switch avoids a ClassCastException; a null tag also fails instanceof, so that
        // view is inflated again.
        if (convertView != null) {
            switch (type) {
                case 0:
                    if (!(convertView.getTag() instanceof ViewHolderSend)) {
                        convertView = null;
                    }
                    break;
                // Types 1 and 11 share the received text layout and holder class, so either can
                // reuse the other's view.
                case 1:
                case 11:
                    if (!(convertView.getTag() instanceof ViewHolderRevChat)) {
                        convertView = null;
                    }
                    break;
                case 2:
                    if (!(convertView.getTag() instanceof ViewHolderRevMail)) {
                        convertView = null;
                    }
                    break;
                case 3:
                    if (!(convertView.getTag() instanceof ViewHolderRevWink)) {
                        convertView = null;
                    }
                    break;
                case 4:
                    if (!(convertView.getTag() instanceof ViewHolderMeSendWink)) {
                        convertView = null;
                    }
                    break;
                case 5:
                    if (!(convertView.getTag() instanceof ViewHolderUnknowType)) {
                        convertView = null;
                    }
                    break;
                case 6:
                    if (!(convertView.getTag() instanceof ViewHolderRevImage)) {
                        convertView = null;
                    }
                    break;
                // Type 7 reuses ViewHolderRevChat, so a view recycled from a type 1 or 11 row also
                // passes this check.
                case 7:
                    if (!(convertView.getTag() instanceof ViewHolderRevChat)) {
                        convertView = null;
                    }
                    break;
                case 8:
                    if (!(convertView.getTag() instanceof ViewHolderSendImage)) {
                        convertView = null;
                    }
                    break;
                case 9:
                    if (!(convertView.getTag() instanceof ViewHolderSend)) {
                        convertView = null;
                    }
                    break;
                case 10:
                    if (!(convertView.getTag() instanceof ViewHolderRevPhotoRequest)) {
                        convertView = null;
                    }
                    break;
                case 12:
                    if (!(convertView.getTag() instanceof ViewHolderMatchSuccess)) {
                        convertView = null;
                    }
                    break;
            }
        }

        // Each holder is filled by findViewById once at inflation, so later binds of a reused view
        // skip the lookups.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = mInflater.inflate(
                            R.layout.message_chatting_item_msg_text_right, null);
                    holderSend = new ViewHolderSend();

                    holderSend.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
                    holderSend.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holderSend.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);

                    holderSend.sendFailed = (Button) convertView.findViewById(R.id.message_send_failed_btn);
                    holderSend.progressBar = (ProgressBar) convertView.findViewById(R.id.message_send_failed_progress);
                    holderSend.relativeLayoutHide = (RelativeLayout) convertView.findViewById(R.id.relativelayout_chat_tips);
                    holderSend.tvHintTips = (TextView) convertView.findViewById(R.id.message_chat_tips);
                    break;
                case 1:
                case 11:
                    convertView = mInflater.inflate(
                            R.layout.message_chatting_item_msg_text_left, null);
                    holderRevChat = new ViewHolderRevChat();
                    holderRevChat.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
                    holderRevChat.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holderRevChat.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);

                    // The head listener is attached only here, at inflation, so it keeps the
                    // message of the row that first created this view.
                    holderRevChat.mHeadIcon.setOnClickListener(new HeadOnClickListener(messageBean));

                    convertView.setTag(holderRevChat);
                    break;
                case 2:
                    convertView = mInflater.inflate(
                            R.layout.message_chatting_item_msg_mail_left, null);
                    holderRevMail = new ViewHolderRevMail();
                    holderRevMail.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
                    holderRevMail.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    holderRevMail.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holderRevMail.readDetailBtn = (ViewGroup) convertView
                            .findViewById(R.id.tv_chatcontent_parent);

                    holderRevMail.mHeadIcon.setOnClickListener(new HeadOnClickListener(messageBean));
                    convertView.setTag(holderRevMail);
                    break;
                case 3:
                    convertView = mInflater.inflate(
                            R.layout.message_chatting_item_msg_wink_left, null);
                    holderRevWink = new ViewHolderRevWink();
                    holderRevWink.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
                    holderRevWink.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    holderRevWink.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);

                    holderRevWink.mHeadIcon.setOnClickListener(new HeadOnClickListener(messageBean));
                    convertView.setTag(holderRevWink);
                    break;
                case 4:
                    convertView = mInflater.inflate(
                            R.layout.message_chatting_item_msg_wink_right, null);
                    holderMeSendWink = new ViewHolderMeSendWink();

                    holderMeSendWink.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
                    holderMeSendWink.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holderMeSendWink.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);

                    holderMeSendWink.sendFailed = (Button) convertView.findViewById(R.id.message_send_failed_btn);
                    holderMeSendWink.tvHintTips = (TextView) convertView.findViewById(R.id.message_chat_tips);

                    convertView.setTag(holderMeSendWink);
                    break;
                case 5:
                    convertView = mInflater.inflate(
                            R.layout.message_chatting_item_msg_unknow_left, null);
                    holderUnknowType = new ViewHolderUnknowType();
                    holderUnknowType.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
                    holderUnknowType.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    holderUnknowType.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);

                    holderUnknowType.mHeadIcon.setOnClickListener(new HeadOnClickListener(messageBean));
                    convertView.setTag(holderUnknowType);
                    break;
                case 6:
                    convertView = mInflater.inflate(
                            R.layout.message_chatting_item_msg_img_left, null);
                    holderRevImage = new ViewHolderRevImage();
                    holderRevImage.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
                    holderRevImage.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holderRevImage.tvImageBtn = convertView.findViewById(R.id.image_btn);

                    holderRevImage.mHeadIcon.setOnClickListener(new HeadOnClickListener(messageBean));
                    convertView.setTag(holderRevImage);
                    break;
                // Received HTML uses the same received text layout as type 1; the body is replaced
                // by a placeholder during binding.
                case 7:
                    convertView = mInflater.inflate(
                            R.layout.message_chatting_item_msg_text_left, null);
                    holderRevHtml = new ViewHolderRevChat();
                    holderRevHtml.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
                    holderRevHtml.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holderRevHtml.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);

                    holderRevHtml.mHeadIcon.setOnClickListener(new HeadOnClickListener(messageBean));
                    convertView.setTag(holderRevHtml);
                    break;
                case 8:
                    convertView = mInflater.inflate(
                            R.layout.message_chatting_item_msg_img_right, null);
                    holderSendImage = new ViewHolderSendImage();

                    holderSendImage.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
                    holderSendImage.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);

                    holderSendImage.sendFailed = (Button) convertView.findViewById(R.id.message_send_failed_btn);
                    holderSendImage.progressBar = (ProgressBar) convertView.findViewById(R.id.message_send_failed_progress);

                    holderSendImage.tvImageBtn = convertView.findViewById(R.id.image_btn);
                    holderSendImage.tvHintTips = (TextView) convertView.findViewById(R.id.message_chat_tips);

                    convertView.setTag(holderSendImage);
                    break;
                case 9:
                    convertView = mInflater.inflate(
                            R.layout.message_chatting_item_msg_text_right, null);
                    holderSendHtml = new ViewHolderSend();

                    holderSendHtml.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
                    holderSendHtml.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holderSendHtml.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);

                    holderSendHtml.sendFailed = (Button) convertView.findViewById(R.id.message_send_failed_btn);
                    holderSendHtml.progressBar = (ProgressBar) convertView.findViewById(R.id.message_send_failed_progress);
                    holderSendHtml.tvHintTips = (TextView) convertView.findViewById(R.id.message_chat_tips);

                    convertView.setTag(holderSendHtml);
                    break;
                // The album-request row has accept and reject buttons in place of a text body, and
                // no head click listener is attached to it.
                case 10:
                    convertView = mInflater.inflate(
                            R.layout.item_message_privacy_album_request, null);
                    holderRevPhotoRequest = new ViewHolderRevPhotoRequest();

                    holderRevPhotoRequest.mHeadIcon = convertView.findViewById(R.id.iv_userhead);
                    holderRevPhotoRequest.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                    holderRevPhotoRequest.mButtonAccecpt = (Button) convertView.findViewById(R.id.button_accept);
                    holderRevPhotoRequest.mButtonReject = (Button) convertView.findViewById(R.id.button_reject);
                    break;
                // The match row keeps only its root view; no child views are looked up or bound
                // for type 12.
                case 12:
                    convertView = mInflater.inflate(
                            R.layout.message_chatting_item_msg_match_left, null);
                    holderMatchSuccess = new ViewHolderMatchSuccess();

                    holderMatchSuccess.mMatchView = convertView;
                    break;
            }
        } else {
            // The tag check above guarantees the tag has the right holder class, so each of these
            // casts succeeds.
            switch (type) {
                case 0:
                    holderSend = (ViewHolderSend) convertView.getTag();
                    break;
                case 1:
                case 11:
                    holderRevChat = (ViewHolderRevChat) convertView.getTag();
                    break;
                case 2:
                    holderRevMail = (ViewHolderRevMail) convertView.getTag();
                    break;
                case 3:
                    holderRevWink = (ViewHolderRevWink) convertView.getTag();
                    break;
                case 4:
                    holderMeSendWink = (ViewHolderMeSendWink) convertView.getTag();
                    break;
                case 5:
                    holderUnknowType = (ViewHolderUnknowType) convertView.getTag();
                    break;
                case 6:
                    holderRevImage = (ViewHolderRevImage) convertView.getTag();
                    break;
                case 7:
                    holderRevHtml = (ViewHolderRevChat) convertView.getTag();
                    break;
                case 8:
                    holderSendImage = (ViewHolderSendImage) convertView.getTag();
                    break;
                case 9:
                    holderSendHtml = (ViewHolderSend) convertView.getTag();
                    break;
                case 10:
                    holderRevPhotoRequest = (ViewHolderRevPhotoRequest) convertView.getTag();
                    break;
                case 12:
                    holderMatchSuccess = (ViewHolderMatchSuccess) convertView.getTag();
                    break;
            }
        }

        // Holder variables assigned in several branches are not effectively final, so these
        // single-assignment copies give the anonymous listeners and the Runnable below something
        // they can capture.
        ViewHolderSend viewHolderSend = holderSend;
        ViewHolderRevChat viewHolderRevChat = holderRevChat;
        ViewHolderRevMail viewHolderRevMail = holderRevMail;
        ViewHolderRevWink viewHolderRevWink = holderRevWink;
        ViewHolderMeSendWink viewHolderMeSendWink = holderMeSendWink;
        ViewHolderUnknowType viewHolderUnknowType = holderUnknowType;
        ViewHolderRevImage viewHolderRevImage = holderRevImage;
        ViewHolderRevChat viewHolderRevHtml = holderRevHtml;
        ViewHolderSendImage viewHolderSendImage = holderSendImage;
        ViewHolderSend viewHolderSendHtml = holderSendHtml;
        ViewHolderRevPhotoRequest viewHolderRevPhotoRequest = holderRevPhotoRequest;

        // A missing entry and false both hide the label. GONE also drops the label's space, so
        // rows without a time sit closer together.
        switch (type) {
            case 0:
                // The null check is needed because unboxing the Boolean of a missing id would
                // throw a NullPointerException.
                if (showTimeMap.get(messageBean.getId()) != null
                        && showTimeMap.get(messageBean.getId())) {
                    viewHolderSend.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderSend.tvSendTime.setVisibility(View.GONE);
                }
                break;
            case 1:
            case 11:
                if (showTimeMap.get(messageBean.getId()) != null
                        && showTimeMap.get(messageBean.getId())) {
                    viewHolderRevChat.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderRevChat.tvSendTime.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (showTimeMap.get(messageBean.getId()) != null
                        && showTimeMap.get(messageBean.getId())) {
                    viewHolderRevMail.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderRevMail.tvSendTime.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (showTimeMap.get(messageBean.getId()) != null
                        && showTimeMap.get(messageBean.getId())) {
                    viewHolderRevWink.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderRevWink.tvSendTime.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (showTimeMap.get(messageBean.getId()) != null
                        && showTimeMap.get(messageBean.getId())) {
                    viewHolderMeSendWink.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderMeSendWink.tvSendTime.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (showTimeMap.get(messageBean.getId()) != null
                        && showTimeMap.get(messageBean.getId())) {
                    viewHolderUnknowType.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderUnknowType.tvSendTime.setVisibility(View.GONE);
                }
                break;
            case 6:
                if (showTimeMap.get(messageBean.getId()) != null
                        && showTimeMap.get(messageBean.getId())) {
                    viewHolderRevImage.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderRevImage.tvSendTime.setVisibility(View.GONE);
                }
                break;
            case 7:
                if (showTimeMap.get(messageBean.getId()) != null
                        && showTimeMap.get(messageBean.getId())) {
                    viewHolderRevHtml.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderRevHtml.tvSendTime.setVisibility(View.GONE);
                }
                break;
            case 8:
                if (showTimeMap.get(messageBean.getId()) != null
                        && showTimeMap.get(messageBean.getId())) {
                    viewHolderSendImage.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderSendImage.tvSendTime.setVisibility(View.GONE);
                }
                break;
            case 9:
                if (showTimeMap.get(messageBean.getId()) != null
                        && showTimeMap.get(messageBean.getId())) {
                    viewHolderSendHtml.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderSendHtml.tvSendTime.setVisibility(View.GONE);
                }
                break;
            case 10:
                if (showTimeMap.get(messageBean.getId()) != null
                        && showTimeMap.get(messageBean.getId())) {
                    viewHolderRevPhotoRequest.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderRevPhotoRequest.tvSendTime.setVisibility(View.GONE);
                }
                break;
        }

        // A recycled view still carries the previous row's text, visibility and listeners, so each
        // case sets them again for this message.
        switch (type) {
            case 0:
                // Sent rows use the signed-in user's header; received rows below use the peer's
                // gender and photo.
                UserBaseInfoManager.setHeader(viewHolderSend.mHeadIcon, false);
                try {
                    // Sent rows pass whether the message id is non-negative to the time formatter;
                    // received rows always pass false. On a parse failure the stack trace is
                    // printed and the label keeps whatever text it had.
                    viewHolderSend.tvSendTime.setText(TimeUtils.transformTimeInside(
                            messageBean.getTime(), messageBean.getId() >= 0));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                showContent(messageBean.getBody(), viewHolderSend.tvContent);
                // Clears any compound drawables on the content view so only the text is drawn.
                viewHolderSend.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                // The send-state code picks what the failure area shows. 1 shows only the retry
                // button. 1001, 2006, 2004, 2007, 2003 or 2005, and 3001 to 3003 show the retry
                // button plus the tip bar with a matching string. -3 and -4 show the tip without
                // retry. -5 and any other value hide everything. Every branch hides the progress
                // bar; only the resend Runnable shows it.
                if (1 == messageBean.getSendState()) {
                    //发送失败
                    holderSend.sendFailed.setVisibility(View.VISIBLE);
                    holderSend.relativeLayoutHide.setVisibility(View.GONE);
                    holderSend.tvHintTips.setVisibility(View.GONE);
                    holderSend.progressBar.setVisibility(View.GONE);
                } else if (1001 == messageBean.getSendState()) {
                    holderSend.sendFailed.setVisibility(View.VISIBLE);
                    holderSend.relativeLayoutHide.setVisibility(View.VISIBLE);
                    holderSend.tvHintTips.setVisibility(View.VISIBLE);
                    holderSend.progressBar.setVisibility(View.GONE);
                    holderSend.tvHintTips.setText(R.string.request_failed);
                } else if (2006 == messageBean.getSendState()) {
                    //被屏蔽
                    holderSend.sendFailed.setVisibility(View.VISIBLE);
                    holderSend.relativeLayoutHide.setVisibility(View.VISIBLE);
                    holderSend.tvHintTips.setVisibility(View.VISIBLE);
                    holderSend.progressBar.setVisibility(View.GONE);
                    holderSend.tvHintTips.setText(R.string.message_sender_is_blocked);
                } else if (2004 == messageBean.getSendState()) {
                    holderSend.sendFailed.setVisibility(View.VISIBLE);
                    holderSend.relativeLayoutHide.setVisibility(View.VISIBLE);
                    holderSend.tvHintTips.setVisibility(View.VISIBLE);
                    holderSend.progressBar.setVisibility(View.GONE);
                    holderSend.tvHintTips.setText(R.string.XMPP_ERROR_2004);
                } else if (-3 == messageBean.getSendState()) {
                    // For -3 and -4 the retry button is hidden, so tapping it is not possible and
                    // only the tip text is shown.
                    holderSend.sendFailed.setVisibility(View.GONE);
                    holderSend.relativeLayoutHide.setVisibility(View.VISIBLE);
                    holderSend.tvHintTips.setVisibility(View.VISIBLE);
                    holderSend.progressBar.setVisibility(View.GONE);
                    holderSend.tvHintTips.setText(R.string.message_self_block_member);
                } else if (-4 == messageBean.getSendState()) {
                    holderSend.sendFailed.setVisibility(View.GONE);
                    holderSend.relativeLayoutHide.setVisibility(View.VISIBLE);
                    holderSend.tvHintTips.setVisibility(View.VISIBLE);
                    holderSend.progressBar.setVisibility(View.GONE);
                    holderSend.tvHintTips.setText(R.string.message_self_hide_profile);
                } else if (-5 == messageBean.getSendState()) {
                    holderSend.sendFailed.setVisibility(View.GONE);
                    holderSend.relativeLayoutHide.setVisibility(View.GONE);
                    holderSend.tvHintTips.setVisibility(View.GONE);
                    holderSend.progressBar.setVisibility(View.GONE);
                } else if (2007 == messageBean.getSendState()) {
                    holderSend.sendFailed.setVisibility(View.VISIBLE);
                    holderSend.relativeLayoutHide.setVisibility(View.VISIBLE);
                    holderSend.tvHintTips.setVisibility(View.VISIBLE);
                    holderSend.progressBar.setVisibility(View.GONE);
                    holderSend.tvHintTips.setText(R.string.XMPP_ERROR_2007);
                } else if (2005 == messageBean.getSendState() || 2003 == messageBean.getSendState()) {
                    //发送失败
                    holderSend.sendFailed.setVisibility(View.VISIBLE);
                    holderSend.relativeLayoutHide.setVisibility(View.VISIBLE);
                    holderSend.tvHintTips.setVisibility(View.VISIBLE);
                    holderSend.progressBar.setVisibility(View.GONE);
                    holderSend.tvHintTips.setText(R.string.XMPP_ERROR_2003_2005);
                } else if (3001 == messageBean.getSendState() || 3002 == messageBean.getSendState() || 3003 == messageBean.getSendState()) {
                    holderSend.sendFailed.setVisibility(View.VISIBLE);
                    holderSend.relativeLayoutHide.setVisibility(View.VISIBLE);
                    holderSend.tvHintTips.setVisibility(View.VISIBLE);
                    holderSend.progressBar.setVisibility(View.GONE);
                    holderSend.tvHintTips.setText(R.string.XMPP_ERROR_3001_3002_3003);
                } else {
                    // Covers every state not listed above, so a normal sent message shows no
                    // failure area at all.
                    holderSend.relativeLayoutHide.setVisibility(View.GONE);
                    holderSend.tvHintTips.setVisibility(View.GONE);
                    holderSend.sendFailed.setVisibility(View.GONE);
                    holderSend.progressBar.setVisibility(View.GONE);
                }

                // Set again on every bind, so a click always resends the message currently shown
                // in this row, even after recycling.
                holderSend.sendFailed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Runnable is handed to sendMessageAgain, which decides when it runs;
                        // when it does, it swaps the retry button for the spinner. The next bind
                        // resets both from the message's send state.
                        resend.sendMessageAgain(messageBean, new Runnable() {
                            @Override
                            public void run() {
                                viewHolderSend.sendFailed.setVisibility(View.GONE);
                                viewHolderSend.progressBar.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
                break;
            case 1:
            case 11:
                // Received rows draw the peer's avatar from gender and photo; for the support
                // account the support drawable is then set as the head view's background as well.
                UserBaseInfoManager.setUserHeader(viewHolderRevChat.mHeadIcon,
                        userInfo.getGender(), userInfo.getPhoto());

                String userId = userInfo.getUserid() + "";
                if (mIsSupport) {
                    viewHolderRevChat.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.support_avatar));
                }

                try {
                    viewHolderRevChat.tvSendTime.setText(TimeUtils.transformTimeInside(
                            messageBean.getTime(), false));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Type 11 (album accept) also lands here, so its body is shown as plain chat text
                // through showContent.
                showContent(messageBean.getBody(), viewHolderRevChat.tvContent);
                viewHolderRevChat.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 2:
                UserBaseInfoManager.setUserHeader(viewHolderRevMail.mHeadIcon,
                        userInfo.getGender(), userInfo.getPhoto());

                userId = userInfo.getUserid() + "";
                if (mIsSupport) {
                    viewHolderRevMail.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.support_avatar));
                }

                try {
                    viewHolderRevMail.tvSendTime.setText(TimeUtils.transformTimeInside(
                            messageBean.getTime(), false));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Mail and wink bodies are set as they are, without the character conversion that
                // showContent applies.
                viewHolderRevMail.tvContent.setText(messageBean.getBody());
                viewHolderRevMail.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                viewHolderRevMail.readDetailBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            case 3:
                UserBaseInfoManager.setUserHeader(viewHolderRevWink.mHeadIcon,
                        userInfo.getGender(),
                        userInfo.getPhoto());

                userId = userInfo.getUserid() + "";
                if (mIsSupport) {
                    viewHolderRevWink.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.support_avatar));
                }

                try {
                    viewHolderRevWink.tvSendTime.setText(TimeUtils.transformTimeInside(
                            messageBean.getTime(), false));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                viewHolderRevWink.tvContent.setText(messageBean.getBody());
                viewHolderRevWink.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 4:
                UserBaseInfoManager.setHeader(viewHolderMeSendWink.mHeadIcon, false);

                try {
                    viewHolderMeSendWink.tvSendTime.setText(TimeUtils.transformTimeInside(
                            messageBean.getTime(), messageBean.getId() >= 0));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Sent winks bind only header, time and body; their send-state fields are left as
                // the layout or a recycled view had them.
                viewHolderMeSendWink.tvContent.setText(messageBean.getBody());
                viewHolderMeSendWink.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 5:
                UserBaseInfoManager.setUserHeader(viewHolderUnknowType.mHeadIcon,
                        userInfo.getGender(),
                        userInfo.getPhoto()
                );

                userId = userInfo.getUserid() + "";
                if (mIsSupport) {
                    viewHolderUnknowType.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.support_avatar));
                }

                try {
                    viewHolderUnknowType.tvSendTime.setText(TimeUtils.transformTimeInside(
                            messageBean.getTime(), false));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Unknown types show a fixed string in place of their body.
                viewHolderUnknowType.tvContent.setText(R.string.Unknow_message_body);
                viewHolderUnknowType.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                break;
            case 6:
                UserBaseInfoManager.setUserHeader(viewHolderRevImage.mHeadIcon,
                        userInfo.getGender(),
                        userInfo.getPhoto());

                userId = userInfo.getUserid() + "";
                if (mIsSupport) {
                    viewHolderRevImage.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.support_avatar));
                }

                try {
                    viewHolderRevImage.tvSendTime.setText(TimeUtils.transformTimeInside(
                            messageBean.getTime(), false));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Reads the image URL when the image is tapped, using the body current at click
                // time.
                viewHolderRevImage.tvImageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String startTag = "src=\"";

                        String body = messageBean.getBody();
                        // The URL is everything after the first src=" in the body, so it still
                        // ends with the closing quote and anything after it. If the marker is
                        // missing, indexOf gives -1 and the substring starts at index 4 (-1 + 5).
                        int start = body.indexOf(startTag);
                        String imageUrl = body.substring(start +
                                startTag.length());
                    }
                });
                break;
            case 7:
                UserBaseInfoManager.setUserHeader(viewHolderRevHtml.mHeadIcon,
                        userInfo.getGender(),
                        userInfo.getPhoto());

                userId = userInfo.getUserid() + "";
                if (mIsSupport) {
                    viewHolderRevHtml.mHeadIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.support_avatar));
                }

                try {
                    viewHolderRevHtml.tvSendTime.setText(TimeUtils.transformTimeInside(
                            messageBean.getTime(), false));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Received HTML is never rendered; the row shows the HTML_Placeholder string
                // wrapped in square brackets with spaces, as in "[ text ]".
                String placeholder = "[ "
                        + context.getResources().getString(
                        R.string.HTML_Placeholder) + " ]";
                viewHolderRevHtml.tvContent.setText(placeholder);
                viewHolderRevHtml.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                break;
            case 8:
                UserBaseInfoManager.setHeader(viewHolderSendImage.mHeadIcon, false);

                try {
                    viewHolderSendImage.tvSendTime.setText(TimeUtils.transformTimeInside(
                            messageBean.getTime(), messageBean.getId() >= 0));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Sent image rows always hide the tip, retry button and spinner; their send state
                // is not consulted.
                viewHolderSendImage.tvHintTips.setVisibility(View.GONE);
                viewHolderSendImage.sendFailed.setVisibility(View.GONE);
                viewHolderSendImage.progressBar.setVisibility(View.GONE);

                // Same URL extraction as for received images: the text after the first src="
                // marker, taken at click time.
                viewHolderSendImage.tvImageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String startTag = "src=\"";

                        String body = messageBean.getBody();
                        int start = body.indexOf(startTag);
                        String imageUrl = body.substring(start +
                                startTag.length());
                    }
                });

                break;
            case 9:
                UserBaseInfoManager.setHeader(viewHolderSendHtml.mHeadIcon, false);

                // Sent HTML shows the same bracketed placeholder as received HTML, and the hiding
                // below likewise ignores the send state.
                String placetitle = "[ "
                        + context.getResources().getString(
                        R.string.HTML_Placeholder) + " ]";
                viewHolderSendHtml.tvContent.setText(placetitle);

                try {
                    viewHolderSendHtml.tvSendTime.setText(TimeUtils.transformTimeInside(
                            messageBean.getTime(), messageBean.getId() >= 0));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                viewHolderSendHtml.tvHintTips.setVisibility(View.GONE);
                viewHolderSendHtml.sendFailed.setVisibility(View.GONE);
                viewHolderSendHtml.progressBar.setVisibility(View.GONE);

                break;
            case 10:

                // The avatar is drawn from the current userInfo before it is reloaded from the
                // database on the next line.
                UserBaseInfoManager.setUserHeader(viewHolderRevPhotoRequest.mHeadIcon,
                        userInfo.getGender(),
                        userInfo.getPhoto());

                // Replaces the adapter-wide userInfo with the database copy on every bind of an
                // album-request row; later binds of every type and the accept and reject callbacks
                // read this reloaded object. getMessageUser must return a non-null user, since
                // getApproved() is called on it right away.
                userInfo = db.getMessageUser(userInfo.getUserid());

                // The stored user's flags take priority over the message's own status. Approved
                // with reject set shows Rejected; approved alone shows Accepted; reject alone
                // shows Rejected. Only when neither flag is 1 does the message status decide: "1"
                // shows Accepted, "-1" shows Rejected, null or "0" enables both buttons. In every
                // decided case both buttons are disabled.
                if (userInfo.getApproved() == 1) {
                    if (userInfo.getReject() == 1) {
                        viewHolderRevPhotoRequest.mButtonAccecpt.setEnabled(false);
                        viewHolderRevPhotoRequest.mButtonAccecpt.setText(context.getResources().getString(R.string.Accept));
                        viewHolderRevPhotoRequest.mButtonReject.setEnabled(false);
                        viewHolderRevPhotoRequest.mButtonReject.setText(context.getResources().getString(R.string.Rejected));
                    } else {
                        viewHolderRevPhotoRequest.mButtonAccecpt.setEnabled(false);
                        viewHolderRevPhotoRequest.mButtonAccecpt.setText(context.getResources().getString(R.string.Accepted));
                        viewHolderRevPhotoRequest.mButtonReject.setEnabled(false);
                        viewHolderRevPhotoRequest.mButtonReject.setText(context.getResources().getString(R.string.Reject));
                    }
                } else if (userInfo.getReject() == 1) {
                    viewHolderRevPhotoRequest.mButtonAccecpt.setEnabled(false);
                    viewHolderRevPhotoRequest.mButtonAccecpt.setText(context.getResources().getString(R.string.Accept));
                    viewHolderRevPhotoRequest.mButtonReject.setEnabled(false);
                    viewHolderRevPhotoRequest.mButtonReject.setText(context.getResources().getString(R.string.Rejected));
                } else {
                    // A status other than null, "0", "1" or "-1" leaves the buttons as the
                    // recycled view had them.
                    if (messageBean.getRequestAlbumStatus() != null
                            && !messageBean.getRequestAlbumStatus().equals("0")) {
                        if (messageBean.getRequestAlbumStatus().equals("1")) {
                            viewHolderRevPhotoRequest.mButtonAccecpt.setEnabled(false);
                            viewHolderRevPhotoRequest.mButtonAccecpt.setText(context.getResources().getString(R.string.Accepted));
                            viewHolderRevPhotoRequest.mButtonReject.setEnabled(false);
                            viewHolderRevPhotoRequest.mButtonReject.setText(context.getResources().getString(R.string.Reject));
                        } else if (messageBean.getRequestAlbumStatus().equals("-1")) {
                            viewHolderRevPhotoRequest.mButtonAccecpt.setEnabled(false);
                            viewHolderRevPhotoRequest.mButtonAccecpt.setText(context.getResources().getString(R.string.Accept));
                            viewHolderRevPhotoRequest.mButtonReject.setEnabled(false);
                            viewHolderRevPhotoRequest.mButtonReject.setText(context.getResources().getString(R.string.Rejected));
                        }
                    } else {
                        viewHolderRevPhotoRequest.mButtonAccecpt.setEnabled(true);
                        viewHolderRevPhotoRequest.mButtonAccecpt.setText(context.getResources().getString(R.string.Accept));
                        viewHolderRevPhotoRequest.mButtonReject.setEnabled(true);
                        viewHolderRevPhotoRequest.mButtonReject.setText(context.getResources().getString(R.string.Reject));
                    }
                }

                // Only golden members can answer. The buttons are disabled and relabelled before
                // the request returns, and the callbacks set them again on success or failure.
                viewHolderRevPhotoRequest.mButtonAccecpt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CacheUtils.getInstance().getUserBean().isGolden()) {
                            viewHolderRevPhotoRequest.mButtonAccecpt.setText(context.getResources().getString(R.string.Accepted));
                            viewHolderRevPhotoRequest.mButtonAccecpt.setEnabled(false);
                            viewHolderRevPhotoRequest.mButtonReject.setEnabled(false);

                            // Flag 1 approves the request for this user id; the reject handler
                            // below sends 0 for the same id.
                            RequestHelper.approvePrivateAlbumRequest(httpHelper, userInfo.getUserid() + "",
                                    1, new CustomRequestCallBack(context) {
                                        @Override
                                        public void onSuccess(String result) {
                                            // On success the answer is stored in three places: the
                                            // message status, the message's own user, and the
                                            // adapter's userInfo, which is then written to the
                                            // database so the next bind's reload sees it.
                                            messageBean.setRequestAlbumStatus("1");
                                            messageBean.getMessageUser().setApproved(1);
                                            userInfo.setApproved(1);
                                            viewHolderRevPhotoRequest.mButtonAccecpt.setText(context.getResources().getString(R.string.Accepted));
                                            viewHolderRevPhotoRequest.mButtonReject.setText(context.getResources().getString(R.string.Reject));
                                            viewHolderRevPhotoRequest.mButtonAccecpt.setEnabled(false);
                                            viewHolderRevPhotoRequest.mButtonReject.setEnabled(false);
                                            notifyDataSetChanged();
                                            // The pending private-album request count is lowered
                                            // once for each successful answer, whether accept or
                                            // reject.
                                            NewInfoBean.getInstance().reduceRequested_private_album_count();
                                            db.updateMessageUser(userInfo);
                                        }

                                        @Override
                                        public void onError(ErrorBean errorBean) {
                                            managerFailure();
                                        }

                                        // Failure resets the status to "0" and re-enables both
                                        // buttons, so the rebind shows the request as still open
                                        // unless the stored user has a flag set.
                                        private void managerFailure() {
                                            messageBean.setRequestAlbumStatus("0");
                                            viewHolderRevPhotoRequest.mButtonAccecpt.setText(context.getResources().getString(R.string.Accept));
                                            viewHolderRevPhotoRequest.mButtonReject.setText(context.getResources().getString(R.string.Reject));
                                            viewHolderRevPhotoRequest.mButtonAccecpt.setEnabled(true);
                                            viewHolderRevPhotoRequest.mButtonReject.setEnabled(true);
                                            notifyDataSetChanged();
                                        }
                                    });
                        } else {
                            // A non-golden tap changes nothing on screen and only logs three
                            // analytics events, the first with mapEnablePrivacyAlbum as
                            // parameters.
                            FlurryAgent.logEvent("PhotoClick", mapEnablePrivacyAlbum);
                            FlurryAgent.logEvent("UpgradeStep");
                            FlurryAgent.logEvent("UpgradeEnablePrivacyAlbumStep");
                        }

                    }
                });
                viewHolderRevPhotoRequest.mButtonReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CacheUtils.getInstance().getUserBean().isGolden()) {
                            viewHolderRevPhotoRequest.mButtonAccecpt.setEnabled(false);
                            viewHolderRevPhotoRequest.mButtonReject.setEnabled(false);
                            viewHolderRevPhotoRequest.mButtonReject.setText(context.getResources().getString(R.string.Rejected));
                            viewHolderRevPhotoRequest.mButtonAccecpt.setText(context.getResources().getString(R.string.Accept));
                            // Reject disables both buttons and shows Rejected before sending flag
                            // 0 for this user.
                            RequestHelper.approvePrivateAlbumRequest(httpHelper, userInfo.getUserid() + "",
                                    0, new CustomRequestCallBack(context) {
                                        @Override
                                        public void onSuccess(String result) {
                                            // Success sets the reject flag on both user objects
                                            // and the status to "-1", then persists userInfo so
                                            // later reloads show Rejected.
                                            userInfo.setReject(1);
                                            messageBean.getMessageUser().setReject(1);
                                            messageBean.setRequestAlbumStatus("-1");
                                            viewHolderRevPhotoRequest.mButtonReject.setText(context.getResources().getString(R.string.Rejected));
                                            viewHolderRevPhotoRequest.mButtonAccecpt.setText(context.getResources().getString(R.string.Accept));
                                            viewHolderRevPhotoRequest.mButtonAccecpt.setEnabled(false);
                                            viewHolderRevPhotoRequest.mButtonReject.setEnabled(false);
                                            notifyDataSetChanged();
                                            NewInfoBean.getInstance().reduceRequested_private_album_count();
                                            db.updateMessageUser(userInfo);
                                        }

                                        @Override
                                        public void onError(ErrorBean errorBean) {
                                            managerFailure();
                                        }

                                        // Unlike the accept failure, the buttons are not reset
                                        // directly. The rebind scheduled by notifyDataSetChanged
                                        // redraws them from the reset "0" status and the stored
                                        // user's flags.
                                        private void managerFailure() {
                                            notifyDataSetChanged();
                                            messageBean.setRequestAlbumStatus("0");
                                        }
                                    });
                        } else {
                            FlurryAgent.logEvent("PhotoClick", mapEnablePrivacyAlbum);
                            FlurryAgent.logEvent("UpgradeStep");
                            FlurryAgent.logEvent("UpgradeEnablePrivacyAlbumStep");
                        }
                    }
                });
                break;
        }

        return convertView;
    }

    public void openUserProfileActivity() {

    }

    /**
     * Sets the text through HtmlEncode.EncodeCesToChars; it is used for sent and received chat
     * text, not for mail, wink or placeholder rows.
     */
    public void showContent(final String content, final TextView textView) {
        // Null content is shown as an empty string instead of being passed to the encoder.
        String html = content != null ? content : "";

        //特殊字符转换
        html = HtmlEncode.EncodeCesToChars(html);

        textView.setText(html);
    }

    /**
     * Appends, then recomputes over the whole list, so the conversation's first message is marked
     * again; entries only ever become true. No redraw happens until the caller calls
     * notifyDataSetChanged.
     */
    public void add(final MessageBean entity) {
        listBean.add(entity);
        calculateShowTimeItem(listBean);
    }

    /**
     * Computes labels for the older batch on its own, so its first item always shows a time, then
     * puts the whole batch before the existing messages at index 0.
     */
    public void addHistoryAll(final int position, final List<MessageBean> list) {
        calculateShowTimeItem(list);
        listBean.addAll(0, list);
    }

    /**
     * Appends, then computes labels only over the new batch: its first item always shows a time,
     * and the 5-minute comparisons do not see the messages already in the list.
     */
    public void addAll(final List<MessageBean> coll) {
        listBean.addAll(coll);
        calculateShowTimeItem(coll);
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<MessageBean> getColl() {
        return listBean;
    }

    /**
     * Swaps the backing list without touching showTimeMap; ids missing from the map show no time
     * until calculateShowTimeItem runs over them.
     */
    public void setColl(final List<MessageBean> coll) {
        this.listBean = coll;
    }

    /**
     * Holder for sent text and sent HTML rows (types 0 and 9); the failure fields drive the
     * send-state display in the type 0 binding.
     */
    protected class ViewHolderSend {
        public TextView tvUserName;
        public View mHeadIcon;
        public TextView tvSendTime;
        public TextView tvContent;

        public ProgressBar progressBar;
        public Button sendFailed;
        public RelativeLayout relativeLayoutHide;
        public TextView tvHintTips;
    }

    /**
     * Holder shared by received text, album-accept and received HTML rows (types 1, 11 and 7).
     */
    protected class ViewHolderRevChat {
        public TextView tvUserName;
        public View mHeadIcon;
        public TextView tvSendTime;
        public TextView tvContent;
    }

    /**
     * Holder for received mail rows (type 2); readDetailBtn is the parent view of the content
     * text.
     */
    protected class ViewHolderRevMail {
        public TextView tvUserName;
        public View mHeadIcon;
        public TextView tvSendTime;
        public TextView tvContent;
        public ViewGroup readDetailBtn;
    }

    /**
     * Holder for received wink rows (type 3).
     */
    protected class ViewHolderRevWink {
        public TextView tvUserName;
        public View mHeadIcon;
        public TextView tvSendTime;
        public TextView tvContent;
    }

    /**
     * Holder for sent wink rows (type 4); it has a retry button and tip text but no progress bar.
     */
    protected class ViewHolderMeSendWink {
        public TextView tvUserName;
        public View mHeadIcon;
        public TextView tvSendTime;
        public TextView tvContent;

        public Button sendFailed;
        public TextView tvHintTips;
    }

    /**
     * Holder for the unknown-message row (type 5), whose content always shows a fixed string.
     */
    protected class ViewHolderUnknowType {
        public TextView tvUserName;
        public View mHeadIcon;
        public TextView tvSendTime;
        public TextView tvContent;
    }

    /**
     * Holder for received image rows (type 6); tvImageBtn is the tappable image area.
     */
    protected class ViewHolderRevImage {
        public TextView tvUserName;
        public View mHeadIcon;
        public TextView tvSendTime;
        public View tvImageBtn;
    }

    /**
     * Holder for sent image rows (type 8); the failure fields are always hidden when the row is
     * bound.
     */
    protected class ViewHolderSendImage {
        public TextView tvUserName;
        public View mHeadIcon;
        public TextView tvSendTime;
        public View tvImageBtn;

        public ProgressBar progressBar;
        public Button sendFailed;
        public TextView tvHintTips;
    }

    /**
     * Holder for album-request rows (type 10); the two buttons are relabelled and enabled or
     * disabled from the stored user's flags and the message status.
     */
    protected class ViewHolderRevPhotoRequest {

        public View mHeadIcon;
        public TextView tvSendTime;
        public Button mButtonAccecpt;
        public Button mButtonReject;
    }

    /**
     * Holder for match rows (type 12), keeping only the inflated root view.
     */
    protected class ViewHolderMatchSuccess {
        public View mMatchView;
    }

    /**
     * Click handler for received avatars; it keeps the message that was current when the row was
     * inflated.
     */
    class HeadOnClickListener implements View.OnClickListener {
        private MessageBean entity;

        public HeadOnClickListener(MessageBean messageBean) {
            this.entity = messageBean;
        }

        @Override
        public void onClick(View v) {
            // Tapping the support account's head has no effect; any other peer calls
            // openUserProfileActivity.
            if (!mIsSupport) {
                openUserProfileActivity();
            }
        }
    }

    /**
     * Filled in the constructor with one entry and read only by the analytics calls in the
     * album-request click handlers.
     */
    HashMap<String, String> mapEnablePrivacyAlbum;
}
