/*
 * Keeps one cached copy of the signed-in user's details and answers identity checks against that
 * cache and against the Amebame OAuth session. The details are fetched from the user API with the
 * alias "me". getUser serves the cache unless it is empty or a refresh is forced, and the refresh
 * helpers always go to the network. isDallevanLoginUser(long) and getLoginUserId read only the
 * cache, so they give false or -1 until a fetch has succeeded. logout clears the cache only after
 * the OAuth logout succeeds, then opens the introduction screen.
 */
package jp.dallevan.logic;

import android.app.Activity;

import com.amebame.android.sdk.common.Amebame;
import com.amebame.android.sdk.common.exception.AmebameException;

import jp.dallevan.activity.IntroductionActivity;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.UserApi;
import jp.dallevan.api.response.UserAmebaStatusDto;
import jp.dallevan.api.response.UserDetail;

import org.apache.commons.lang3.math.NumberUtils;

import retrofit.RetrofitError;

/**
 * 認証済みユーザのデータ取得、クリアを担うロジック。
 * 取得したユーザはキャッシュして使う。
 */
public class LoginUserLogic extends ApiLogic {
    /**
     * Eagerly created singleton, so every caller of getInstance shares the same cached user.
     */
    private static final LoginUserLogic sService = new LoginUserLogic();

    /**
     * Last user returned by the API; null before the first successful fetch and again after a
     * successful logout.
     */
    private UserDetail mLoginUser;

    private LoginUserLogic() {
    }

    public static LoginUserLogic getInstance() {
        return sService;
    }

    public void getUser(boolean forceRefresh, final ApiLogic.Callbacks.OnGetUserListener listener) {
        // A failed request leaves any earlier cached user in place. The second listener argument
        // says where the user came from: true for the cache, false for the network.
        if (forceRefresh || mLoginUser == null) {
            getRestAdapter()
                    .create(UserApi.class)
                    .getUser("me", new RequestCallback<>(new RequestCallback.Listener<UserDetail>() {
                        @Override
                        public void onSuccess(UserDetail response) {
                            mLoginUser = response;
                            if (listener != null) {
                                listener.onSuccess(response, false);
                            }
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            if (listener != null) {
                                listener.onFailure(error);
                            }
                        }
                    }));
        } else {
            // キャッシュがある場合
            if (listener != null) {
                listener.onSuccess(mLoginUser, true);
            }
        }
    }

    /**
     * Cache-first variant; the network is used only when nothing is cached yet.
     */
    public void getUser(ApiLogic.Callbacks.OnGetUserListener listener) {
        getUser(false, listener);
    }

    /**
     * Refetches only to update the cache; no caller is told the result.
     */
    public void refreshCachedUser() {
        getUser(true, null);
    }

    public void refreshCachedUser(ApiLogic.Callbacks.OnGetUserListener listener) {
        getUser(true, listener);
    }

    public boolean isDekaLoginUser(String dekaUserId) {
        if (Amebame.oAuth().hasOAuthToken()) {
            // Compares against the user id held by the Amebame OAuth session; without a token
            // there is no id to compare, so the answer is false.
            return dekaUserId.equals(Amebame.oAuth().getLoginUserId());
        } else {
            return false;
        }
    }

    public boolean isDallevanLoginUser(long userId) {
        // Reads only the cache, so this is false until getUser has completed successfully at least
        // once.
        return mLoginUser != null && mLoginUser.getUserId() == userId;
    }

    public boolean isDallevanLoginUser(String userIdSynonym) {
        // "me" is the same alias getUser sends to the user API, so it matches without consulting
        // the cache.
        if ("me".equals(userIdSynonym)) {
            return true;
        }
        // Numeric strings such as "42" are parsed and compared with the cached id; null and other
        // non-numeric text give false.
        if (NumberUtils.isNumber(userIdSynonym)) {
            return isDallevanLoginUser(Long.valueOf(userIdSynonym));
        }
        return false;
    }


    public long getLoginUserId() {
        // -1 stands for no cached user.
        return mLoginUser != null ? mLoginUser.getUserId() : -1L;
    }

    /**
     * Nothing is cached here, and the listener is called without a null check, so it must be
     * supplied.
     */
    public void getAmebaConnectStatus(final RequestCallback.Listener<UserAmebaStatusDto> listener) {
        getRestAdapter().create(UserApi.class).getAmebaConnectStatus(new RequestCallback<UserAmebaStatusDto>(new RequestCallback.Listener<UserAmebaStatusDto>() {
            @Override
            public void onSuccess(UserAmebaStatusDto response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    public void logout(final Activity activity) {
        Amebame.oAuth().logout(new Amebame.Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Cleared only when the OAuth logout succeeds; on failure the user stays cached
                // and the screen does not change.
                mLoginUser = null;
                IntroductionActivity.start(activity);
            }

            @Override
            public void onFailure(AmebameException e) {
                // 失敗時は何もしない
            }
        });
    }

}
