package com.ralrofen.sociality.usercenter.callback;

/**
 * Implemented by the register page: a step reports that it is done so that the next one shows.
 */
public interface RegisterCallback {

    void onCallback(int step);
}
