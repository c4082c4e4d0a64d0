package com.ralrofen.sociality.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date limits for the birthday pickers and day labels for lists.
 */
public class DateUtils {

    /**
     * This moment the given number of years ago, in milliseconds.
     */
    public static long getTimeMillisBeforeYear(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTimeInMillis();
    }

    /**
     * Labels a UTC server time by the local day: "Today", "Yesterday", the weekday name ("Monday")
     * earlier this week (weeks start on Monday), "Last week", else "A few weeks ago". An unreadable
     * time gives "".
     */
    public static String getWeekDay(String date) {
        Calendar day = Calendar.getInstance();
        try {
            day.setTimeInMillis(TimeUtils.getTimeMillis(date));
        } catch (ParseException e) {
            return "";
        }
        Calendar today = startOfDay(Calendar.getInstance());
        startOfDay(day);
        long days = Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
        // Days since this week's Monday: 0 on Monday, 6 on Sunday.
        int sinceMonday = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        if (days <= 0) {
            return "Today";
        } else if (days == 1) {
            return "Yesterday";
        } else if (days <= sinceMonday) {
            return new SimpleDateFormat("EEEE", Locale.US).format(day.getTime());
        } else if (days <= sinceMonday + 7) {
            return "Last week";
        }
        return "A few weeks ago";
    }

    private static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
