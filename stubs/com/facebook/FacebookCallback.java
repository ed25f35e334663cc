// Stand-in for the Facebook SDK, which needs the Facebook app and servers: hears how a Facebook operation ended.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
