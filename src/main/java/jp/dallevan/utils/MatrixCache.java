/*
 * Stores Matrix copies in one static map keyed by maps of string to integer; keys match by their
 * contents, so equal maps find the same entry.
 */
package jp.dallevan.utils;

import android.graphics.Matrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * マトリックスキャッシュ
 */
public class MatrixCache {
    private static HashMap<Map<String, Integer>, Matrix> cache = new HashMap<Map<String, Integer>, Matrix>();

    /**
     * キャッシュから取得
     */
    public static Matrix getMatrix(final Map<String, Integer> key) {
        Matrix matrix = cache.get(key);
        return (matrix != null) ? matrix : null;
    }

    /**
     * キャッシュに追加
     */
    public static void setMatrix(final Map<String, Integer> key, final Matrix matrix) {
        // Stores a copy, so later changes to the caller's matrix do not reach the cache; getMatrix
        // returns the stored instance itself.
        cache.put(key, new Matrix(matrix));
    }

    /**
     * HashMap取得
     * @return
     */
    public static HashMap<Map<String, Integer>, Matrix> getMatrixMap() {
        // Returns the live map; clearCache swaps in a new map, so a reference held from before
        // will not see later entries.
        return cache;
    }

    public static void clearCache() {
        if(cache != null) {
            cache.clear();
            cache = null;
        }
        cache = new HashMap<Map<String, Integer>, Matrix>();
    }


}
