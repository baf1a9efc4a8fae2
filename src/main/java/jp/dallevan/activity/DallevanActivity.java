/*
 * Base activity that, while resumed, listens on the default EventBus for API error events and
 * forced-update events. An API error maps to a short toast. An unauthorized error also deletes the
 * stored OAuth token and runs the Amebame login again, then registers the user again and refreshes
 * the cached user before calling the onReAuthSuccess hook. checkAppVersion asks for the app
 * version and posts an AppVersionUpEvent only when the result marks the update as forced. This
 * same class handles that event by showing a non-cancelable update dialog, so events reach these
 * handlers only between onResume and onPause.
 */
package jp.dallevan.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.amebame.android.sdk.common.Amebame;
import com.amebame.android.sdk.common.dto.Result;
import com.amebame.android.sdk.common.exception.AmebameException;

import de.greenrobot.event.EventBus;

import jp.dallevan.R;
import jp.dallevan.api.response.AppVersion;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.event.ApiErrorEvent;
import jp.dallevan.event.AppVersionUpEvent;
import jp.dallevan.fragment.UpdateDialogFragment;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.FoxLogic;
import jp.dallevan.logic.LegacyUserLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.SystemInfoLogic;

import timber.log.Timber;

public abstract class DallevanActivity extends android.support.v7.app.ActionBarActivity {
    /**
     * Fragment tag used to find any update dialog already shown, so a new one replaces it instead
     * of stacking on top.
     */
    private static final String TAG_DIALOG = "dialog";

    /**
     * Last API error toast made here; it is kept so a new error toast is suppressed while the
     * previous one is still on screen.
     */
    private Toast mApiErrorToast;

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume and is undone in onPause, so events posted while
        // the activity is in the background are not delivered to it.
        EventBus.getDefault().register(this);
        FoxLogic.getInstance().startSession(this);
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, so no handler runs once the pause has started.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Subclasses call this when they want the check; the not-found and failure outcomes do
     * nothing, so only a forced update has any visible effect.
     */
    protected void checkAppVersion() {
        SystemInfoLogic.getInstance().checkAppVersion(new ApiLogic.Callbacks.OnGetObjectListener<AppVersion>() {
            @Override
            public void onSuccess(final AppVersion result) {
                if (result.getVersion().isForceUpdate()) {
                    EventBus.getDefault().post(AppVersionUpEvent.create(result));
                }
            }

            @Override
            public void onDataNotFound() {

            }

            @Override
            public void onFailure(final Exception error) {

            }
        });
    }

    /**
     * Dispatches on the error's status code; any code other than the four listed is ignored.
     */
    public void onEvent(ApiErrorEvent event) {
        switch (event.getStatusCode()) {
            case UNAUTHORIZED:
                onUnAuthorized();
                break;
            case SERVER_UNREACHABLE:
                onServerUnreachable();
                break;
            case SERVICE_UNAVAILABLE:
                onServiceUnavailable();
                break;
            case INTERNAL_SERVER_ERROR:
                onInternalServerError();
                break;
            default:
                break;
        }
    }

    /**
     * One transaction removes any earlier dialog with the same tag and shows the new one, so the
     * event arriving twice still leaves a single update dialog.
     */
    public void onEvent(AppVersionUpEvent event) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(TAG_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        UpdateDialogFragment dialog = UpdateDialogFragment.newInstance();
        // Not cancelable, so the back key or an outside touch cannot dismiss a forced-update
        // prompt.
        dialog.setCancelable(false);
        dialog.show(ft, TAG_DIALOG);
    }

    private void onInternalServerError() {
        showApiErrorToast(R.string.message_internal_server_error);
    }

    private void onServiceUnavailable() {
        showApiErrorToast(R.string.message_service_unavailable);
    }

    private void onServerUnreachable() {
        showApiErrorToast(R.string.message_server_unreachable);
    }

    private void showApiErrorToast(int messageResId) {
        // A new toast is made only when none exists yet or the last one's view is no longer shown.
        // For example, three errors arriving within one short toast duration produce a single
        // toast that carries the first message.
        if (mApiErrorToast == null || !mApiErrorToast.getView().isShown()) {
            mApiErrorToast = Toast.makeText(this, messageResId, Toast.LENGTH_SHORT);
            mApiErrorToast.show();
        }
    }

    private void onUnAuthorized() {
        showApiErrorToast(R.string.message_unauthorized);

        //再認証
        Amebame.oAuth().deleteOAuthToken();
        // The token was deleted just above, so this login starts without the rejected token. On
        // success the user is registered again and the cached user refreshed, and only after both
        // steps does onReAuthSuccess run; a failed login is only logged.
        Amebame.oAuth().withActivity(this).login(new Amebame.Callback<Result>() {
            @Override
            public void onSuccess(Result result) {
                Timber.d("Login Success. OAuth token: " + Amebame.oAuth().getOAuthToken());

                //ユーザ情報再取得
                LegacyUserLogic.getInstance().registerNewUser(DallevanActivity.this, new ApiLogic.Callbacks.OnGetObjectListener<UserDetail>() {
                    @Override
                    public void onSuccess(UserDetail result) {
                        //ユーザ情報再取得
                        LoginUserLogic.getInstance().refreshCachedUser();
                        // Runs after the cached-user refresh has been requested, so subclasses can
                        // reload user-dependent views here.
                        onReAuthSuccess();
                    }

                    @Override
                    public void onDataNotFound() {

                    }

                    @Override
                    public void onFailure(Exception error) {

                    }
                });
            }

            @Override
            public void onFailure(AmebameException e) {
                Timber.d("再認証失敗");
            }
        });
    }

    /**
     * UnAuthorized時の再認証が成功したときに呼ばれるメソッド
     */
    protected void onReAuthSuccess() {
    }
}
