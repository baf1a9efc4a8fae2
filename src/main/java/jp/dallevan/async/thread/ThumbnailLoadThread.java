package jp.dallevan.async.thread;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import jp.dallevan.utils.BitmapUtil;
import jp.dallevan.utils.HandlerUtil;
import jp.dallevan.utils.ImageCache;

/**
 * Loads a photo's small thumbnail into ImageCache (key: the id as a string) and shows it in the
 * view if the view's tag still holds that id. With isWref the view is held only weakly.
 */
public class ThumbnailLoadThread implements Runnable {
	private final ContentResolver mContentResolver;
	private final WeakReference<ImageView> mViewRef;
	/** Keeps the view from being collected unless isWref. */
	private final ImageView mView;
	private final long mId;

	public ThumbnailLoadThread(ContentResolver cr, ImageView imageView, long id, boolean isWref) {
		mContentResolver = cr;
		mViewRef = new WeakReference<ImageView>(imageView);
		mView = isWref ? null : imageView;
		mId = id;
	}

	@Override
	public void run() {
		final Bitmap bitmap = load(mContentResolver, mId);
		if (bitmap == null || Thread.currentThread().isInterrupted()) {
			return;
		}
		HandlerUtil.post(new Runnable() {
			@Override
			public void run() {
				ImageView view = mViewRef.get();
				if (view != null && Long.valueOf(mId).equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}
		});
	}

	/** The cached thumbnail of the id, loaded and cached first when missing. */
	static Bitmap load(ContentResolver cr, long id) {
		String key = String.valueOf(id);
		Bitmap bitmap;
		synchronized (ImageCache.class) {
			bitmap = ImageCache.getImage(key);
		}
		if (bitmap == null && !Thread.currentThread().isInterrupted()) {
			bitmap = BitmapUtil.getThumbnailOfMicroKind(cr, id);
			if (bitmap != null) {
				synchronized (ImageCache.class) {
					ImageCache.setImage(key, bitmap);
				}
			}
		}
		return bitmap;
	}
}
