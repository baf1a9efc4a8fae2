/*
 * Fetches a user's notification list, optionally filtered by type, and two unread indicators from
 * the user API. The two shorter list overloads fall through to one request, defaulting the type to
 * all and the page size to 20. A null or empty page goes to onDataNotFound instead of onSuccess.
 * Every listener here is called without a null check, so callers must always pass one.
 */
package jp.dallevan.logic;

import java.util.List;

import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.UserApi;
import jp.dallevan.api.response.Notification;
import jp.dallevan.api.response.NotificationCount;
import jp.dallevan.api.response.DallevanApiResponse;

import retrofit.RetrofitError;

public class NotificationLogic extends ApiLogic {
    /**
     * Type filter values sent unchanged in the request; TYPE_ALL is used when the caller gives no
     * type.
     */
    public static final String TYPE_ALL = "all";
    public static final String TYPE_FOLLOW = "follow";
    public static final String TYPE_NICE = "nice";
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_CAMPAIGN = "campaign";

    /**
     * Eagerly created singleton shared through getInstance.
     */
    private final static NotificationLogic sService = new NotificationLogic();

    public static NotificationLogic getInstance() {
        return sService;
    }

    private NotificationLogic() {
    }

    /**
     * Page size used when the caller gives none.
     */
    private static final int DEFAULT_NOTIFICATION_LIMIT = 20;

    public void getNotifications(String userId, String sinceId, final ApiLogic.Callbacks.OnGetListListener<Notification> listener) {
        getNotifications(userId, TYPE_ALL, sinceId, listener);
    }

    public void getNotifications(String userId, String type, String sinceId, final ApiLogic.Callbacks.OnGetListListener<Notification> listener) {
        getNotifications(userId, type, sinceId, DEFAULT_NOTIFICATION_LIMIT, listener);
    }

    /**
     * sinceId is the cursor for this page; the cursor for the next page is read from the
     * response's paging block.
     */
    public void getNotifications(String userId, String type, String sinceId, int limit, final ApiLogic.Callbacks.OnGetListListener<Notification> listener) {
        getRestAdapter()
                .create(UserApi.class)
                .getNotifications(userId, type, sinceId, limit, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<Notification>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<Notification> response) {
                        List<Notification> notifications = response.getData();
                        if (notifications != null && !notifications.isEmpty()) {
                            listener.onSuccess(notifications, response.getPaging().getSinceId());
                        } else {
                            listener.onDataNotFound();
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * The endpoint answers with a Boolean rather than a number, and it is handed on unchanged.
     */
    public void getUnReadUserEventsCount(String userId, final ApiLogic.Callbacks.OnGetObjectListener<Boolean> listener) {
        getRestAdapter()
                .create(UserApi.class)
                .getUserUnReadEventsCount(userId, new RequestCallback<>(new RequestCallback.Listener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * Hands on the whole NotificationCount object as the server returned it.
     */
    public void getUnReadNotificationCount(String userId, final ApiLogic.Callbacks.OnGetObjectListener<NotificationCount> listener) {
        getRestAdapter()
                .create(UserApi.class)
                .getNotificationCount(userId, new RequestCallback<>(new RequestCallback.Listener<NotificationCount>() {
                    @Override
                    public void onSuccess(NotificationCount response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

}
