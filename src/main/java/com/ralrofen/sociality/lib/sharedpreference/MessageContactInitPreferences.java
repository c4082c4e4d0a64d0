/*
 * Holds one boolean in the private "message_contact_init" preferences file. store sets it, fetch
 * reads it, and clear removes it, so fetch is false again.
 */
package com.ralrofen.sociality.lib.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers that the contact list has been fetched from the chat server.
 */
public class MessageContactInitPreferences {

    private static final String KEY = "contact_init";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("message_contact_init", Context.MODE_PRIVATE);
    }

    public static boolean fetch(Context context) {
        return preferences(context).getBoolean(KEY, false);
    }

    public static void store(Context context) {
        // apply writes in the background, but the in-memory value changes at once, so a fetch
        // right after sees true.
        preferences(context).edit().putBoolean(KEY, true).apply();
    }

    public static void clear(Context context) {
        preferences(context).edit().remove(KEY).apply();
    }
}
