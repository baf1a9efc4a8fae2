package jp.dallevan.async.thread;

import android.content.ContentResolver;

import java.util.List;

import jp.dallevan.db.dto.LocalGalleryDto;

/**
 * Loads the thumbnails of a page of photos into ImageCache ahead of the grid; stops when
 * interrupted.
 */
public class ThumbnailCacheBoostThread implements Runnable {
	private final ContentResolver mContentResolver;
	private final List<LocalGalleryDto> mGalleries;

	public ThumbnailCacheBoostThread(ContentResolver cr, List<LocalGalleryDto> galleries) {
		mContentResolver = cr;
		mGalleries = galleries;
	}

	@Override
	public void run() {
		for (LocalGalleryDto gallery : mGalleries) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			ThumbnailLoadThread.load(mContentResolver, gallery.getId());
		}
	}
}
