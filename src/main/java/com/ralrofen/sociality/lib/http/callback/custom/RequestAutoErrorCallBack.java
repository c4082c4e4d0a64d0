/*
 * Routes each string response from an xUtils request through error handling before it reaches the
 * subclass. Bodies containing "errmsg" are parsed as an ErrorBean, shown as a toast and passed to
 * onError. Bodies containing "<html>" get a generic failure toast. All other bodies go to
 * onSuccess(String). Subclasses override the empty hooks instead of the xUtils methods.
 */
package com.ralrofen.sociality.lib.http.callback.custom;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.utils.ToastUtils;

public class RequestAutoErrorCallBack extends RequestCallBack<String> {
    private Context context;

    public RequestAutoErrorCallBack(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // A body with a top-level "errmsg" or "errs" is treated as an error, even if it would
        // otherwise parse as a normal result.
        if (responseInfo.result != null && responseInfo.result.contains("errmsg")) {
            ErrorBean errorBean = JSONObject.parseObject(responseInfo.result, ErrorBean.class);
            // The "errmsg" test only checks for the substring anywhere in the text, so normal data
            // can match it; when neither field parses, the body still goes to the success hook.
            if (errorBean.getErrs() == null && errorBean.getErrmsg() == null) {
                onSuccess(responseInfo.result);
                return;
            }

            if (errorBean.getErrs() == null) {
                // A message containing "hidden" skips the toast, but onError is still called
                // below.
                if (!errorBean.getErrmsg().contains("hidden"))
                    ToastUtils.textToast(BaseApplication.getInstance().getApplicationContext(), errorBean.getErrmsg());
            } else {
                // Only the first entry of errs is shown; an empty list shows no toast but still
                // reaches onError.
                if (errorBean.getErrs().size() > 0 && !errorBean.getErrs().get(0).getErrmsg().contains("hidden")) {
                    ToastUtils.textToast(context, errorBean.getErrs().get(0).getErrmsg());
                }
            }

            onError(errorBean);
        } else if (responseInfo.result != null && responseInfo.result.contains("<html>")) {
            ToastUtils.textToast(context, R.string.request_failed);
            onError();
        } else
            onSuccess(responseInfo.result);
    }

    public void onSuccess(String result) {

    }

    /**
     * The default forwards to the no-argument hook, so a subclass can override whichever of the
     * two it needs.
     */
    public void onError(ErrorBean error) {
        onError();
    }

    public void onError() {

    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // Transport failures always toast before the hook runs, whatever msg holds.
        ToastUtils.textToast(context, R.string.request_failed);
        onFailure();
    }

    public void onFailure() {

    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

}
