// Stand-in for the Ameba SDK's HTTP response: status and body text.
package com.amebame.android.sdk.common.http;

public class Response {
    public final int statusCode;
    public final String body;

    Response(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
