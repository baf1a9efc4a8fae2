package jp.dallevan.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap cache by key that drops the least recently used bitmaps past a limit in bytes.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> {

	private LruBitmapCache(int maxBytes) {
		super(maxBytes);
	}

	public static LruBitmapCache create(int maxBytes) {
		return new LruBitmapCache(maxBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}

	public void clear() {
		evictAll();
	}
}
