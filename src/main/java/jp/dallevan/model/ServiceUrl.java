/*
 * Turns a URL string into a PageType plus the IDs, tag or user key it carries, then uses that to
 * navigate inside the app by starting an activity, building one Intent, or building a back stack
 * with the main screen first. parse classifies the URI once in the constructor, and every later
 * method reads only the fields set there. The create* methods work the other way, building service
 * URLs from IDs. getRedirectUrl gives another user's top-page URL with a flag that stops a second
 * parse from treating it as TOP_OTHER.
 */
package jp.dallevan.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.dallevan.activity.CurationListActivity;
import jp.dallevan.activity.EntryDetailActivity;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.activity.PostEntryActivity;
import jp.dallevan.activity.TagFeedActivity;
import jp.dallevan.activity.UpdateEntryActivity;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.logic.LoginUserLogic;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * サービス中で使用されているURLの解析メソッドを集約し、Intentや起動先画面の生成に必要なパラメータを抽出するためのクラス。
 */
public class ServiceUrl {


    /**
     * Never returns null; URLs it doesn't recognise become NOT_SERVICE or UNDEFINED.
     */
    public static final ServiceUrl parse(String requestedUrl) {
        return new ServiceUrl(requestedUrl);
    }

    public static final String createUserPage(String userIdSynonym) {
        // Example: "abc" gives BASE_URL followed by "mypage/abc".
        return DallevanResourceConstant.BASE_URL + String.format(FORMAT_PATH_USER, userIdSynonym);
    }

    public static final String createUserPage(long userId) {
        return createUserPage(Long.toString(userId));
    }

    /**
     * postId 12 and postNo 3 give BASE_URL followed by "pub/12/3", which parse maps back to ENTRY
     * with the same two numbers.
     */
    public static final String createEntryPage(long postId, long postNo) {
        return DallevanResourceConstant.BASE_URL + String.format(FORMAT_PATH_ENTRY, postId, postNo);
    }

    public static final String createCurationPage(long curationId) {
        return DallevanResourceConstant.BASE_URL + String.format(FORMAT_PATH_CURATION, curationId);
    }

    /**
     * These formats have no leading slash, unlike the PATH_ constants below, which are matched
     * against Uri.getPath.
     */
    private static final String FORMAT_PATH_USER = "mypage/%s";
    private static final String FORMAT_PATH_ENTRY = "pub/%d/%d";
    private static final String FORMAT_PATH_CURATION = "curation/%d";

    private static final String QUERY_PARAM_REDIRECT = "redirect";

    private static final String PATH_TOP = "/top";
    private static final String PATH_MYPAGE = "/mypage";
    private static final String PATH_PORTAL = "/portal";
    private static final String PATH_ENTRY = "/pub";
    private static final String PATH_POST_ENTRY = "/entry";
    private static final String PATH_EDIT_ENTRY = "/edit";
    private static final String PATH_COMMENT = "/comment";
    private static final String PATH_CURATION = "/curation";
    private static final String PATH_SEARCH = "/search";

    /**
     * All these patterns are used with find(), so they are not anchored at the end:
     * "/mypage/12/extra" still yields user 12.
     */
    private static final Pattern sPatternUser = Pattern.compile(PATH_MYPAGE + "/(\\d+)");
    /**
     * Only letters and digits are captured; the match stops at the first other character.
     */
    private static final Pattern sPatternUserDeka = Pattern.compile(PATH_TOP + "/([a-zA-Z0-9]+)");
    private static final Pattern sPatternEntry = Pattern.compile(PATH_ENTRY + "/(\\d+)/(\\d+)");
    private static final Pattern sPatternComment = Pattern.compile(PATH_COMMENT + "/(\\d+)/(\\d+)");
    private static final Pattern sPatternEditEntry = Pattern.compile(PATH_EDIT_ENTRY + "/(\\d+)/(\\d+)");

    /**
     * 表示対象となるページタイプ。
     */
    public static enum PageType {
        TOP,//トップページ
        TOP_OTHER,//他ユーザーのトップページ
        USER,//マイページ
        ENTRY,//エントリ詳細
        POST_ENTRY,//エントリ投稿
        EDIT_ENTRY,//エントリ更新
        TAG_FEED,//タグ検索結果ページ
        TAG,// タグ詳細
        CURATION_TOP,//キュレーション一覧
        OFFICIAL,//公式アカウント一覧
        TALENT_TOP,
        UNDEFINED, //サービス内だが未定義
        NOT_SERVICE//サービス外のページ
    }

    /**
     * Only parseUrl sets the fields below; a field that does not apply to the page type stays 0 or
     * null.
     */
    private Uri mUri;
    private PageType mPageType;
    private long mUserId;
    private long mPostNo;
    private long mPostId;
    private String mDekaUserId;
    private String mTag;

    private ServiceUrl(String requestedUrl) {
        Timber.d("Requested URL [" + requestedUrl + "]");
        // Uri.parse does not validate its input; if no host is found, parseUrl treats the URL as
        // NOT_SERVICE.
        mUri = Uri.parse(requestedUrl);
        parseUrl();
        Timber.d("Path [" + mUri.getPath() + "]");
        Timber.d("PageType [" + mPageType + "]");
    }

