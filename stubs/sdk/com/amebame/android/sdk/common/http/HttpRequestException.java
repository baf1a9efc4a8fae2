// Stand-in for the Ameba SDK's failed API call: the HTTP status (-1 when no answer came).
package com.amebame.android.sdk.common.http;

public class HttpRequestException extends Exception {
    private final int mStatusCode;

    public HttpRequestException(int statusCode, String message) {
        super(statusCode + ": " + message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
