// Stands in for xUtils' HttpRequest (xUtils is served by no registry): its method names.
package com.lidroid.xutils.http.client;

/**
 * Stands in for xUtils' HttpRequest; only its method names are used.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
