/*
 * Turns update push notifications for one target user on or off for the current user, and lists
 * push settings page by page. Every request addresses the "me" user on the user API. The on and
 * off calls accept a null listener. The list call does not check its listener and sets the push
 * flag on every returned entry before handing the page on.
 */
package jp.dallevan.logic;

import android.support.annotation.Nullable;

import java.util.List;

import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.UserApi;
import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.api.response.UserPush;

import retrofit.RetrofitError;

public class PushLogic extends ApiLogic {

    /**
     * Eagerly created singleton shared through getInstance.
     */
    private final static PushLogic sService = new PushLogic();

    public static PushLogic getInstance() {
        return sService;
    }

    private PushLogic() {
    }

    /**
     * The target user id is sent as its decimal string. The Boolean result is passed on only when
     * a listener is given.
     */
    public void setUserUpdatePushOn(long targetUserId, @Nullable final ApiLogic.Callbacks.OnActionListener<Boolean> listener) {
        getRestAdapter()
                .create(UserApi.class)
                .putReceiveUpdatePush("me", Long.toString(targetUserId), new RequestCallback<>(new RequestCallback.Listener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (listener != null) {
                            listener.onFailure(error);
                        }
                    }
                }));
    }

    /**
     * Counterpart of setUserUpdatePushOn using the delete request, with the same null-listener
     * handling.
     */
    public void setUserUpdatePushOff(long targetUserId, @Nullable final ApiLogic.Callbacks.OnActionListener<Boolean> listener) {
        getRestAdapter()
                .create(UserApi.class)
                .deleteReceiveUpdatePush("me", Long.toString(targetUserId), new RequestCallback<>(new RequestCallback.Listener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (listener != null) {
                            listener.onFailure(error);
                        }
                    }
                }));
    }

    /**
     * Page size used when the caller gives none.
     */
    private static final int DEFAULT_USER_PUSH_LIMIT = 10;

    public void getUserPushList(String sinceId, final ApiLogic.Callbacks.OnGetListListener<UserPush> listener) {
        getUserPushList(sinceId, DEFAULT_USER_PUSH_LIMIT, listener);
    }

    /**
     * sinceId is the paging cursor; the next cursor comes from the response's paging block.
     */
    public void getUserPushList(String sinceId, int limit, final ApiLogic.Callbacks.OnGetListListener<UserPush> listener) {
        getRestAdapter()
                .create(UserApi.class)
                .getUserPushList("me", sinceId, limit, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<UserPush>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<UserPush> response) {
                        List<UserPush> users = response.getData();
                        if (users != null && !users.isEmpty()) {
                            // Whatever flag the response carried, each entry is set to true before
                            // delivery.
                            for (UserPush push : users) {
                                push.setPush(true);
                            }
                            listener.onSuccess(users, response.getPaging().getSinceId());
                        } else {
                            // A null or empty page is reported as no data rather than as an empty
                            // success.
                            listener.onDataNotFound();
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

}
