package com.ralrofen.sociality.lib.sharedpreference;

import android.content.Context;

/**
 * Keeps the chat server's last reported time: its UTC time and its zone offset, as sent.
 */
public class TimeSharedPreferences {

    public static void store(Context context, String utc, String tzo) {
        context.getSharedPreferences("server_time", Context.MODE_PRIVATE).edit()
                .putString("utc", utc).putString("tzo", tzo).apply();
    }
}
