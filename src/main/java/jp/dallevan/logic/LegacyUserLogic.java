/*
 * Matches the account signed in through the OAuth SDK to a user of this service, and creates one
 * when the lookup reports status 0. registerNewUser is the only public entry point: it checks for
 * a token and a login id, calls getUser, and then either returns the found user or chains into
 * registerUser, sending the register-user LTV event before reporting the new user. Both private
 * calls turn a response that carries an error string into a DallevanError failure, while transport
 * errors pass through as the RetrofitError.
 */
package jp.dallevan.logic;

import android.app.Activity;

import com.amebame.android.sdk.common.Amebame;

import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.UserApi;
import jp.dallevan.api.response.LegacyApiResponse;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.exception.DallevanError;

import org.apache.commons.lang3.StringUtils;

import retrofit.RetrofitError;

import timber.log.Timber;

/**
 * Singleton that makes sure the logged-in Dekagraph account has a Dallevan user, and registers one
 * when needed.
 */
public class LegacyUserLogic extends ApiLogic {

    private static final LegacyUserLogic sService = new LegacyUserLogic();

    public static LegacyUserLogic getInstance() {
        return sService;
    }

    private LegacyUserLogic() {
    }

    /**
     * Looks up the Dallevan user for a Dekagraph ID. A response carrying an error string is
     * reported as a DallevanError failure, even though the HTTP call succeeded.
     */
    private void getUser(String dekaUserId, final Callbacks.OnGetObjectListener<UserDetail> listener) {
        final UserApi api = getRestAdapter().create(UserApi.class);
        api.getUserByDekagraphId(dekaUserId, new RequestCallback<>(new RequestCallback.Listener<LegacyApiResponse<UserDetail>>() {
            @Override
            public void onSuccess(LegacyApiResponse<UserDetail> response) {
                if (response.getError() != null) {
                    DallevanError error = new DallevanError();
                    error.setMessage(response.getError());
                    listener.onFailure(error);

                } else {
                    Timber.d("Success GET Dallevan user by Dekagraph ID.");
                    listener.onSuccess(response.getResult());
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * Creates the user for the current session, sending the "1" argument as is; as in getUser, an
     * error string in the body becomes a DallevanError.
     */
    private void registerUser(final Callbacks.OnGetObjectListener<UserDetail> listener) {
        final UserApi api = getRestAdapter().create(UserApi.class);
        api.registerDallevanUser("1", new RequestCallback<>(new RequestCallback.Listener<LegacyApiResponse<UserDetail>>() {
            @Override
            public void onSuccess(LegacyApiResponse<UserDetail> response) {
                if (response.getError() != null) {
                    DallevanError error = new DallevanError();
                    error.setMessage(response.getError());
                    listener.onFailure(error);

                } else {
                    Timber.d("Success register Dallevan user.");
                    listener.onSuccess(response.getResult());
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * Fails fast with IllegalStateException, before any request, when there is no OAuth token or
     * the login id is blank.
     */
    public void registerNewUser(final Activity activity, final Callbacks.OnGetObjectListener<UserDetail> listener) {
        if (!Amebame.oAuth().hasOAuthToken() || StringUtils.isBlank(Amebame.oAuth().getLoginUserId())) {
            listener.onFailure(new IllegalStateException("Dekagraph user is not authorized."));
            return;
        }

        getUser(Amebame.oAuth().getLoginUserId(), new Callbacks.OnGetObjectListener<UserDetail>() {
            @Override
            public void onSuccess(UserDetail result) {
                // Any non-zero status hands the fetched user straight back, with no registration
                // and no LTV event.
                if (result.getStatus() != 0) {
                    listener.onSuccess(result);

                } else {
                    // ステータス0のときはSimplogユーザとして登録する
                    registerUser(new Callbacks.OnGetObjectListener<UserDetail>() {
                        @Override
                        public void onSuccess(UserDetail result) {
                            // The LTV event goes out before the caller's listener runs; FoxLogic
                            // skips it if the activity is null or finishing.
                            FoxLogic.getInstance().sendRegisterUserLtv(activity);
                            listener.onSuccess(result);
                        }

                        @Override
                        public void onFailure(Exception error) {
                            Timber.e(error, "Failure Register Dallevan user.");
                            listener.onFailure(error);
                        }

                        @Override
                        public void onDataNotFound() {
                        }

                    });
                }
            }

            @Override
            public void onFailure(Exception error) {
                // Lookup failures, including a DallevanError built from an error body, reach the
                // caller without any registration attempt.
                Timber.e(error, "Failure GET Dallevan user by Dekagraph ID.");
                listener.onFailure(error);
            }

            @Override
            public void onDataNotFound() {
            }

        });
    }

}
