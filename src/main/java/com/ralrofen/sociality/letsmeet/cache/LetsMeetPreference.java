package com.ralrofen.sociality.letsmeet.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ralrofen.sociality.letsmeet.bean.LetsMeetStatus;

/**
 * Keeps the Let's Meet game state (such as whether the first-dislike prompt is still due) as JSON.
 */
public class LetsMeetPreference {

    private static final String NAME = "letsmeet_status";

    /**
     * The saved state, or null when none was saved.
     */
    public static LetsMeetStatus getLetsMeetStatus(Context context) {
        String json = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("status", null);
        return json == null ? null : JSON.parseObject(json, LetsMeetStatus.class);
    }

    public static void saveLetsMeetStatus(Context context, LetsMeetStatus status) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString("status", JSON.toJSONString(status)).apply();
    }
}
