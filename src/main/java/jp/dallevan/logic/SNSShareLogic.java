package jp.dallevan.logic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ShareCompat;

import com.google.android.gms.plus.PlusShare;

import jp.dallevan.R;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.model.ServiceUrl;
import jp.dallevan.model.URL;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * <p>Twitter, FacebookなどのSNSのシェア。SNSシェアに関する処理</p>
 *
 */
public class SNSShareLogic {
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";

    private static final String HOST_FACEBOOK = "www.facebook.com";
    private static final String PATH_FACEBOOK = "/dialog/feed";

    private static final String SCHEME_LINE = "line";
    private static final String HOST_LINE = "line.me";
    private static final String PACKAGE_LINE = "jp.naver.line.android";

    private static final String HOST_TWITTER = "twitter.com";
    private static final String PATH_TWITTER = "/intent/tweet";

    private static final String HOST_GOOGLE_PLUS = "plus.google.com";
    private static final String PATH_GOOGLE_PLUS = "/share";

    /**
     * Nickname followed by the short entry text in 「」 brackets. For nickname "taro" and text "hi"
     * this gives taro「hi」, and the caller then appends a space and the landing URL.
     */
    private static final String SNS_SHARE_TEXT_FORMAT = "%s「%s」";
    /**
     * Used when the short text is blank. The trailing space plus the " " appended by the caller
     * leaves two spaces before the URL, as in "taro  <url>".
     */
    private static final String SNS_SHARE_NO_TEXT_FORMAT = "%s ";

    /**
     * Created eagerly; getInstance always returns this one instance.
     */
    private static final SNSShareLogic sService = new SNSShareLogic();

    public static SNSShareLogic getInstance() {
        return sService;
    }

    /**
     * Show action chooser.
     *
     * @param activity the activity
     * @param title the shown title
     * @param shareText the text to share
     */
    public void openShareSelector(Activity activity, String title, String shareText) {
        ShareCompat.IntentBuilder.from(activity)
                .setChooserTitle(title)
                .setType("text/plain")
                .setText(shareText)
                .startChooser();
    }

    /**
     * Open SNS selector about {@link EntryAll}.
     *
     * @param activity the activity
     * @param entryAll the entry to share
     */
    public void openEntryShareSelector(Activity activity, EntryAll entryAll) {
        final String title = activity.getString(R.string.sheet_title_select_share_sns);
        String landingUrl = ServiceUrl.createEntryPage(entryAll.getPostId(), entryAll.getPostNo());
        String entryText;
        // isNotBlank treats null, empty and whitespace-only text the same, so all three take the
        // nickname-only branch.
        if (StringUtils.isNotBlank(entryAll.getEntry().getEntryTextShort())) {
            entryText = String.format(SNS_SHARE_TEXT_FORMAT,
                    entryAll.getOwner().getNickName(), entryAll.getEntry().getEntryTextShort());
            entryText += " " + landingUrl;
        } else {
            entryText = String.format(SNS_SHARE_NO_TEXT_FORMAT, entryAll.getOwner().getNickName());
            entryText += " " + landingUrl;
        }
        openShareSelector(activity, title, entryText);
    }

    /**
     * Should open SNS intent for share.
     *
     * @param activity the activity
     * @param url url to parse
     * @return should open intent if true
     */
    public boolean shouldOpenIntentForShare(Activity activity, String url) {
        // URL形式によって処理の分岐を行う
        Uri uri = Uri.parse(url);
        // Short-circuit order matters. The first handler that matches starts its activity and
        // returns true, and the later handlers are never checked, so at most one intent is
        // launched per URL.
        return shouldOpenFacebook(activity, uri)
                || shouldOpenLine(activity, uri)
                || shouldOpenTwitter(activity, uri)
                || shouldOpenGooglePlus(activity, uri);
    }

    /**
    * Open in share screen in Facebook.
    *
    * @param activity the activity
    * @param uri the uri
    * @return should open intent if true
    */
    private boolean shouldOpenFacebook(Activity activity, Uri uri) {
        // Facebook is handled only when its app is installed. Otherwise this returns false and the
        // URL is left to the caller.
        boolean shouldOpenIntent = false;
        // Facebook共有の場合は処理を分岐
        if (HOST_FACEBOOK.equals(uri.getHost())
                && PATH_FACEBOOK.equals(uri.getPath())
                && DeviceLogic.getInstance().isPackageInstalled(activity, PACKAGE_FACEBOOK)) {
            Timber.d("Open in Facebook.");

            // FBO app共有画面
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(PACKAGE_FACEBOOK);
            intent.setType("text/plain");

            // Only the "link" query parameter is forwarded as the shared text. Other dialog
            // parameters are dropped.
            intent.putExtra(Intent.EXTRA_TEXT, uri.getQueryParameter("link"));
            activity.startActivity(intent);
            shouldOpenIntent = true;
        }
        return shouldOpenIntent;
    }

    /**
    * Open in LINE share screen in LINE. default start ACTION_VIEW.
    *
    * @param activity the activity
    * @param uri the uri
    * @return should open intent if true
    */
    private boolean shouldOpenLine(Activity activity, Uri uri) {
        boolean shouldOpenIntent = false;
        // Line共有の場合は処理を分岐
        if (SCHEME_LINE.equals(uri.getScheme())
                || HOST_LINE.equals(uri.getHost())) {
            final Intent intent;
            // アプリがインストールされているかチェック
            if (DeviceLogic.getInstance().isPackageInstalled(activity, PACKAGE_LINE)) {
                Timber.d("Open in LINE.");
                // LINE app共有画面
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(PACKAGE_LINE);
            } else {
                // Without the app, the store page opens instead. This still returns true, so the
                // URL counts as handled.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse((URL.getMarketUrl(PACKAGE_LINE))));
            }
            activity.startActivity(intent);
            shouldOpenIntent = true;
        }
        return shouldOpenIntent;
    }

    /**
    * Open in Twitter share screen in Twitter. default start ACTION_VIEW.
    *
    * @param activity the activity
    * @param uri the uri
    * @return should open intent if true
    */
    private boolean shouldOpenTwitter(Activity activity, Uri uri) {
        boolean shouldOpenIntent = false;
        // Twitter共有の場合は処理を分岐
        if (HOST_TWITTER.equals(uri.getHost())
                && PATH_TWITTER.equals(uri.getPath())) {
            Timber.d("Open in Twitter.");
            // Twitterアプリ共有画面
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            shouldOpenIntent = true;
        }
        return shouldOpenIntent;
    }

    /**
    * Open in Google+ share screen in Google+.
    *
    * @param activity the activity
    * @param uri the uri
    * @return should open intent if true
    */
    private boolean shouldOpenGooglePlus(Activity activity, Uri uri) {
        boolean shouldOpenIntent = false;
        // G+の場合は処理を分岐
        if (HOST_GOOGLE_PLUS.equals(uri.getHost())
                && PATH_GOOGLE_PLUS.equals(uri.getPath())) {
            // Google+アプリ共有画面
            final Intent intent = new PlusShare.Builder(activity)
                    .setType("text/plain")
                    .setContentUrl(Uri.parse(uri.getQueryParameter("url")))
                    .getIntent();
            activity.startActivity(intent);
            shouldOpenIntent = true;
        }
        return shouldOpenIntent;
    }
}
