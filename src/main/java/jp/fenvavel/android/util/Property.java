package jp.fenvavel.android.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 設定値定義ユーティリティ。
 * pureに近い（内部ロジックのみ）
 *
 */
public enum Property {
    SINGLETON;

    private Property() {
    }

    /**
     * プロパティリソースbundleのインスタンス取得。
     *
     * @param baseName プロパティフォルダ基点myprop/conf/development.propertiesの場合はconf/development
     * @return ResourceBundleインスタンス。
     */
    public static ResourceBundle getBundle(final String baseName) {
        // Throws MissingResourceException when no bundle with this base name exists.
        return ResourceBundle.getBundle(baseName);
    }

    /**
     * プロパティリソースbundleから設定値を取得。
     * キー未定義時はMissingResourceException。
     * 初期化済のもの（必須のもの）に対して使用。
     *
     * @param bundle プロパティリソースのResourceBundle
     * @param key キー
     * @return 値（bundleがnullの場合はnull）
     * @throws MissingResourceException キー未定義時
     */
    public static String getPropertyString(final ResourceBundle bundle,
            final String key) {
        // The value is trimmed. A missing key throws instead of returning null.
        return (bundle == null) ? null : bundle.getString(key).trim();
    }

    /**
     * プロパティリソースbundleから設定値を取得。取得できない場合はnullを返す。
     *
     * @param bundle プロパティリソースのResourceBundle
     * @param key キー
     * @return 値（リソース未定義時やnull）
     */
    public static String getPropertyStringOrNull(final ResourceBundle bundle,
            final String key) {
        String ret = null;
        if (bundle != null) {
            try {
                // Only a missing key is caught here. The value is trimmed as in getPropertyString.
                ret = bundle.getString(key).trim();
            } catch (MissingResourceException e) {
                // keysがない場合はnullのまま
            }
        }
        return ret;
    }

    /**
     * プロパティリソースbundleから設定値を取得。取得できない場合は代替文字列を返す。
     *
     * @param bundle プロパティリソースのResourceBundle
     * @param key キー
     * @param alternative 取得できない場合の代替値。nullだとnullを返す。
     * @return 値（取得できない場合は代替値）
     */
    public static String getPropertyStringOrConst(final ResourceBundle bundle,
            final String key, final String alternative) {
        final String ret = getPropertyStringOrNull(bundle, key);
        // An empty string is kept; only null falls back to the alternative.
        return (ret != null) ? ret : alternative;
    }

    /**
     * 設定値をList<String>で取得。
     * リソースからデリミタがカンマ（,）のセパレータ区切り語句群を取得する。 空白文字は除去される。
     *
     * @param bundle プロパティリソースのResourceBundle
     * @param key キー
     * @return 値（List<String>）
     */
    public static List<String> getPropertyList(final ResourceBundle bundle,
            final String key) {
        // Example: "a, b,,c " gives [a, b, c].
        return getPropertyList(bundle, key, ",");
    }

    /**
     * 設定値をList<String>で取得。
     * リソースから任意デリミタのセパレータ区切り語句群を取得する。 空白文字は除去される。
     *
     * @param bundle プロパティリソースのResourceBundle
     * @param key キー
     * @param delimiter デリミタ（※正規表現として使用されるため特殊文字の場合はエスケープして渡すこと）
     * @return 値（List<String>）
     */
    public static List<String> getPropertyList(final ResourceBundle bundle,
            final String key, final String delimiter) {
        // Always returns a new, non-null list, which is empty when the key is missing or blank.
        final List<String> ret = new ArrayList<String>();
        final String value = getPropertyStringOrNull(bundle, key);
        if (!TextUtils.isEmpty(value)) {
            // split treats the delimiter as a regular expression, so characters such as "|" or "."
            // must be escaped.
            for(String word : value.split(delimiter)) {
                word = word.trim();
                // Pieces that are empty after trimming are dropped.
                if (!TextUtils.isEmpty(word)) {
                    ret.add(word);
                }
            }
        }
        return ret;
    }
}
