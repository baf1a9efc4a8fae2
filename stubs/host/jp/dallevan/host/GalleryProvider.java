package jp.dallevan.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * Stands for the device's picture gallery: MediaStore.Images (authority "media", media and
 * thumbnails) over the image files in external storage, found when the provider is created and
 * kept with their rows in an in-memory SQLite database. Register it under Robolectric with
 * Robolectric.setupContentProvider(GalleryProvider.class, "media"). Deleting a photo's row deletes
 * its file, as on a device. The device renders no smaller thumbnail files here: a thumbnail row
 * points at its photo's file, which the platform's thumbnail loader scales.
 */
public class GalleryProvider extends ContentProvider {
	private static final int MEDIA = 1, MEDIA_ID = 2, THUMBS = 3, THUMBS_ID = 4;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("media", "*/images/media", MEDIA);
		MATCHER.addURI("media", "*/images/media/#", MEDIA_ID);
		MATCHER.addURI("media", "*/images/thumbnails", THUMBS);
		MATCHER.addURI("media", "*/images/thumbnails/#", THUMBS_ID);
	}

	private SQLiteDatabase mDb;
	private File mRoot;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
				+ " title TEXT, mime_type TEXT, _size INTEGER, datetaken INTEGER, date_added INTEGER, date_modified INTEGER,"
				+ " orientation INTEGER DEFAULT 0, bucket_id INTEGER, bucket_display_name TEXT)");
		mDb.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, image_id INTEGER, kind INTEGER, _data TEXT)");
		mRoot = Environment.getExternalStorageDirectory();
		scan(mRoot);
		return true;
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				scan(files[i]);
			} else if (mime(files[i].getName()) != null) {
				ContentValues v = new ContentValues();
				v.put(Images.Media.DATA, files[i].getAbsolutePath());
				add(v);
			}
		}
	}

	/** Adds the photo of values' _data (a new file in DCIM/Camera when none is given), or refreshes its row. */
	private long add(ContentValues v) {
		String data = v.getAsString(Images.Media.DATA);
		if (data == null) {
			String title = v.getAsString(Images.Media.TITLE);
			File f = new File(new File(mRoot, "DCIM/Camera"), title != null ? title : System.currentTimeMillis() + ".jpg");
			f.getParentFile().mkdirs();
			try {
				f.createNewFile();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			data = f.getAbsolutePath();
			v.put(Images.Media.DATA, data);
		}
		File f = new File(data);
		v.put(Images.Media.SIZE, f.length());
		v.put(Images.Media.DATE_MODIFIED, f.lastModified() / 1000);
		Cursor c = mDb.rawQuery("SELECT _id FROM images WHERE _data=?", new String[] { data });
		long id = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		if (id >= 0) {
			mDb.update("images", v, "_id=" + id, null);
			return id;
		}
		String name = f.getName();
		putIfAbsent(v, Images.Media.DISPLAY_NAME, name);
		putIfAbsent(v, Images.Media.TITLE, name.replaceFirst("\\.[^.]*$", ""));
		putIfAbsent(v, Images.Media.MIME_TYPE, mime(name));
		putIfAbsent(v, Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		// Here DATE_TAKEN is always the file's modification time in milliseconds, while the
		// platform's media scanner takes a photo's capture time from its EXIF date when it has
		// one.
		putIfAbsent(v, Images.Media.DATE_TAKEN, f.lastModified());
		putIfAbsent(v, Images.Media.BUCKET_ID, (long) f.getParent().toLowerCase(Locale.US).hashCode());
		putIfAbsent(v, Images.Media.BUCKET_DISPLAY_NAME, f.getParentFile().getName());
		putIfAbsent(v, Images.Media.ORIENTATION, orientation(data));
		id = mDb.insert("images", null, v);
		ContentValues t = new ContentValues();
		t.put(Images.Thumbnails.IMAGE_ID, id);
		t.put(Images.Thumbnails.KIND, Images.Thumbnails.MINI_KIND);
		t.put(Images.Thumbnails.DATA, data);
		mDb.insert("thumbnails", null, t);
		return id;
	}

	private static void putIfAbsent(ContentValues v, String key, Object value) {
		if (value != null && !v.containsKey(key)) {
			v.put(key, String.valueOf(value));
		}
	}

	private static int orientation(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
					: o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (IOException e) {
			return 0;
		}
	}

	static String mime(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		if (ext.equals("jpg") || ext.equals("jpeg")) {
			return "image/jpeg";
		}
		if (ext.equals("png") || ext.equals("gif")) {
			return "image/" + ext;
		}
		return ext.equals("bmp") ? "image/x-ms-bmp" : ext.equals("wbmp") ? "image/vnd.wap.wbmp" : null;
	}

	private static int match(Uri uri) {
		int match = MATCHER.match(uri);
		if (match < 0) {
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return match;
	}

	private static String table(int match) {
		return match <= MEDIA_ID ? "images" : "thumbnails";
	}

	private static String where(Uri uri, int match, String selection) {
		if (match == MEDIA_ID || match == THUMBS_ID) {
			return "_id=" + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
		}
		return selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		int match = match(uri);
		Cursor c = mDb.query(table(match), projection, where(uri, match, selection), args, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		int match = match(uri);
		if (match == MEDIA_ID) {
			Cursor c = query(uri, new String[] { Images.Media.MIME_TYPE }, null, null, null);
			String type = c.moveToFirst() ? c.getString(0) : null;
			c.close();
			return type;
		}
		return match == MEDIA ? Images.Media.CONTENT_TYPE : null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = match(uri);
		long id = match == MEDIA ? add(new ContentValues(values)) : mDb.insert("thumbnails", null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int match = match(uri);
		String where = where(uri, match, selection);
		if (match <= MEDIA_ID) {
			Cursor c = mDb.query("images", new String[] { "_id", "_data" }, where, args, null, null, null);
			while (c.moveToNext()) {
				mDb.delete("thumbnails", "image_id=" + c.getLong(0), null);
				new File(c.getString(1)).delete();
			}
			c.close();
		}
		int count = mDb.delete(table(match), where, args);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int match = match(uri);
		int count = mDb.update(table(match), values, where(uri, match, selection), args);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/** Opens the file of a photo or thumbnail row. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor c = query(uri, new String[] { Images.Media.DATA }, null, null, null);
		String data = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		if (data == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.parseMode(mode));
	}

	/**
	 * Stands for the device's media scanner (MediaScannerConnection.scanFile): adds or refreshes
	 * the gallery row of each image file (by its name or the given type) and reports its URI (null
	 * for other paths) at once. Register it in robolectric.properties: shadows=jp.dallevan.host.GalleryProvider$Scanner
	 */
	@Implements(MediaScannerConnection.class)
	public static class Scanner {
		/**
		 * This runs on the caller's thread, and each listener call happens before scanFile
		 * returns. The platform's scanFile connects to the media scanner service and reports each
		 * path later, from another thread. It also gives content URIs for audio and video files,
		 * which get null here.
		 */
		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
				MediaScannerConnection.OnScanCompletedListener callback) {
			for (int i = 0; i < paths.length; i++) {
				String path = paths[i], type = mimeTypes != null && i < mimeTypes.length ? mimeTypes[i] : null;
				Uri uri = null;
				if (new File(path).isFile() && (mime(path) != null || type != null && type.startsWith("image/"))) {
					ContentValues v = new ContentValues();
					v.put(Images.Media.DATA, path);
					uri = context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, v);
				}
				if (callback != null) {
					callback.onScanCompleted(path, uri);
				}
			}
		}
	}
}
