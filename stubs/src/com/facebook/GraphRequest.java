// Stands in for the Facebook SDK's GraphRequest (the /me request only).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The /me request: answers the signed-in identity, limited to the requested fields, on the main
 * thread.
 */
public class GraphRequest {

    /**
     * Unlike the Facebook SDK, which fetches /me from the Graph API over the network, executeAsync
     * answers from the token's stored JSON, keeping only the requested fields, with an empty
     * GraphResponse.
     */
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        String fields = parameters.getString("fields");
        JSONObject answer = accessToken.user;
        if (fields != null) {
            answer = new JSONObject();
            try {
                for (String field : fields.split(",")) {
                    if (accessToken.user.has(field)) {
                        answer.put(field, accessToken.user.get(field));
                    }
                }
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
        }
        final JSONObject me = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    /**
     * Receives the JSON object a request answered.
     */
    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }
}
