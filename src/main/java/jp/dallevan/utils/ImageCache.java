/*
 * Stores bitmaps in one process-wide map from string keys to soft references, shared by all the
 * static methods, with no synchronization.
 */
package jp.dallevan.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageCache {
    @SuppressWarnings("unused")
    private static final String TAG = ImageCache.class.getSimpleName();

    private static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    public static boolean hasKey(String key) {
        // Returns true even after the bitmap has been reclaimed, so getImage can still return null
        // for this key.
        return cache.containsKey(key);
    }

    /**
     * キャッシュから取得
     */
    public static Bitmap getImage(String key) {
        SoftReference<Bitmap> ref = cache.get(key);
        // Returns null both for an unknown key and for a bitmap the collector has reclaimed.
        return (ref != null) ? ref.get() : null;
    }

    /**
     * キャッシュに追加
     */
    public static void setImage(String key, Bitmap image) {
        cache.put(key, new SoftReference<Bitmap>(image));
    }

    public static void clearCache() {
        if(cache != null) {
            cache.clear();
            cache = null;
        }
        // Always leaves a new empty map, so later calls work after a clear.
        cache = new HashMap<String, SoftReference<Bitmap>>();
    }


}
