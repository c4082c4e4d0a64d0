// Stands in for the Facebook SDK's FacebookCallback.
package com.facebook;

/**
 * Outcome of a Facebook operation.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
