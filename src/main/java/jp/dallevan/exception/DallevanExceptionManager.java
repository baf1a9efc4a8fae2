package jp.dallevan.exception;

import android.content.Context;
import android.text.TextUtils;

import com.amebame.android.sdk.common.exception.AmebameException;
import com.amebame.android.sdk.common.exception.AuthorizationException;
import com.amebame.android.sdk.common.exception.CancelAuthorizationException;
import com.amebame.android.sdk.common.exception.SsoInvalidAppException;
import com.amebame.android.sdk.common.exception.UnauthorizedException;

/**
 * simplog例外返却マネージャー
 *
 */
public class DallevanExceptionManager {

    private static final String TAG = DallevanExceptionManager.class.getSimpleName();

    /** 例外無し */
    public static final int SUCCESS = 0;

    /** dallevan -- BAD_REQUEST */
    public static final int DALLEVAN_BAD_REQUEST = 400;
    /** dallevan -- UNAUTHORIZED */
    public static final int DALLEVAN_UNAUTHORIZED = 401;
    /** dallevan -- NOT_FOUND */
    public static final int DALLEVAN_NOT_FOUND = 404;
    /** dallevan -- DALLEVAN_NOT_ALLOWED */
    public static final int DALLEVAN_NOT_ALLOWED = 405;
    /** dallevan -- INTERNAL_SERVER_ERROR */
    public static final int DALLEVAN_INTERNAL_SERVER_ERROR = 500;
    /** dallevan -- DALLEVAN_CONNECTION_FAILED */
    public static final int DALLEVAN_CONNECTION_FAILED = 499;

    /** Http -- TIME_OUT */
    public static final int TIME_OUT = 408;
    /** Http -- BAD_REQUEST */
    public static final int BAD_REQUEST = 400;
    /** Http -- UNAUTHORIZED */
    public static final int UNAUTHORIZED = 401;
    /** Http -- INTERNAL_SERVER_ERROR */
    public static final int INTERNAL_SERVER_ERROR = 500;
    /** Http -- SERVICE_UNAVAILABLE */
    public static final int SERVICE_UNAVAILABLE = 503;

    /** その他＜エラー＞ */
    public static final int OTHER_ERROR = 600;

    /**
     * API失敗時の例外からエラーコードを判定する
     * @param throwable
     * @return 既知のHTTPコードならそのコード、それ以外は OTHER_ERROR
     */
    public static int checkApiOnFailureException(Context context, Throwable throwable) {

        // Every switch branch overwrites this initial value.
        int exception = OTHER_ERROR;
        int code = getResponseCode(throwable);
        // Only these five codes pass through unchanged. 404, 405 and 499 also become OTHER_ERROR,
        // so 404 yields 600 while 503 yields 503.
        switch (code) {
            case TIME_OUT:
            case BAD_REQUEST:
            case UNAUTHORIZED:
            case INTERNAL_SERVER_ERROR:
            case SERVICE_UNAVAILABLE:
                exception = code;
                break;
            default:
                exception = OTHER_ERROR;
                break;
        }
        return exception;
    }

    /**
     * DallevanError ならそのコード、それ以外は OTHER_ERROR を返す
     * @param t
     * @return
     */
    public static int getResponseCode(Throwable t) {
        int code = OTHER_ERROR;

        // Only DallevanError carries a code. Any other Throwable, and null, which fails instanceof,
        // yields 600.
        if (t instanceof DallevanError) {
            DallevanError dallevanError = (DallevanError) t;
            code = dallevanError.getCode();
        }

        return code;
    }

    /**
     * OAuth例外から表示するダイアログIDを判定する（表示不要なら -1）
     * @param t
     * @return
     */
    public static int checkOauthException(Context context, Throwable t) {
        // The first matching type wins. If one of these exception types extends another, the more
        // specific check must stay above it.
        int id;
        if (t instanceof SsoInvalidAppException) {
            // -1 means no dialog, so an invalid SSO app and a cancelled authorization stay silent.
            id = -1;
        } else if (t instanceof CancelAuthorizationException) {
            id = -1;
        } else if (t instanceof UnauthorizedException) {
            id = 1002;
        } else if (t instanceof AuthorizationException) {
            final String error = ((AuthorizationException)t).error;
            // The isEmpty test handles null before equals is called. Only the exact string
            // "DallevanError" gives 1009, and anything else falls back to 1002.
            if (!TextUtils.isEmpty(error) && error.equals("DallevanError")) {
                id = 1009;
            } else {
                id = 1002;
            }
        } else if (t instanceof AmebameException) {
            final AmebameException e = (AmebameException) t;
            // Error codes 1002 and 1801 show no dialog, and every other code maps to 1002.
            switch (e.getErrorCode()) {
                case 1002:
                case 1801:
                    id = -1;
                    break;
                default:
                    id = 1002;
                    break;
            }
        } else {
            // Any other Throwable, including null, maps to 1003.
            id = 1003;
        }
        return id;
    }
}
