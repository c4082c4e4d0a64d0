package com.ralrofen.sociality.lib.utils;

import android.text.TextUtils;

/**
 * Text checks and filters for user input and server values.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * True for an optionally signed whole number such as "12" or "-1".
     */
    public static boolean isInteger(String text) {
        return text != null && text.matches("-?\\d+");
    }

    /**
     * The whole number in the text, 0 when there is none.
     */
    public static int stringToInt(String text) {
        try {
            return isInteger(text) ? Integer.parseInt(text) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean emailFormat(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * 6 to 30 characters with no blanks.
     */
    public static boolean passwordFormat(String password) {
        return password != null && password.matches("\\S{6,30}");
    }

    /**
     * Letters and digits only; the length is checked by the caller.
     */
    public static boolean usernameFormat(String username) {
        return username != null && username.matches("[A-Za-z0-9]+");
    }

    /**
     * The text without any blanks.
     */
    public static String StringFilterNameSpace(String text) {
        return text.replaceAll("\\s", "");
    }

    /**
     * The text with only its letters and digits.
     */
    public static String StringFilterNumAndChar(String text) {
        return text.replaceAll("[^A-Za-z0-9]", "");
    }
}
