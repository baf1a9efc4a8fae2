package jp.dallevan.async.thread.callback;

import java.util.List;

import jp.dallevan.db.dto.LocalGalleryDto;

/**
 * Reports a gallery page load on the main thread: when it starts and what it read.
 */
public interface GalleryDataLoadCallback {
	public void onLoading(int offset, int limit);

	/** hasMore is true when rows follow the page. */
	public void onLoaded(List<LocalGalleryDto> loadedGalleries, int offset, int limit, boolean hasMore);
}
