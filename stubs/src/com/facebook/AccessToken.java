// Stands in for the Facebook SDK's AccessToken.
package com.facebook;

import org.json.JSONObject;

/**
 * Token of the signed-in identity; the token string is derived from the identity's id.
 */
public class AccessToken {

    /** The identity the token was given for, answered by GraphRequest.newMeRequest. */
    final JSONObject user;

    public AccessToken(JSONObject user) {
        this.user = user;
    }

    public String getToken() {
        return "fbtoken-" + user.optString("id");
    }
}
