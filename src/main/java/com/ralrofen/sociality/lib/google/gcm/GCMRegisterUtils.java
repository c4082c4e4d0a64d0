package com.ralrofen.sociality.lib.google.gcm;

import android.content.Context;

import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;

/**
 * Tells the server the push registration id of this device: the new id on registration, an empty
 * one when the device is unregistered.
 */
public class GCMRegisterUtils {

    public static void register(Context context, String regId) {
        RequestHelper.updateDeviceId(new HttpHelper(), regId, new CustomRequestCallBack(context) {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(ErrorBean errorBean) {
            }
        });
    }

    public static void unregister(Context context, String regId) {
        register(context, "");
    }
}
