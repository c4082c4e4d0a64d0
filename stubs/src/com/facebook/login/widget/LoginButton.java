// Stands in for the Facebook SDK's LoginButton: signs in with the identity that the system property pelnomex.facebook.user gives.
package com.facebook.login.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Sign-in button. A click first runs the click listener set on it, then signs in with the
 * identity of the system property pelnomex.facebook.user (a JSON object with id, first_name,
 * email, birthday and gender); without that property there is no account on this machine and the
 * callback gets onError.
 */
public class LoginButton extends Button {

    private OnClickListener externalListener;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) {
            setText("Facebook");
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalListener != null) {
                    externalListener.onClick(v);
                }
                signIn();
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        externalListener = l;
    }

    /**
     * The stand-in identity answers every field, so the permissions change nothing.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void signIn() {
        String user = System.getProperty("pelnomex.facebook.user");
        if (user == null) {
            callback.onError(new FacebookException("No Facebook account on this machine"));
            return;
        }
        try {
            callback.onSuccess(new LoginResult(new AccessToken(new JSONObject(user))));
        } catch (JSONException e) {
            callback.onError(new FacebookException(e.getMessage()));
        }
    }
}
