/*
 * Closes a Closeable without throwing: a null argument is skipped and an IOException from close is
 * swallowed.
 */
package jp.co.cyberagent.notification.client.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 入出力のユーティリティクラス
 */
public class IOUtil {

    private IOUtil() {
    }

    /**
     * 例外を出さずに閉じる。null は無視する。
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // A RuntimeException thrown by close still propagates.
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
