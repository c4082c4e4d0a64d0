package com.ralrofen.sociality.lib.constant;

/**
 * Server addresses and the bundle id sent with requests; the application sets them at start.
 */
public class HttpConstant {

    /** Base of the API endpoints. */
    public static String BASE_URL;
    /** Base of the purchase endpoints. */
    public static String BASE_PAY_URL;
    public static String APP_BUNDLEID;
}
