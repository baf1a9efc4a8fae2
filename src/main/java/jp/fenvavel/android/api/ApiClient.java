/*
 * Sends the SDK's HTTP calls through one OkHttp client that the constructor builds with redirects
 * followed, short timeouts and an interceptor that logs every request and response through AGLog.
 * Each request starts from createRequestBuilder, which adds the identity headers read from the
 * shared Config. fetchLocations, fetchAds or sendAction then enqueue the request asynchronously.
 * Results reach callers only through OkHttp callbacks: fetchLocations and fetchAds take the
 * caller's callback, while sendAction uses its own callback, which only logs and closes the body.
 */
package jp.fenvavel.android.api;

import android.text.TextUtils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.fenvavel.android.config.Config;
import jp.fenvavel.android.logger.AGLog;
import jp.fenvavel.android.util.Urls;

/**
 * HTTP通信処理
 */
public class ApiClient {

    static final String TAG = "FenvaVel:" + ApiClient.class.getSimpleName();

    /**
     * OkHttp-Client
     */
    private OkHttpClient httpClient;

    /**
     * Config情報保持変数
     */
    private Config mConfig;

    /**
     * コンストラクタ
     */
    public ApiClient(Config config) {

        // Configのセット
        mConfig = config;

        // One client is shared by all calls from this instance, so its settings and interceptor
        // apply to every request it sends.
        httpClient = new OkHttpClient();
        //リダイレクトを許可
        httpClient.setFollowRedirects(true);
        httpClient.setFollowSslRedirects(true);
        //タイムアウト設定

        httpClient.setConnectTimeout(5, TimeUnit.SECONDS);
        // A connection gets up to 5 seconds to open, then each read may wait up to 3 seconds; a
        // slower server surfaces as an IOException in the callback's onFailure.
        httpClient.setReadTimeout(3, TimeUnit.SECONDS);

        // Added as an application interceptor, so it sees each call once; its logging prints only
        // after AGLog.setLoggable(true).
        httpClient.interceptors().add(new Interceptor() {
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                // デバッグ
                AGLog.i(TAG + " http.request", request.toString());
                AGLog.i(TAG + " http.request.headers", request.headers().toString());


                // proceed must be called and its response returned, or the call never reaches the
                // network.
                Response response = chain.proceed(request);
                AGLog.i(TAG + " http.response", response.toString());
                AGLog.i(TAG + " http.response.headers", response.headers().toString());

                return response;
            }
        });
    }

    /**
     * Configの取得
     */
    public Config getConfig() {

        return mConfig;
    }


    public void fetchLocations(Callback callback) {

        final String ENDPOINT_PATH = "/v1/apps/self/locations";
        // The location list is requested with a fixed limit of 100 and no paging.
        String url = Urls.BASE_URL + ENDPOINT_PATH + "?limit=100";

        Request.Builder builder = createRequestBuilder().get().url(url);
        httpClient.newCall(builder.build()).enqueue(callback);
    }

    public void fetchAds(String location, Integer limit, Boolean self, Callback callback) {
        final String ENDPOINT_PATH = "/v1/ads";
        // This check runs before any default is applied, so an empty location throws
        // IllegalArgumentException even when everything else is valid; a null callback also
        // throws, after the defaults are set.
        if (TextUtils.isEmpty(location)) {
            throw new IllegalArgumentException("location.required");
        }

        if (limit == null){
            limit = 3;
        }

        if (self == null){
            self = false;
        }

        if (callback == null) {
            throw new IllegalArgumentException("callback.required");
        }

        // For location "top", limit 3, a 1080x1920 screen and self false this yields BASE_URL +
        // "/v1/ads?location=top&limit=3&screen_w=1080&screen_h=1920&selfOnly=false"; the screen
        // size is 0x0 until Config's setters are called.
        String url = Urls.BASE_URL + ENDPOINT_PATH +
                "?location=" + location +
                "&limit=" + limit +
                "&screen_w=" + mConfig.getScreenWidth() +
                "&screen_h=" + mConfig.getScreenHeight() +
                "&selfOnly=" + self;

        Request.Builder builder = createRequestBuilder().get().url(url);

        httpClient.newCall(builder.build()).enqueue(callback);
    }


    /**
     * Fire-and-forget: an empty url or action is logged as a warning and dropped, and the caller
     * learns nothing about the outcome.
     */
    public void sendAction(String url, String action) {

        if (TextUtils.isEmpty(url)) {
            AGLog.w(TAG + " url.empty","");
            return; //何もしない
        }

        if (TextUtils.isEmpty(action)) {
            AGLog.w(TAG + " action.empty","");
            return; //何もしない
        }

        // APIにGETリクエストを送る
        doGet(url, action);
    }

    private void doGet(String url, final String action) {;
        Request request = createRequestBuilder().get().url(url).build();
        // Every response is logged as sent, whatever its status code, and its body is closed so
        // the connection can be reused; action only labels the log lines.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) throws IOException {
                AGLog.d(TAG + " " + action + ".send.success "," ");
                response.body().close();
            }

            @Override
            public void onFailure(Request request, IOException e) {
                AGLog.e(TAG + action + ".send.error " , request.toString() + "->" + e.getMessage());
            }
        });
    }

    public Request.Builder createRequestBuilder() {
        // header replaces any earlier value for a name, while the optional headers below use
        // addHeader; X-Requested-By carries the current time in milliseconds, read anew each time
        // a builder is made.
        Request.Builder builder = new Request.Builder()
                .header("User-Agent", mConfig.getUserAgent())
                .header("X-ClientId", mConfig.getClientId())
                .header("X-Requested-By", String.valueOf(Calendar.getInstance().getTimeInMillis()))
                .header("Accept-Language", Locale.getDefault().getLanguage());
        // X-Idfa and X-DekaToken are sent only when the Config value is non-null and non-empty.
        if (! TextUtils.isEmpty(mConfig.getAdId())) {
            builder.addHeader("X-Idfa", mConfig.getAdId());
        }
        if (! TextUtils.isEmpty(mConfig.getDekaToken())) {
            builder.addHeader("X-DekaToken", mConfig.getDekaToken());
        }
        return builder;
    }
}
