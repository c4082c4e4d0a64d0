// Stands in for xUtils' ResponseInfo (xUtils is served by no registry): the answer of a request.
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
