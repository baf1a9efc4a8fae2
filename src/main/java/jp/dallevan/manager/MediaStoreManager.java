package jp.dallevan.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.constant.PostImageSizeConst;
import jp.dallevan.db.dto.LocalGalleryDto;
import jp.dallevan.utils.BitmapUtil;
import jp.dallevan.utils.FileIOUtil;

/**
 * 端末ギャラリー(MediaStore.Images)の操作. File names are those of the draft image folder, as in
 * FileIOUtil.
 */
public class MediaStoreManager {

	private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	/**
	 * The photo of the id, turned upright and scaled down to fit the post size (long side
	 * POST_IMAGE_HEIGHT, short side POST_IMAGE_WIDTH); null when the gallery has no such photo or
	 * it does not decode.
	 */
	public static Bitmap getBitmapById(Context context, long id) throws IOException {
		ContentResolver cr = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(IMAGES, id);
		Cursor c = cr.query(uri, new String[] { MediaStore.Images.Media.ORIENTATION }, null, null, null);
		if (c == null) {
			return null;
		}
		int orientation;
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			orientation = c.getInt(0);
		} finally {
			c.close();
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(cr, uri, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		if (w <= 0 || h <= 0) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) PostImageSizeConst.POST_IMAGE_HEIGHT / Math.max(w, h),
				(float) PostImageSizeConst.POST_IMAGE_WIDTH / Math.min(w, h)));
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (scale * opts.inSampleSize * 2 <= 1) {
			opts.inSampleSize *= 2;
		}
		Bitmap src = decode(cr, uri, opts);
		if (src == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(w * scale / src.getWidth(), h * scale / src.getHeight());
		matrix.postRotate(orientation);
		Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		if (result != src) {
			src.recycle();
		}
		return result;
	}

	/** The gallery's thumbnail of the photo, upright; null when there is none. */
	public static Bitmap getThumbnailBitmap(ContentResolver cr, long id) {
		return BitmapUtil.getThumbnailOfMiniKind(cr, id);
	}

	/**
	 * The gallery id of a content URI. -1 when no provider answers for it (a file: URI not yet
	 * scanned); IllegalArgumentException when the provider has no such photo.
	 */
	public static long getIdByUri(ContentResolver cr, Uri uri) {
		Cursor c = cr.query(uri, new String[] { MediaStore.Images.Media._ID }, null, null, null);
		if (c == null) {
			return -1;
		}
		try {
			if (!c.moveToFirst()) {
				throw new IllegalArgumentException("no gallery id for " + uri);
			}
			return c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
		} finally {
			c.close();
		}
	}

	/** The gallery item of a photo URI (id, URI, album); only the URI when there is no such row. */
	public static LocalGalleryDto getThumbnailIdByUri(ContentResolver cr, Uri uri) {
		LocalGalleryDto dto = new LocalGalleryDto();
		dto.setUri(uri);
		Cursor c = cr.query(uri, new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					dto.setId(c.getLong(0));
					dto.setBucketId(c.getLong(1));
					dto.setBucketName(c.getString(2));
					dto.setBucketDirectory(new File(c.getString(3)).getParent());
				}
			} finally {
				c.close();
			}
		}
		return dto;
	}

	/** Adds the JPEG file to the gallery in the album named bucketName and returns its URI. */
	public static Uri setGallery(ContentResolver cr, ContentValues values, File file, String bucketName) {
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.SIZE, file.length());
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
		return cr.insert(IMAGES, values);
	}

	/** Removes the gallery row of the file of that name in the draft image folder. */
	public static void deleteBitmapByFileName(ContentResolver cr, String fileName) {
		cr.delete(IMAGES, MediaStore.Images.Media.DATA + "=?", new String[] { new File(getDraftDir(), fileName).getAbsolutePath() });
	}

	public static void deleteBitmapById(ContentResolver cr, String[] ids) {
		cr.delete(IMAGES, MediaStore.Images.Media._ID + " IN (" + placeholders(ids.length) + ")", ids);
	}

	public static void deleteThumbnailById(ContentResolver cr, String[] ids) {
		cr.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Thumbnails.IMAGE_ID + " IN (" + placeholders(ids.length) + ")", ids);
	}

	/**
	 * Copies the photos of the ids to draft1.jpg, draft2.jpg... in the draft image folder, adds
	 * the copies to the gallery's dallevan_draft album and returns their ids, comma separated.
	 */
	public static String photosBackupToGallery(ContentResolver cr, String[] ids) throws IOException {
		String dir = getDraftDir();
		String[] paths = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			paths[i] = getPathById(cr, Long.parseLong(ids[i]));
		}
		for (int i = 0; i < ids.length; i++) {
			FileIOUtil.copyTransfer(dir, "draft" + (i + 1) + ".jpg.tmp", paths[i]);
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			String name = "draft" + (i + 1) + ".jpg";
			if (FileIOUtil.deleteBitmapByFileName(name)) {
				deleteBitmapByFileName(cr, name);
			}
			if (!new File(dir, name + ".tmp").renameTo(new File(dir, name))) {
				throw new IOException("cannot rename " + name);
			}
			Uri uri = setGallery(cr, new ContentValues(), new File(dir, name), "dallevan_draft");
			if (i > 0) {
				builder.append(",");
			}
			builder.append(getIdByUri(cr, uri));
		}
		return builder.toString();
	}

	private static String getPathById(ContentResolver cr, long id) throws FileNotFoundException {
		Cursor c = cr.query(ContentUris.withAppendedId(IMAGES, id), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		String path = null;
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		if (TextUtils.isEmpty(path)) {
			throw new FileNotFoundException("no gallery photo " + id);
		}
		return path;
	}

	private static Bitmap decode(ContentResolver cr, Uri uri, BitmapFactory.Options opts) throws IOException {
		InputStream in = cr.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	private static String getDraftDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + DallevanResourceConstant.DRAFT_IMAGE_OUTPUT_DIR_PATH;
	}

	private static String placeholders(int count) {
		StringBuilder builder = new StringBuilder("?");
		for (int i = 1; i < count; i++) {
			builder.append(",?");
		}
		return builder.toString();
	}
}