    /**
     * Uriをパースして各種パラメータの抽出を行う。
     */
    private void parseUrl() {
        // The host must equal BASE_DOMAIN exactly, case included; any other host, or none as in
        // mailto:, is NOT_SERVICE.
        if (!DallevanResourceConstant.BASE_DOMAIN.equals(mUri.getHost())) {
            // 想定外のドメイン
            mPageType = PageType.NOT_SERVICE;
            return;
        }

        String path = mUri.getPath();

        // Checked before the /top prefix branch, so "/top/me" counts as TOP and is not read as a
        // user key "me".
        if (StringUtils.isBlank(path) || path.equals("/") || path.equals("/top") || path.equals("/top/me")) {
            // トップ画面
            mPageType = PageType.TOP;
            return;
        }

        // With redirect=true this branch is skipped, and since no later prefix matches a /top
        // path, such a URL ends as UNDEFINED and is not shown in the app.
        if (path.startsWith(PATH_TOP) && !mUri.getBooleanQueryParameter(QUERY_PARAM_REDIRECT, false)) {
            // 他ユーザーのトップページ
            // TODO このパターンが正しいかどうか要確認。
            Matcher m = sPatternUserDeka.matcher(path);
            // Paths that start with /top but don't match the pattern, such as "/topics", fall
            // through to the checks below.
            if (m.find()) {
                mPageType = PageType.TOP_OTHER;
                mDekaUserId = m.group(1);
                return;
            }
        }

        // Any path starting with /mypage is USER; without a numeric ID it falls back to the
        // logged-in user's ID.
        if (path.startsWith(PATH_MYPAGE)) {

            // マイページ

            mPageType = PageType.USER;
            Matcher m = sPatternUser.matcher(path);
            if (m.find()) {
                // A digit run too large for a long makes parseLong throw out of the constructor.
                mUserId = Long.parseLong(m.group(1));
            } else {
                // マイページのリクエスト
                mUserId = LoginUserLogic.getInstance().getLoginUserId();
            }

        } else if (path.startsWith(PATH_ENTRY)) {

            // エントリ詳細

            Matcher m = sPatternEntry.matcher(path);
            // Example: "/pub/12/3" gives postId 12 and postNo 3.
            if (m.find()) {
                mPageType = PageType.ENTRY;
                mPostId = Long.parseLong(m.group(1));
                mPostNo = Long.parseLong(m.group(2));
            } else {
                // 該当なし
                mPageType = PageType.UNDEFINED;
            }

        } else if (path.startsWith(PATH_COMMENT)) {

            // エントリ詳細のコメント

            Matcher m = sPatternComment.matcher(path);
            // Comment URLs open the same entry-detail screen as /pub URLs, with the same two IDs.
            if (m.find()) {
                mPageType = PageType.ENTRY;
                mPostId = Long.parseLong(m.group(1));
                mPostNo = Long.parseLong(m.group(2));
            } else {
                // 該当なし
                mPageType = PageType.UNDEFINED;
            }

        } else if (path.equals(PATH_POST_ENTRY)) {

            // エントリ投稿

            mPageType = PageType.POST_ENTRY;

        } else if (path.startsWith(PATH_EDIT_ENTRY)) {

            // エントリ更新

            Matcher m = sPatternEditEntry.matcher(path);
            if (m.find()) {
                mPageType = PageType.EDIT_ENTRY;
                mPostId = Long.parseLong(m.group(1));
                mPostNo = Long.parseLong(m.group(2));
            } else {
                // 該当なし
                mPageType = PageType.UNDEFINED;
            }

        } else if (path.startsWith(PATH_SEARCH) && (mTag = getFirstTagFromQuery()) != null) {

            // タグフィード画面

            mPageType = PageType.TAG_FEED;

        } else if (path.equals(PATH_CURATION)) {

            // キュレーション一覧

            mPageType = PageType.CURATION_TOP;

        } else if (path.equals(PATH_PORTAL)) {

            // 公式アカウント一覧

            mPageType = PageType.OFFICIAL;

        } else {

            // 該当なし
            mPageType = PageType.UNDEFINED;
        }
    }

    /**
     * /search?query=の後に入っているタグの先頭を取得する。
     *
     * @return 先頭のタグ、検索ワード。なければnull。
     */
    private String getFirstTagFromQuery() {
        // Returns null when the query parameter is absent, and isBlank below covers that case.
        String query = mUri.getQueryParameter("query");
        Timber.d("/search?query=" + query);
        if (StringUtils.isBlank(query)) {
            return null;
        }

        // Splits on single spaces and returns the first token that starts with "#", minus the "#":
        // "cats #neko #inu" gives "neko". A lone "#" gives "", and empty tokens from repeated
        // spaces are skipped.
        String[] tags = query.split(" ");
        for (String tag : tags) {
            if (tag.startsWith("#")) {
                // 最初の#から始まる文字列から始まり、次のスペースが出てくるまでの文字列がタグ。
                return tag.substring(1);
            }
        }

        // A null here makes parseUrl pass over TAG_FEED, so a /search URL without a "#" word ends
        // as UNDEFINED.
        return null;
    }

