/*
 * Keeps two pending lists of profiles, likes under "like" and dislikes under "failed", in one
 * SharedPreferences file as fastjson text. A caller checks a list, fetches it, stores the whole
 * list back, and clears it once it is sent; each store replaces the earlier list instead of
 * appending to it.
 */
package com.ralrofen.sociality.letsmeet.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Let's Meet likes and dislikes ("failed") that did not reach the server yet, as JSON
 * lists, so they go out with the next request.
 */
public class LetsMeetGameUploadCachePreferences {

    private static final String LIKE = "like";
    private static final String FAILED = "failed";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("letsmeet_upload_cache", Context.MODE_PRIVATE);
    }

    public static boolean checkLikeNeedToHttp(Context context) {
        return !fetch(context, LIKE).isEmpty();
    }

    public static boolean checkDislikeNeedToHttp(Context context) {
        return !fetch(context, FAILED).isEmpty();
    }

    public static List<UserProfileItemBean> fetchLike(Context context) {
        return fetch(context, LIKE);
    }

    public static List<UserProfileItemBean> fetchFailed(Context context) {
        return fetch(context, FAILED);
    }

    /**
     * apply writes to disk in the background, but the in-memory value changes at once, so a fetch
     * right after it in the same process sees the new list.
     */
    public static void storeLike(Context context, List<UserProfileItemBean> list) {
        preferences(context).edit().putString(LIKE, JSON.toJSONString(list)).apply();
    }

    public static void storeFailed(Context context, List<UserProfileItemBean> list) {
        preferences(context).edit().putString(FAILED, JSON.toJSONString(list)).apply();
    }

    /**
     * Forgets the cached likes.
     */
    public static void clear(Context context) {
        // Removes only the like key; the failed list stays.
        preferences(context).edit().remove(LIKE).apply();
    }

    /**
     * Forgets the cached dislikes.
     */
    public static void clearFailed(Context context) {
        preferences(context).edit().remove(FAILED).apply();
    }

    private static List<UserProfileItemBean> fetch(Context context, String key) {
        // A missing key yields a new empty list rather than null, so the two checks can call
        // isEmpty directly.
        String json = preferences(context).getString(key, null);
        return json == null ? new ArrayList<UserProfileItemBean>() : JSON.parseArray(json, UserProfileItemBean.class);
    }
}
