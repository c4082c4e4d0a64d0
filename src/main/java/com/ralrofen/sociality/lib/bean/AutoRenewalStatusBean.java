package com.ralrofen.sociality.lib.bean;

/**
 * Play Store auto-renewal state of the user's subscription; positive while it renews.
 */
public class AutoRenewalStatusBean {

    public int autorenewing;
}
