/*
 * Shows a long toast centered on the screen, from either a string resource id or plain text.
 */
package jp.dallevan.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MessageUtil {


    /**
     * メッセージ表示
     *
     * @param context
     * @param msg
     */
    public static void notifyMessage(final Context context, final int msg) {
        // The context is used here before any null check, so a null context throws in this
        // overload.
        notifyMessage(context, context.getString(msg));
    }

    /**
     * メッセージ表示
     *
     * @param context
     * @param msg
     */
    public static void notifyMessage(final Context context, final String msg) {
        // A null context shows nothing and returns quietly.
        if(context != null) {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


}
