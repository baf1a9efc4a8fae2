/*
 * Configures a WebView's settings for the app's pages and builds the app's user-agent token, which
 * setWebSetting appends to the WebView's existing user agent. It also pulls one raw parameter
 * value out of a Uri's query string with a regular expression.
 */
package jp.dallevan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.dallevan.constant.DallevanResourceConstant;

public class WebUtil {

    private static String TAG = WebUtil.class.getSimpleName();


    /**
     * The token is appended to whatever user agent the settings already hold, so calling this
     * twice on the same WebSettings appends it twice.
     */
    public static void setWebSetting(Context context, WebSettings webSettings) {

        // JavaScriptの利用するかどうかのフラグ設定
        webSettings.setJavaScriptEnabled(true);

        // プラグインの利用するかどうかのフラグ
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        //WebViewの描画に関するプライオリティ
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // キャッシュを使うか
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);

        // localstorageを使うか
        webSettings.setDomStorageEnabled(true);

        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + getDallevanUserAgent(context));

        // パスワード保存を無効にする端末
        final String[] blackList = {"003P", "P-01D", "P-07C"};
        final List<String> s = new ArrayList<String>(Arrays.asList(blackList));
        // Build.MODEL must equal one of the three entries exactly, case included; password saving
        // is left untouched on every other model.
        if (s.contains(android.os.Build.MODEL)) {
            webSettings.setSavePassword(false);
        }
    }

    /**
     * Produces "CaWebApp/<UA_FORMAT_VERSION>(jpsimplog;<versionName>;<language>;)", with the
     * language taken from the default locale, for example "ja". If the package lookup fails,
     * versionName stays "" and the token is still built with an empty version field.
     */
    public static String getDallevanUserAgent(Context context) {
        String pkgName = context.getPackageName();
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return "CaWebApp/"+DallevanResourceConstant.UA_FORMAT_VERSION+"(jpsimplog;"+versionName+";"
                +Locale.getDefault().getLanguage()+";)";
    }

    /**
     * The key is quoted, so regex characters in it match literally, and it must follow the start
     * of the query or an '&'. For query "a=1&ab=3&b=2" and key "b", "ab=3" is skipped and "2" is
     * returned. Only the first match is used, and the value is returned as it appears in
     * getQuery(). A key that is absent or has no '=' yields "".
     */
    public static String getUnSafeUrlQueryParamter(String key, Uri url) {
        String result = "";
        String query = url.getQuery();
        // クエリが無い場合は空文字を返す
        if (query == null) {
            return result;
        }
        Pattern pattern = Pattern.compile("(?:^|&)" + Pattern.quote(key) + "=([^&]*)");
        Matcher matcher = pattern.matcher(query);
        if (matcher.find() && matcher.groupCount() > 0) {
            result = matcher.group(1);
        }
        return result;
    }

}
