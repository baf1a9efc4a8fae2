/*
 * Builds the HTTP user agent by joining the WebView default, the configured agent with its version
 * placeholder filled in, and an SDK tag.
 */
package jp.fenvavel.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * ユーザーエージェント生成ユーティリティ。
 *
 */
public enum UserAgents {
    SINGLETON;

    private UserAgents() {
    }

    /**
     * ユーザーエージェント生成。
     *
     * @return 生成したユーザーエージェント
     */
    public static String create(final Context context, final String userAgent,
            final String information) {
        // A throwaway WebView supplies the platform default agent and is destroyed right after.
        final WebView wv = new WebView(context);
        final String systemUserAgent = wv.getSettings().getUserAgentString();
        wv.destroy();

        String sysUserAgent = userAgent;
        final StringBuilder ret = new StringBuilder();
        // The default is added only when the configured agent doesn't already contain it, so it
        // appears once.
        if (!userAgent.contains(systemUserAgent)) {
            ret.append(systemUserAgent);
        }

        if (!TextUtils.isEmpty(sysUserAgent)) {
            if (ret.length() > 0) {
                ret.append(' ');
            }
            // For example MyApp/${versionName} with version 1.2 becomes MyApp/1.2; a null version
            // leaves MyApp/.
            if (sysUserAgent.contains("${versionName}")) {
                final String versionName = Versions.getVersionName(context);
                ret.append(sysUserAgent.replace("${versionName}",
                        versionName != null ? versionName : ""));
            } else {
                ret.append(sysUserAgent);
            }
        }

        // The result always ends with " FenvavelSDK (information)".
        ret.append(" FenvavelSDK (").append(information).append(')');

        return ret.toString();
    }

}
