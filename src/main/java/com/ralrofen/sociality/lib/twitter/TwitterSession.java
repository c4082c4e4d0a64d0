/*
 * Keeps the Twitter access token and the signed-in user's name, screen name and avatar URL in a
 * private SharedPreferences file. storeAccessToken writes all five values, resetAccessToken clears
 * them, and the getters read them back. getAccessToken rebuilds a twitter4j AccessToken only when
 * both token and secret are present. A single Editor taken in the constructor is reused by both
 * write methods.
 */
package com.ralrofen.sociality.lib.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

public class TwitterSession {

    private SharedPreferences sharedPref;
    /**
     * Shared by both write methods; each one ends with commit(), which writes synchronously, so
     * the values are stored when the method returns.
     */
    private SharedPreferences.Editor editor;

    private static final String SHARED = "Twitter_Preferences";
    private static final String TWEET_AUTH_KEY = "auth_key";
    private static final String TWEET_AUTH_SECRET_KEY = "auth_secret_key";
    private static final String TWEET_USER_NAME = "user_name";
    private static final String TWEET_USER_SCREEN_NAME = "user_screen_name";
    private static final String TWEET_USER_PROFILE_AVATAR_URL = "user_avatar";

    public TwitterSession(Context context) {
        sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
        editor = sharedPref.edit();

    }

    /**
     * Save Access token and user info
     *
     * @param accessToken
     */
    public void storeAccessToken(AccessToken accessToken, String username, String screenName, String avatarUrl) {
        // accessToken must not be null, since its token and secret are read straight away.
        editor.putString(TWEET_AUTH_KEY, accessToken.getToken());
        editor.putString(TWEET_AUTH_SECRET_KEY, accessToken.getTokenSecret());
        editor.putString(TWEET_USER_NAME, username);
        editor.putString(TWEET_USER_SCREEN_NAME, screenName);
        editor.putString(TWEET_USER_PROFILE_AVATAR_URL, avatarUrl);
        editor.commit();
    }

    /**
     * Reset Access token
     */
    public void resetAccessToken() {

        // In SharedPreferences, putting null for a key removes it, so afterwards the name getters
        // return "" and getAccessToken returns null.
        editor.putString(TWEET_AUTH_KEY, null);
        editor.putString(TWEET_AUTH_SECRET_KEY, null);
        editor.putString(TWEET_USER_NAME, null);
        editor.putString(TWEET_USER_SCREEN_NAME, null);
        editor.putString(TWEET_USER_PROFILE_AVATAR_URL, null);
        editor.commit();
    }

    /**
     * Get user name
     */
    public String getUsername() {
        // Gives "" when nothing was stored or after a reset.
        return sharedPref.getString(TWEET_USER_NAME, "");
    }

    /**
     * Get screen name
     */
    public String getScreenUsername() {
        return sharedPref.getString(TWEET_USER_SCREEN_NAME, "");
    }

    /**
     * Get Avatar URL
     */
    public String getAvatarUrl() {
        return sharedPref.getString(TWEET_USER_PROFILE_AVATAR_URL, "");
    }

    /**
     * Get Access Token
     *
     * @return the stored token, or null if none is stored
     */
    public AccessToken getAccessToken() {
        String token = sharedPref.getString(TWEET_AUTH_KEY, null);
        String secret = sharedPref.getString(TWEET_AUTH_SECRET_KEY, null);

        // Both halves are required; if either is missing the result is null.
        if (token != null && secret != null)
            return new AccessToken(token, secret);
        else
            return null;
    }
}
