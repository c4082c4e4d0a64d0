package com.ralrofen.sociality.letsmeet.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ralrofen.sociality.lib.bean.profile.UserProfileItemBean;

/**
 * Keeps the last profile liked in Let's Meet, with the time the like was sent, as JSON.
 */
public class LetsMeetChoosePreferences {

    public static void store(Context context, UserProfileItemBean profile) {
        context.getSharedPreferences("letsmeet_choose", Context.MODE_PRIVATE).edit()
                .putString("profile", JSON.toJSONString(profile)).apply();
    }
}
