package com.ralrofen.sociality.message.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrofen.sociality.lib.bean.PictureBean;
import com.ralrofen.sociality.lib.bean.profile.MessageBean;
import com.ralrofen.sociality.lib.bean.profile.MessageUser;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.HtmlEncode;
import com.ralrofen.sociality.lib.utils.TimeUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

/**
 * What the row builders of a chat thread share: which rows show their time, the text of a body,
 * and the tap on the partner's head.
 */
public class MsgPubilcClass {

    /** Rows closer than this to the last row that showed its time show none. */
    private static final long SHOW_TIME_RANGE = 1000 * 60 * 5;

    /**
     * Marks true, by message id, the first message and every message more than five minutes
     * after the last one marked. A time that does not parse counts as 0.
     */
    public static HashMap<Integer, Boolean> calculateShowTimeItem(List<MessageBean> list) {
        HashMap<Integer, Boolean> showTimeMap = new HashMap<Integer, Boolean>();
        long lastShown = 0;
        for (int i = 0; i < list.size(); i++) {
            long time = 0;
            try {
                time = TimeUtils.getTimeMillis(list.get(i).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (i == 0 || time - lastShown > SHOW_TIME_RANGE) {
                showTimeMap.put(list.get(i).getId(), true);
                lastShown = time;
            }
        }
        return showTimeMap;
    }

    /**
     * Shows the body with its character entities turned back into characters; null shows empty.
     */
    public static void showContent(String content, TextView textView) {
        textView.setText(HtmlEncode.EncodeCesToChars(content != null ? content : ""));
    }

    /**
     * Opens the partner's profile; the support accounts have none. Every row opens the same page,
     * the album-accept row (isAlbum true) included: the profile shows the album it opened.
     */
    public static class HeadOnClickListener implements View.OnClickListener {
        private Context context;
        private MessageUser userInfo;

        public HeadOnClickListener(MessageBean messageBean, Context context, MessageUser userInfo, boolean isAlbum) {
            this.context = context;
            this.userInfo = userInfo;
        }

        @Override
        public void onClick(View v) {
            if ("support".equals(userInfo.getUsername()) || "LiveSupport".equals(userInfo.getUsername())) {
                return;
            }
            UserProfileItemBean itemBean = new UserProfileItemBean();
            itemBean.setUsr_id("" + userInfo.getUserid());
            itemBean.setUsername(userInfo.getUsername());
            itemBean.setGender(userInfo.getGender());
            if (userInfo.getPhoto() != null) {
                PictureBean picture = new PictureBean();
                picture.setPicture(userInfo.getPhoto());
                itemBean.setPicture(picture);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_profile", itemBean);
            ActivityUtils.openPage(context, "UserProfile", bundle);
        }
    }
}
