/*
 * Formats analytics events and passes them to MainApplication.trackEvent as category, action and
 * label strings. postApiErrorLog combines the private helpers, which read the app version and the
 * device's Build fields, into an action and a label. postEntryTransaction passes its strings
 * through unchanged. postTraceLog turns a number and a list of strings into a short label and a
 * longer action. getErrorCode reduces a Throwable to a short code string for these messages.
 */
package jp.dallevan.utils;

import android.content.Context;
import android.os.Build;

import com.amebame.android.sdk.common.http.HttpRequestException;

import jp.dallevan.MainApplication;
import jp.dallevan.exception.DallevanError;

public class TrackingLogUtil {

    private static final String TAG = TrackingLogUtil.class.getName();

    public static void postDekaFeedViewTracking(Context context, String trackName) {
        postDekaFeedViewTracking(context, trackName, null);
    }

    public static void postDekaFeedViewTracking(Context context, String trackName, String unitName) {
        postDekaTrackingLog(context, trackName, unitName, false, true);
    }

    public static void postDekaPageViewTracking(Context context, String trackName) {
        postDekaPageViewTracking(context, trackName, null);
    }

    public static void postDekaPageViewTracking(Context context, String trackName, String unitName) {
        postDekaTrackingLog(context, trackName, unitName, true, false);
    }

    public static void postDekaTracking(Context context, String trackName) {
        postDekaTracking(context, trackName, null);
    }

    public static void postDekaTracking(Context context, String trackName, String unitName) {
        postDekaTrackingLog(context, trackName, unitName, false, false);
    }

    private static void postDekaTrackingLog(Context context, String trackName, String unitName,
                                            boolean isPageView, boolean isFeedView) {
    }

    public static void postApiErrorLog(String methodName, String errorCode) {
        // The action takes the form "[AppVer]:V, [Method]:M, [Log]:E". The label takes the form
        // "[Model]:P[D], [OS]:R".
        final String CATEGORY = "ApiError";
        final String MSG_HEAD = "[Method]:";
        final String MSG_HEAD2 = "[Log]:";

        StringBuilder apiActionBuilder = new StringBuilder();
        apiActionBuilder.append(getAppVersionLog());
        apiActionBuilder.append(", ");
        apiActionBuilder.append(MSG_HEAD);

        apiActionBuilder.append(methodName);
        apiActionBuilder.append(", ");
        apiActionBuilder.append(MSG_HEAD2).append(errorCode);

        StringBuilder apiLabelBuilder = new StringBuilder();

        //device log
        apiLabelBuilder.append(getDeviceModelLog());
        apiLabelBuilder.append(", ");
        //OS log
        apiLabelBuilder.append(getOsVersionLog());

        MainApplication.trackEvent(CATEGORY, apiActionBuilder.toString(), apiLabelBuilder.toString());
    }

    /**
     * Post Entry のトランザクションをイベントとして送信します。
     *
     * @param action
     * @param label
     */
    public static void postEntryTransaction(String action, String label) {
        final String CATEGORY = "PostEntryTransaction";

        MainApplication.trackEvent(CATEGORY, action, label);
    }

    /**
     * チケット番号と収集したログを Trace イベントとして送信します。
     *
     * @param ticketNo
     * @param collectingLogs
     */
    public static void postTraceLog(int ticketNo, String... collectingLogs) {

        StringBuilder strBuilder = new StringBuilder();
        // The label is taken before the log list is appended, so it holds only the number while
        // the action holds everything. Example: postTraceLog(1, "a", "b") gives label "ticket-1"
        // and action "ticket-1: ['a', 'b']". With no logs, both are "ticket-1".
        strBuilder.append("ticket-").append(String.valueOf(ticketNo));
        String label = strBuilder.toString();
        if (null != collectingLogs && collectingLogs.length > 0) {
            strBuilder.append(": [");
            int i = 0;
            for (String s : collectingLogs) {
                if (i > 0) strBuilder.append(", ");
                // Each entry is wrapped in single quotes with no escaping, and a null entry
                // appears as 'null'.
                strBuilder.append("'").append(s).append("'");
                i++;
            }
            strBuilder.append("]");
        }
        String action = strBuilder.toString();
        MainApplication.trackEvent("Trace", action, label);
    }

    private static String getDeviceModelLog() {

        StringBuilder modelBuilder = new StringBuilder();
        final String MSG_HEAD = "[Model]:";

        modelBuilder.append(MSG_HEAD);
        // Build.PRODUCT comes first, followed by Build.MODEL in brackets.
        modelBuilder.append(Build.PRODUCT);
        modelBuilder.append("[").append(Build.MODEL).append("]");

        return modelBuilder.toString();
    }

    private static String getOsVersionLog() {
        final String MSG_HEAD = "[OS]:";

        StringBuilder osLogBuilder = new StringBuilder();

        osLogBuilder.append(MSG_HEAD);
        osLogBuilder.append(Build.VERSION.RELEASE);

        return osLogBuilder.toString();
    }

    private static String getAppVersionLog() {
        final String MSG_HEAD = "[AppVer]:";

        StringBuilder appVerLogBuilder = new StringBuilder();

        appVerLogBuilder.append(MSG_HEAD);
        appVerLogBuilder.append(MainApplication.getAppVersion());

        return appVerLogBuilder.toString();
    }

    /**
     * Gives the DallevanError code, the HTTP status code, or else the throwable's toString. A null
     * throwable yields "null".
     */
    public static String getErrorCode(Throwable throwable) {
        StringBuilder errorCodeBuilder = new StringBuilder();
        if (throwable instanceof DallevanError) {
            errorCodeBuilder.append(((DallevanError) throwable).getCode());
        } else if (throwable instanceof HttpRequestException) {
            errorCodeBuilder.append(((HttpRequestException) throwable).getStatusCode());
        } else {
            errorCodeBuilder.append(throwable);
        }

        return errorCodeBuilder.toString();
    }

}
