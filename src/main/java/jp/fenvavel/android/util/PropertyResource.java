/*
 * Resolves a property bundle by base name, preferring property text held in an in-memory map and
 * otherwise loading the standard bundle through Property.getBundle. A cached entry is parsed into
 * a new PropertyResourceBundle on each call; a null entry or a read error falls through to the
 * standard lookup.
 */
package jp.fenvavel.android.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import jp.fenvavel.android.logger.AGLog;

/**
 * プロパティリソースbundle取得ユーティリティ。
 *
 */
enum PropertyResource {
    SINGLETON;

    private static final String TAG = PropertyResource.class.getSimpleName();

    /** プロパティキャッシュ */
    private static final Map<String, String> PROPERTIES_MAP = new HashMap<String, String>();

    private PropertyResource() {
    }

    /**
     * プロパティリソースbundleのインスタンス取得。
     * キャッシュに該当データがあればそこから生成し、なければ標準のResourceBundleを返す。
     *
     * @param baseName プロパティフォルダ基点
     * 　例：conf/development.propertiesの場合は"conf/development"を渡す。（拡張子は除く）
     * @return ResourceBundleインスタンス
     */
    public static ResourceBundle getBundle(final String baseName) {

        // プロパティキャッシュを参照し、該当データがあれば返す。
        if (PROPERTIES_MAP.containsKey(baseName)) {
            final String data = PROPERTIES_MAP.get(baseName);
            // A key mapped to null counts as absent, so the standard bundle is used.
            if (data != null) {
                try {
                    // バイナリから読み込み
                    final InputStream is = new ByteArrayInputStream(data.getBytes("UTF-8"));
                    return new PropertyResourceBundle(is);
                } catch (IOException e) {
                    // The error is only logged; control continues to the standard lookup below.
                    AGLog.e(TAG + " error", e);
                }
            }
        }

        // 標準のResourceBundleを返す
        return Property.getBundle(baseName);
    }
}
