/*
 * Adapts Retrofit's Callback to a simpler Listener and broadcasts some failures on the default
 * EventBus. A success is passed straight to the listener. A failure is logged and turned into a
 * StatusCode, and for selected codes an ApiErrorEvent is posted before the listener's onFailure
 * runs.
 */
package jp.dallevan.api;

import de.greenrobot.event.EventBus;

import jp.dallevan.event.ApiErrorEvent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * リクエストコールバック.
 *
 */
public class RequestCallback<T> implements Callback<T> {

    /** リスナー. */
    private Listener mListener;

    /**
     * コンストラクタ.
     * @param listener リスナー
     */
    public RequestCallback(Listener<T> listener) {
        // The listener must be non-null, since both callback methods call it without a check.
        mListener = listener;
    }

    @Override
    public void success(T object, Response response) {
        mListener.onSuccess(object);
    }

    @Override
    public void failure(RetrofitError error) {
        Timber.e("Retrofit Error");

        if (error.getResponse() != null) {
            Timber.w("API Request failed. \n" + "statusCode: " + error.getResponse().getStatus() + "\n"
                    + "responseBody: " + error.getResponse().getBody());

            // Unlisted statuses map to UNKNOWN; for example, 418 gives UNKNOWN and 404 gives
            // NOT_FOUND, and neither posts an event.
            StatusCode statusCode = StatusCode.getStatusCodeFromCode(error.getResponse().getStatus());
            // エラーステータスコードをチェックしてfailure通知
            switch (statusCode) {
                case UNAUTHORIZED: // 401
                case SERVICE_UNAVAILABLE: // 503
                case INTERNAL_SERVER_ERROR: // 500
                    EventBus.getDefault().post(ApiErrorEvent.createEvent(statusCode));
                    break;
                default:
                    break;
            }
        } else {
            Timber.w("API Request failed. " + "Response is null.");
            // No response at all means the request never got a reply, and it is reported as
            // SERVER_UNREACHABLE.
            EventBus.getDefault().post(ApiErrorEvent.createEvent(StatusCode.SERVER_UNREACHABLE));
        }

        // Runs after any event post, for every failure whether or not an event was posted.
        mListener.onFailure(error);
    }


    /**
     * コールバック.
     * @param <T> タイプ
     */
    public interface Listener<T> {

        /**
         * リクエスト成功.
         * @param object レスポンス
         */
        void onSuccess(T object);

        /**
         * リクエスト失敗.
         * @param error エラー
         */
        void onFailure(RetrofitError error);
    }

}
