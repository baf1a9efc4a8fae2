// Stand-in for the Ameba SDK's asynchronous API listener (called on the main thread).
package com.amebame.android.sdk.common.http;

public interface AsyncResponseListener<T> {
    void onSuccess(T result, Response response);

    void onFailure(HttpRequestException e);
}
