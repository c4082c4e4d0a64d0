// Stands in for xUtils' HttpException (xUtils is served by no registry): a request with no usable answer.
package com.lidroid.xutils.exception;

/**
 * Stands in for xUtils' HttpException: a request that got no usable answer.
 */
public class HttpException extends Exception {

    public HttpException() {
    }

    public HttpException(String message) {
        super(message);
    }
}
