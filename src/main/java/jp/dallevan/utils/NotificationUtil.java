/*
 * Builds and posts system notifications through one shared instance. The show overloads fill in
 * defaults step by step (auto-cancel on, the app's notification icon, the current time) until they
 * reach one of two full forms: a single Intent wrapped with PendingIntent.getActivity, or an
 * Intent array wrapped with PendingIntent.getActivities as a back stack. Both forms then call
 * createNotification. It sets the text, icons and time and posts the result through
 * NotificationManager under the given id. Only the array form adds lights, vibration and the
 * default sound.
 */
package jp.dallevan.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import jp.dallevan.R;

public class NotificationUtil {

    /**
     * Created once when the class loads. The private constructor makes getInstance the only way to
     * reach it, and the class has no mutable fields.
     */
    private static final NotificationUtil sLogic = new NotificationUtil();

    public static final int NOTIFICATION_ID_POST_ENTRY = 200;

    public static final int NOTIFICATION_ID_COMMENT = 3;
    public static final int NOTIFICATION_ID_NICE = 5;
    public static final int NOTIFICATION_ID_REPLY = 4;
    public static final int NOTIFICATION_ID_COMMENT_NICE = 10;

    public static final int NOTIFICATION_ID_URL = 101;

    public static NotificationUtil getInstance() {
        return sLogic;
    }

    private NotificationUtil() {
    }

    /**
     * Shortest single-Intent form: auto-cancel on, the default icon, the current time, and no
     * sound.
     */
    public void show(Context context, int id, Intent intent, String title, String ticker, String body) {
        this.show(context, id, intent, title, ticker, body, true);
    }

    public void show(Context context, int id, Intent intent, String title, String ticker, String body, boolean isAutoCancel) {
        this.show(context, id, intent, title, ticker, body, isAutoCancel, R.drawable.ic_notification);
    }

    public void show(Context context, int id, Intent intent, String title, String ticker, String body, boolean isAutoCancel,
                     int smallIcon) {
        this.show(context, id, intent, title, ticker, body, isAutoCancel, smallIcon, System.currentTimeMillis());
    }

    public void show(Context context, int id, Intent intent, String title, String ticker, String body, boolean isAutoCancel,
                     int smallIcon, long when) {
        // The same id is both the PendingIntent request code and the notification id. A later call
        // with the same id therefore replaces the shown notification, and FLAG_CANCEL_CURRENT
        // drops the earlier PendingIntent so the new extras are delivered. addFlags changes the
        // caller's Intent object itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        createNotification(context, id, pendingIntent, title, ticker, body, isAutoCancel, smallIcon, when, false);
    }

    /**
     * Array form with the same defaults; unlike the single-Intent path, it ends with sound,
     * vibration and lights.
     */
    public void show(Context context, int id, Intent[] intents, String title, String ticker, String body) {
        show(context, id, intents, title, ticker, body, true);
    }

    public void show(Context context, int id, Intent[] intents, String title, String ticker, String body, boolean isAutoCancel) {
        show(context, id, intents, title, ticker, body, isAutoCancel, R.drawable.ic_notification);
    }

    public void show(Context context, int id, Intent[] intents, String title, String ticker, String body, boolean isAutoCancel,
                     int smallIcon) {
        show(context, id, intents, title, ticker, body, isAutoCancel, smallIcon, System.currentTimeMillis());
    }

    public void show(Context context, int id, Intent[] intents, String title, String ticker, String body, boolean isAutoCancel,
                     int smallIcon, long when) {
        // Only the first Intent gets CLEAR_TASK because it is the root of the stack that the
        // others open on top of. An empty array throws ArrayIndexOutOfBoundsException here.
        intents[0].addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivities(context, id, intents, PendingIntent.FLAG_CANCEL_CURRENT);
        createNotification(context, id, pendingIntent, title, ticker, body, isAutoCancel, smallIcon, when, true);
    }

    private void createNotification(Context context, int id, PendingIntent pendingIntent, String title, String ticker, String body, boolean isAutoCancel
            , int smallIcon, long when, boolean isSoundCall) {
        // The large icon is decoded from resources again on every call.
        Bitmap largeIcon =
                BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setWhen(when)
                .setAutoCancel(isAutoCancel)
                .setContentIntent(pendingIntent);

        if (isSoundCall) {
            // Lights are white, 3000 ms on and 1000 ms off. The vibration pattern waits 0 ms,
            // vibrates 100 ms, pauses 300 ms, then vibrates 100 ms.
            builder.setLights(Color.parseColor("#ffffff"), 3000, 1000)
                    .setVibrate(new long[]{0, 100, 300, 100})
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        }

        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }
}
