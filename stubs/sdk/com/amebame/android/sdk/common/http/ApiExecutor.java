// Stand-in for the Ameba SDK's API call: one HTTP request run off the main thread, its result delivered on the main thread.
package com.amebame.android.sdk.common.http;

import android.os.Handler;
import android.os.Looper;

import com.amebame.android.sdk.common.Amebame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class ApiExecutor<T> {
    private final String mMethod;
    private final String mUrl;
    private final File mBody;

    /** Sends the signed-in user's token as "Authorization: OAuth &lt;accessToken&gt;_&lt;clientId&gt;", and the file (if any) as the body. */
    protected ApiExecutor(String method, String url, File body) {
        mMethod = method;
        mUrl = url;
        mBody = body;
    }

    /** Turns the server's answer into the result, or throws for a failed answer. */
    protected abstract T parse(Response response) throws HttpRequestException;

    public void executeAsync(final AsyncResponseListener<T> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Response response = execute();
                    final T result = parse(response);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result, response);
                        }
                    });
                } catch (final HttpRequestException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private Response execute() throws HttpRequestException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod(mMethod);
            if (Amebame.oAuth().hasOAuthToken()) {
                connection.setRequestProperty("Authorization", "OAuth "
                        + Amebame.oAuth().getOAuthToken().getAccessToken() + "_" + Amebame.oAuth().getClientId());
            }
            if (mBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setFixedLengthStreamingMode(mBody.length());
                InputStream in = new FileInputStream(mBody);
                try {
                    copy(in, connection.getOutputStream());
                } finally {
                    in.close();
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, body);
                in.close();
            }
            return new Response(status, body.toString("UTF-8"));
        } catch (IOException e) {
            throw new HttpRequestException(-1, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }
}