    /**
     * サービス内か且、表示が可能なページなのか
     * WebViewで表示させたい場合には本メソッドの戻り値はfalseになる。
     */
    public boolean shouldShowInApp() {
        // TOP_OTHER, UNDEFINED and NOT_SERVICE give false; parseUrl never assigns TAG or
        // TALENT_TOP.
        return mPageType == PageType.TOP ||
                mPageType == PageType.USER ||
                mPageType == PageType.ENTRY ||
                mPageType == PageType.POST_ENTRY ||
                mPageType == PageType.EDIT_ENTRY ||
                mPageType == PageType.TAG_FEED ||
                mPageType == PageType.CURATION_TOP ||
                mPageType == PageType.OFFICIAL;
    }

    /**
     * 該当するページが表示できるならアプリ内で表示を行う。
     */
    public boolean shouldStartPageInNative(Activity base) {
        boolean result;

        // Returns true exactly when shouldShowInApp does; every type that passes that check has
        // its own case below.
        if (shouldShowInApp()) {
            switch (mPageType) {
                case TOP:
                    MainActivity.start(base);
                    break;
                case USER:
                    UserPageActivity.start(base, mUserId);
                    break;
                case ENTRY:
                    EntryDetailActivity.start(base, mPostId, mPostNo);
                    break;
                case POST_ENTRY:
                    // Passes the "keyword" query parameter on to the post screen; it is null when
                    // the URL has none.
                    PostEntryActivity.start(base, getPostEntryExtraText());
                    break;
                case EDIT_ENTRY:
                    UpdateEntryActivity.start(base, mPostId, mPostNo);
                    break;
                case TAG_FEED:
                    TagFeedActivity.start(base, mTag);
                    break;
                case CURATION_TOP:
                    CurationListActivity.start(base);
                    break;
                case OFFICIAL:
                    // 公式アカウント一覧を表示
                    MainActivity.start(base, 1);
                    break;
                default:
                    break;
            }

            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 表示ページに応じたIntentを生成する。
     */
    public Intent createIntent(Context base) {
        Intent intent;

        if (shouldShowInApp()) {
            switch (mPageType) {
                case TOP:
                    intent = MainActivity.createIntent(base);
                    break;
                case USER:
                    intent = UserPageActivity.createIntent(base, mUserId);
                    break;
                case ENTRY:
                    intent = EntryDetailActivity.createIntent(base, mPostId, mPostNo);
                    break;
                case POST_ENTRY:
                    // Unlike shouldStartPageInNative, this path does not pass the keyword to the
                    // post screen.
                    intent = PostEntryActivity.createIntent(base);
                    break;
                case EDIT_ENTRY:
                    intent = UpdateEntryActivity.createIntent(base, mPostId, mPostNo);
                    break;
                case TAG_FEED:
                    intent = TagFeedActivity.createIntent(base, mTag);
                    break;
                case CURATION_TOP:
                    intent = CurationListActivity.createIntent(base);
                    break;
                case OFFICIAL:
                    // 公式アカウント一覧を表示
                    intent = MainActivity.createIntent(base, 1);
                    break;
                default:
                    intent = null;
            }
        } else {
            intent = null;
        }

        return intent;
    }

    /**
     * Builds intents for a fresh task: the main screen, which clears the existing task, comes
     * first and the target goes on top, so Back from the target returns to the main screen.
     * Returns null when the page is not shown in the app.
     */
    public Intent[] createIntents(Context base) {
        Intent[] intents;
        if (shouldShowInApp()) {
            Intent toMain = MainActivity.createIntent(base);
            toMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (mPageType == PageType.TOP) {
                intents = new Intent[]{toMain};
            } else {
                Intent next = createIntent(base);
                // createIntent returns null only for types outside its switch, which
                // shouldShowInApp has already ruled out; this falls back to the main screen alone.
                if (next == null) {
                    // 表示できないなら、トップにいかせる。
                    intents = new Intent[]{toMain};
                } else {
                    intents = new Intent[]{toMain, next};
                }
            }
        } else {
            intents = null;
        }
        return intents;
    }

    public String getRedirectUrl() {
        String url;
        if (mPageType == PageType.TOP_OTHER) {
            // Example: ".../top/abc" becomes ".../top/abc?redirect=true", which parseUrl no longer
            // classifies as TOP_OTHER.
            url = mUri.buildUpon()
                    .appendQueryParameter(QUERY_PARAM_REDIRECT, "true")
                    .toString();
        } else {
            url = null;
        }

        return url;
    }

    /**
     * 投稿画面に渡すキーワードを取得する。
     */
    private String getPostEntryExtraText() {
        // Null when the URL has no "keyword" parameter.
        return mUri.getQueryParameter("keyword");
    }

}
