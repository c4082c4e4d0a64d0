package com.ralrofen.sociality.lib.utils;

import com.ralrofen.sociality.lib.bean.profile.MessageBean;

import java.util.regex.Pattern;

/**
 * Tells picture and HTML message bodies apart from plain text.
 */
public class MessageUtils {

    private static final Pattern IMG = Pattern.compile("<img\\b[^>]*src=\"[^\"]*\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<(/?[a-zA-Z][^>]*)>");

    /**
     * True when the body holds an img tag with a quoted src, which the picture rows read.
     */
    public static boolean isMessageImg(MessageBean message) {
        return message.getBody() != null && IMG.matcher(message.getBody()).find();
    }

    /**
     * True when the body holds any HTML tag.
     */
    public static boolean isMessageHtml(MessageBean message) {
        return message.getBody() != null && TAG.matcher(message.getBody()).find();
    }
}
