// Replacement for Android's legacy android.net.http.AndroidHttpClient: hands every call on to httpclient 4.5.14.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient implements HttpClient {
    private final DefaultHttpClient mClient = new DefaultHttpClient(new PoolingClientConnectionManager());

    private AndroidHttpClient(String userAgent) {
        HttpProtocolParams.setUserAgent(mClient.getParams(), userAgent);
    }

    /**
     * Android's newInstance also sets 60-second connection and socket timeouts and turns redirect
     * following off; this stub sets only the user agent, so DefaultHttpClient's own defaults stay
     * in force, including its redirect handling.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    @Override public HttpParams getParams() { return mClient.getParams(); }

    @Override public ClientConnectionManager getConnectionManager() { return mClient.getConnectionManager(); }

    /**
     * Android's client throws when a request is sent on the main thread. This stub and its other
     * execute overloads send the request on whatever thread calls them.
     */
    @Override public HttpResponse execute(HttpUriRequest request) throws IOException {
        return mClient.execute(request);
    }

    @Override public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return mClient.execute(request, context);
    }

    @Override public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
        return mClient.execute(target, request);
    }

    @Override public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        return mClient.execute(target, request, context);
    }

    @Override public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException {
        return mClient.execute(request, handler);
    }

    @Override public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context)
            throws IOException {
        return mClient.execute(request, handler, context);
    }

    @Override public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler)
            throws IOException {
        return mClient.execute(target, request, handler);
    }

    @Override public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler,
            HttpContext context) throws IOException {
        return mClient.execute(target, request, handler, context);
    }
}
