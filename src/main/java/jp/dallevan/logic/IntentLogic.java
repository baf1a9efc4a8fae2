/*
 * Singleton of helpers that launch other apps through implicit intents: viewing a URL, the store
 * page or a map location, and composing mail. The report-mail methods build a localized subject
 * and body from string resources and route through sendMail, which catches a missing mail app and
 * shows a toast instead. The other launches call startActivity directly.
 */
package jp.dallevan.logic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import jp.dallevan.R;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.model.ServiceUrl;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.model.URL;

public class IntentLogic {

    private static final IntentLogic sLogic = new IntentLogic();

    public static IntentLogic getInstance() {
        return sLogic;
    }

    private IntentLogic() {
    }

    public void openUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * ACTION_SENDTO with a mailto: URI limits the targets to apps that handle mail, and the
     * subject and body travel as extras.
     */
    public void sendMail(Activity activity, String toAddress, String title, String message) {
        String mailto = "mailto:" + toAddress;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, message);

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.message_mailer_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The body format receives, in order, the user page URL, the reporter's id and the reported
     * user's id.
     */
    public void sendReportMail(Activity activity, long loginUserId, long userId) {
        String title = activity.getString(R.string.report_user_title);

        String uri = ServiceUrl.createUserPage(userId);
        String format = activity.getString(R.string.format_report_user_body);
        String message = String.format(format, uri, loginUserId, userId);

        String toAddress = "support@app.example";
        sendMail(activity, toAddress, title, message);
    }

    /**
     * A null entry is ignored; the body format receives the entry URL, the reporter's id, the
     * entry owner's id and the formatted entry id, in that order.
     */
    public void sendReportMail(Activity activity, long loginUserId, EntryAll entry) {
        if (entry == null) {
            return;
        }

        String title = activity.getString(R.string.report_user_title);

        String entryUrl = ServiceUrl.createEntryPage(entry.getPostId(), entry.getPostNo());
        String entryId = StringFormatter.getInstance().getEntryId(entry.getPostId(), entry.getPostNo());
        String format = activity.getString(R.string.format_report_entry_body);
        String message = String.format(format, entryUrl, loginUserId, entry.getOwner().getUserId(), entryId);

        String toAddress = "support@app.example";
        sendMail(activity, toAddress, title, message);
    }

    public void openMap(Activity activity, float lat, float lot, String desc) {
        // 座標をクエリとして渡し、ラベル付きのピンを表示する
        String uri = "geo:0,0?q=" + lat + "," + lot + "(" + desc + ")";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        activity.startActivity(intent);
    }

    /**
     * Builds the store link from this app's own package name.
     */
    public void openDallevanOnPlayStore(Activity activity) {
        Uri uri = Uri.parse(URL.getMarketUrl(activity.getPackageName()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

}
