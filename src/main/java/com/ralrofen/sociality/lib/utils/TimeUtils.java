package com.ralrofen.sociality.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads message times and formats them for the chat. A message time such as
 * "2016-05-04T12:00:00.000+0800" carries the UTC wall clock in its first 19 characters (the app
 * writes its own sent times that way, whatever the suffix), so only that part is read.
 */
public class TimeUtils {

    /**
     * The instant of a message time in milliseconds; a blank instead of the 'T' is accepted.
     */
    public static long getTimeMillis(String time) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(time.replace(' ', 'T')).getTime();
    }

    /**
     * The message time in the device's zone: "HH:mm" today, "MM-dd HH:mm" this year, else
     * "yyyy-MM-dd HH:mm".
     *
     * @param sentHere whether this device stamped the time (an own stored message); it is read the
     *                 same way as a server time
     */
    public static String transformTimeInside(String time, boolean sentHere) throws ParseException {
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(getTimeMillis(time));
        Calendar now = Calendar.getInstance();
        String pattern = "yyyy-MM-dd HH:mm";
        if (when.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            pattern = when.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(when.getTime());
    }
}
