// Stands in for xUtils' RequestCallBack (xUtils is served by no registry): a request's outcome.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stands in for xUtils' RequestCallBack: the outcome of a request, told on the main thread.
 */
public abstract class RequestCallBack<T> {

    /** Free for the caller's own mark. */
    public Object userTag;

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
    }
}
