package com.lidroid.xutils.http;

/**
 * Stands in for xUtils' ResponseInfo: the answer of a request.
 */
public class ResponseInfo<T> {

    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
