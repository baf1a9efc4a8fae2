/*
 * Wraps a parsed Uri and hands mailto and market links to outside apps, and offers static builders
 * for the contact, terms and market URLs. shouldStartOuterIntent returns true only when it
 * actually started an activity; other schemes are left for the caller to handle.
 */
package jp.dallevan.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.amebame.android.sdk.common.Amebame;

import jp.dallevan.constant.DallevanResourceConstant;

import org.apache.commons.lang3.StringUtils;

/**
 * サービスで使用する重要なURLを一括で生成するクラス。
 */
public class URL {

    public static final URL parse(String url) {
        return new URL(url);
    }

    private static final String SCHEME_MAIL_TO = "mailto";
    private static final String SCHEME_MARKET = "market";

    private Uri mUri;

    private URL(String url) {
        mUri = Uri.parse(url);
    }

    public boolean shouldStartOuterIntent(Activity base) {
        // Short-circuits when there is no scheme, so startOuterIntent never calls toLowerCase on a
        // null.
        return StringUtils.isNotBlank(mUri.getScheme()) &&
                startOuterIntent(base);
    }

    private boolean startOuterIntent(Activity base) {
        boolean result;
        // Lowercased so that "MAILTO:" and "Market:" match the same way.
        String scheme = mUri.getScheme().toLowerCase();
        Intent outerIntent = null;

        if (SCHEME_MAIL_TO.equals(scheme)) {
            // メール起動
            outerIntent = new Intent(Intent.ACTION_SENDTO, mUri);
        } else if (SCHEME_MARKET.equals(scheme)) {
            // マーケット起動
            outerIntent = new Intent(Intent.ACTION_VIEW, mUri);
        }

        if (outerIntent != null) {
            // NEW_TASK makes the outside app open in its own task.
            outerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            base.startActivity(outerIntent);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Joins the contact base URL, the SDK's OAuth client ID and a "?callback=" parameter with an
     * empty value.
     */
    public static String getAmebaContactUrl() {
        // クライアントIDを付けた問い合わせURL
        return DallevanResourceConstant.AMEBAME_CONTACT_URL + Amebame.oAuth().getClientId() + "?callback=";
    }

    /**
     * 利用規約のURL
     */
    public static String getAmebaTermOfServiceUrl() {
        return "http://help.amebame.com/ameba-rules/765/";
    }

    /**
     * Androidのマーケットの当アプリへのURLを取得
     */
    public static String getMarketUrl(String packageName) {
        return "market://details?id=" + packageName;
    }
}
