/*
 * Posts onLoading, then queries the MediaStore images with the bundle's selection, sorted by date
 * taken and then by id, both descending. It walks the cursor from the offset, collecting up to
 * limit LocalGalleryDto items. It then posts onLoaded with that list and a flag saying whether any
 * row remains beyond it. Both callbacks run on the main thread through HandlerUtil.
 */
package jp.dallevan.async.thread;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.dallevan.async.thread.callback.GalleryDataLoadCallback;
import jp.dallevan.db.dto.LocalGalleryDto;
import jp.dallevan.utils.HandlerUtil;

/**
 * Reads one page (offset, limit) of the gallery's photos, newest first, with the "selection" and
 * "selectionArgs" of the bundle, and reports it on the main thread. An interrupted load reports
 * nothing more.
 */
public class GalleryDataLoadThread implements Runnable {
	/**
	 * The column order matters, because the loop reads these columns by index 0 to 3.
	 */
	private static final String[] PROJECTION = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };

	private final ContentResolver mContentResolver;
	private final GalleryDataLoadCallback mCallback;
	private final int mOffset;
	private final int mLimit;
	private final Bundle mBundle;

	public GalleryDataLoadThread(ContentResolver cr, GalleryDataLoadCallback callback, int offset, int limit, Bundle bundle) {
		mContentResolver = cr;
		mCallback = callback;
		mOffset = offset;
		mLimit = limit;
		mBundle = bundle;
	}

	@Override
	public void run() {
		HandlerUtil.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onLoading(mOffset, mLimit);
			}
		});
		final List<LocalGalleryDto> list = new ArrayList<LocalGalleryDto>();
		// A missing "selection" key gives a null selection, which selects every image.
		Cursor c = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
				mBundle.getString("selection"), mBundle.getStringArray("selectionArgs"), "datetaken DESC, _id DESC");
		boolean hasMore = false;
		// A null cursor leaves the list empty and hasMore false, and onLoaded is still posted.
		if (c != null) {
			try {
				// moveToPosition returns false when the offset is at or past the row count, so the
				// result is an empty page.
				boolean more = c.moveToPosition(mOffset);
				while (more && list.size() < mLimit) {
					if (Thread.currentThread().isInterrupted()) {
						// Returning here skips onLoaded even though onLoading was already posted;
						// the finally block still closes the cursor.
						return;
					}
					LocalGalleryDto dto = new LocalGalleryDto(c.getLong(0));
					dto.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dto.getId()));
					dto.setBucketId(c.getLong(1));
					dto.setBucketName(c.getString(2));
					// The bucket directory is the parent of the file path:
					// /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera.
					dto.setBucketDirectory(new File(c.getString(3)).getParent());
					list.add(dto);
					more = c.moveToNext();
				}
				// With 25 rows, offset 0 and limit 20, the loop stops holding 20 items with a row
				// still under the cursor, so hasMore is true. With offset 20 it gets 5 items and
				// hasMore is false.
				hasMore = more;
			} finally {
				c.close();
			}
		}
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		// A final copy is needed for the anonymous Runnable to read it.
		final boolean hasMoreRows = hasMore;
		HandlerUtil.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onLoaded(list, mOffset, mLimit, hasMoreRows);
			}
		});
	}
}
