/*
 * Asks the server for two kinds of system information through a singleton: the SNS posting status
 * of a post and the app version check. Each method creates its API proxy from the inherited rest
 * adapter and wraps the caller's listener in a RequestCallback. getSnsPostInfo unwraps the
 * LegacyApiResponse envelope and passes on only its result, while checkAppVersion forwards the
 * AppVersion body as received; both hand errors straight to the listener.
 */
package jp.dallevan.logic;

import android.os.Build;
import android.support.annotation.NonNull;

import jp.dallevan.MainApplication;
import jp.dallevan.api.AppApi;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.SystemInfoApi;
import jp.dallevan.api.response.AppVersion;
import jp.dallevan.api.response.LegacyApiResponse;
import jp.dallevan.api.response.SystemSnsPostStatus;

import jp.fenvavel.android.util.Versions;

import retrofit.RetrofitError;

public class SystemInfoLogic extends ApiLogic {
    /**
     * Sent as the OS-name argument of every version check.
     */
    private static final String OS_NAME = "android";
    private static final SystemInfoLogic sService = new SystemInfoLogic();

    public static SystemInfoLogic getInstance() {
        return sService;
    }

    private SystemInfoLogic() {
    }

    public void getSnsPostInfo(String postId, final RequestCallback.Listener<SystemSnsPostStatus> listener) {
        SystemInfoApi systemInfoApi = getRestAdapter().create(SystemInfoApi.class);

        systemInfoApi.getSnsPostInfo(postId,
                new RequestCallback<>(new RequestCallback.Listener<LegacyApiResponse<SystemSnsPostStatus>>() {
                    @Override
                    public void onSuccess(LegacyApiResponse<SystemSnsPostStatus> response) {
                        // Only the envelope's result reaches the caller; any other fields of the
                        // legacy response are dropped here.
                        listener.onSuccess(response.getResult());
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * The listener is marked non-null because both callbacks call it with no null check, unlike
     * the optional listeners elsewhere in the logic classes.
     */
    public void checkAppVersion(@NonNull final Callbacks.OnGetObjectListener<AppVersion> listener) {
        AppApi appVersionApi = getRestAdapter().create(AppApi.class);
        // Sends the installed version name (the manifest's versionName), the device OS release
        // (for example "5.1") and the OS name "android".
        appVersionApi.getVersion(Versions.getVersionName(MainApplication.getAppContext()), Build.VERSION.RELEASE, OS_NAME,
                new RequestCallback<>(new RequestCallback.Listener<AppVersion>() {
                    @Override
                    public void onSuccess(AppVersion response) {
                        // The AppVersion body is not wrapped in an envelope, so it is forwarded
                        // whole.
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailure(final RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }
}
