package com.ralrofen.sociality.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.sociality.lib.view.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps the signed-in user's unlock pattern, as a SHA-1 digest of its cells, in shared
 * preferences under that user's id.
 */
public class LockPatternUtils {

    private final SharedPreferences preferences;

    public LockPatternUtils(Context context) {
        preferences = context.getSharedPreferences("lock_pattern", Context.MODE_PRIVATE);
    }

    public boolean savedPatternExists() {
        return preferences.contains(key());
    }

    /**
     * Saves the pattern for the signed-in user; null clears it.
     */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            preferences.edit().remove(key()).apply();
        } else {
            preferences.edit().putString(key(), digest(pattern)).apply();
        }
    }

    /**
     * True when the pattern is the one saved for the signed-in user.
     */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        return digest(pattern).equals(preferences.getString(key(), null));
    }

    private String key() {
        return "pattern_" + CacheUtils.getInstance().getUserBean().getUsr_id();
    }

    /**
     * Each cell is numbered row * 3 + column, and the digits in drawing order are hashed.
     */
    private static String digest(List<LockPatternView.Cell> pattern) {
        byte[] cells = new byte[pattern.size()];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = (byte) (pattern.get(i).getRow() * 3 + pattern.get(i).getColumn());
        }
        try {
            return ObjectToSerializeUtil.bytesToHexString(MessageDigest.getInstance("SHA-1").digest(cells));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
