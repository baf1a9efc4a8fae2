/*
 * Sends tracking actions to the server through a singleton. The public send, sendPageView and
 * sendFeedView overloads all end in sendTracking and differ only in which of two Boolean flags
 * they set to true, leaving the other null. Every request shares one callback that ignores both
 * success and failure, so tracking never reports back to its callers.
 */
package jp.dallevan.logic;

import jp.dallevan.api.TrackApi;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * <p>トラッキング関連</p>
 *
 */
public class TrackingLogic extends ApiLogic {
    private static final TrackingLogic sService = new TrackingLogic();
    /**
     * Shared by every tracking request; results and errors are both dropped, so callers never
     * learn whether a send worked.
     */
    private final Callback<Boolean> mCallback = new Callback<Boolean>() {
        @Override
        public void success(Boolean aBoolean, Response response) {
            // do nothing
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // do nothing
        }
    };

    public static TrackingLogic getInstance() {
        return sService;
    }

    private TrackingLogic() {
    }

    /**
     * バックエンドでカウントのみするアクションを送るとき用
     *
     * @param action action
     */
    public void send(String action) {
        send(action, null);
    }

    /**
     * バックエンドでカウントのみするアクションを送るとき用
     *
     * @param action action
     * @param option option
     */
    public void send(String action, String option) {
        sendTracking(action, option, null, null);
    }

    /**
     * トラッキングのページビュー計測用
     *
     * @param action action
     */
    public void sendPageView(String action) {
        sendPageView(action, null);
    }

    /**
     * トラッキングのページビュー計測用
     *
     * @param action action
     * @param option option
     */
    public void sendPageView(String action, String option) {
        sendTracking(action, option, true, null);
    }

    /**
     * トラッキングのフィード計測用
     *
     * @param action action
     */
    public void sendFeedView(String action) {
        sendFeedView(action, null);
    }

    /**
     * トラッキングのフィード計測用
     *
     * @param action action
     * @param option option
     */
    public void sendFeedView(String action, String option) {
        sendTracking(action, option, null, true);
    }

    /**
     * The flags are Boolean objects so that a flag left unset can be sent as null rather than
     * false.
     */
    private void sendTracking(String action, String option, Boolean isPageView, Boolean isFeedView) {
        Timber.d("TRACKING action [" + action + "] option [" + option + "] pageview [" + isPageView + "] feedview [" + isFeedView + "]");
        // An empty or null action is logged but never sent; for example, send("") produces only
        // the debug line.
        if (StringUtils.isNotEmpty(action)) {
            getRestAdapter().create(TrackApi.class).sendTracking(action, option, isPageView, isFeedView, mCallback);
        }
    }
}
