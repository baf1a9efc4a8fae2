/*
 * Makes new ARGB_8888 bitmaps from existing ones: clipped to a path, with rounded corners,
 * center-cropped to a square, or placed as a photo inside a frame drawable. It also reads
 * MediaStore thumbnails and rotates them upright. getRoundedCornerBitmap is the shared final step:
 * getRoundedCornerAndCropBitmap and compositionBitmap crop first and then round. The thumbnail
 * readers get the image's stored rotation from getOrientation and rotate only when it is nonzero.
 * Source bitmaps are only read.
 */
package jp.dallevan.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

public class BitmapUtil {
	private static final String TAG = BitmapUtil.class.getSimpleName();

	public static Bitmap getSlantingBitmap(Bitmap src, RectF dstRect, Rect srcRect, Path slantedPath) {
		// The destination is moved to the origin because the result is only dstRect's size;
		// dstRect's offset is dropped, so slantedPath must be in the result's coordinates.
		RectF drcRect = new RectF(0, 0, dstRect.width(), dstRect.height());
		Bitmap result = Bitmap.createBitmap((int) dstRect.width(), (int) dstRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Clearing to transparent leaves alpha 0 in every pixel outside the clip path.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The clip must be set before the draw; the srcRect region is scaled to fill the whole
		// result, and only the part inside the path is kept.
		canvas.clipPath(slantedPath);
		canvas.drawBitmap(src, srcRect, drcRect, paint);
		return result;
	}

	// 画像の角丸処理
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
				.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xffffffff;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 255, 255, 255);
		paint.setColor(color);
		// An opaque rounded rect is drawn as a mask; with SRC_IN the bitmap then shows only where
		// the mask has alpha, so the corners outside the radius stay transparent.
		canvas.drawRoundRect(rectF, pixels, pixels, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Returns null when the resolver is null, or when the thumbnail lookup throws a
	 * NullPointerException or finds nothing.
	 */
	public static Bitmap getThumbnailOfMicroKind(ContentResolver cr, long origId) {
		Bitmap bitmap = null;
		if(cr != null) {
			try {
				// ContentReolver, imageId, kind, BitmapFactoryOption
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, origId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
			} catch (NullPointerException ne) {
				bitmap = null;
			}
			if(bitmap != null) {
				// The orientation is in degrees; a value of 90, for example, rotates the thumbnail
				// into a new bitmap with width and height swapped.
				int orientation = BitmapUtil.getOrientation(cr, origId);
				if(orientation != 0) {
					Matrix matrix = new Matrix();
					matrix.postRotate(orientation);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
			}
		}
		return bitmap;
	}

	public static Bitmap getThumbnailOfMiniKind(ContentResolver cr, long origId) {
		Bitmap bitmap = null;
		if(cr != null) {
			try {
				// ContentReolver, imageId, kind, BitmapFactoryOption
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, origId, MediaStore.Images.Thumbnails.MINI_KIND, null);
			} catch (NullPointerException ne) {
				bitmap = null;
			}
			if(bitmap != null) {
				// Follows the same rotation steps as the micro-kind reader, applied to the larger
				// mini-kind thumbnail.
				int orientation = BitmapUtil.getOrientation(cr, origId);
				if(orientation != 0) {
					Matrix matrix = new Matrix();
					matrix.postRotate(orientation);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Get rotate degrees from media uri.
	 *
	 * @param cr the {@link ContentResolver}.
	 * @param origId original uri id.
	 * @return the rotate degree.
	 */
	private static int getOrientation(final ContentResolver cr, final long origId) {
		int orientaion = 0;
		if(cr != null) {
			final String ORIENTATION_COLUMN = "orientation";
			final Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, origId);
			Cursor cursor = null;
			try {
				// Queries only the orientation column for the image's content URI; when no row
				// matches, 0 is returned, which callers treat as no rotation.
				cursor = cr.query(uri, new String[]{ORIENTATION_COLUMN}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					orientaion = cursor.getInt(0);
				}
			} finally {
				// The cursor is closed even if getInt throws.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return orientaion;
	}

	/**
	 * Composite drawable and user's image.
	 *
	 * @param src the user's src.
	 * @param fgDrawable the drawable.
	 * @return the composited image.
	 */
	public static final Bitmap compositionBitmap(Bitmap src, Drawable fgDrawable, int blank) {
		// The output takes the frame's intrinsic size, and fgDrawable must be a BitmapDrawable for
		// the cast. The inset on every side is the frame width divided by blank: a width of 240
		// with a blank of 12 gives 20 px, and a blank of 0 throws ArithmeticException.
		Bitmap conposited_bitmap = Bitmap.createBitmap(fgDrawable.getIntrinsicWidth(), fgDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Bitmap fgBitmap = ((BitmapDrawable)fgDrawable).getBitmap();
		// drawable image blank
		int fgBlank = fgDrawable.getIntrinsicWidth() / blank;

		Canvas canvas = new Canvas(conposited_bitmap);
		Rect srcRect;
		Rect drcRect;
		Rect bgRect;
		int squareBottom;

		// Center-crops src to a square with the shorter side; a 400x300 image becomes 300x300,
		// taken from x = 50.
		squareBottom = Math.min(src.getWidth(), src.getHeight());

		if(squareBottom == src.getWidth()) {
			src = Bitmap.createBitmap(src, 0, (src.getHeight() - squareBottom) / 2, squareBottom, squareBottom, null, true);
		} else {
			src = Bitmap.createBitmap(src, (src.getWidth() - squareBottom) / 2, 0, squareBottom, squareBottom, null, true);
		}

		srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
		bgRect  = new Rect(0, 0, fgBitmap.getWidth(), fgBitmap.getHeight());
		drcRect = new Rect(fgBlank, fgBlank,
				fgBitmap.getWidth() - fgBlank,
				fgBitmap.getHeight() - fgBlank);

		canvas.drawBitmap(fgBitmap, bgRect, bgRect, null);
		// The corner radius is 1/24 of the cropped side, for example 24 px for a 576 px square;
		// the square photo is scaled into the inset rect, so a frame that is not square stretches
		// it.
		canvas.drawBitmap(BitmapUtil.getRoundedCornerBitmap(src, src.getWidth() / 24), srcRect, drcRect, null);

		return conposited_bitmap;
	}

	/** 角丸 */
	public static final Bitmap getRoundedCornerAndCropBitmap(final Bitmap src, final int ratio) {

		// The radius is half the square's side divided by ratio: ratio 1 gives a circle, and ratio
		// 4 on a 200 px square gives 25 px. A ratio of 0 throws ArithmeticException.
		final int minSize = Math.min(src.getWidth(), src.getHeight());
		final Bitmap output = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		final int left = (src.getWidth() - minSize) / 2;
		final int top = (src.getHeight() - minSize) / 2;
		// When the size difference is odd, the source rect is one pixel larger than minSize; for
		// 401x300, left is 50 and right is 351, so 301 px are scaled into 300.
		final int right = src.getWidth() - left;
		final int bottom = src.getHeight() - top;
		final Rect srcRect = new Rect(left, top, right, bottom);
		final Rect dstRect = new Rect(0, 0, output.getWidth(), output.getHeight());
		canvas.drawBitmap(src, srcRect, dstRect, null);
		final int roundSize = (minSize / 2) / ratio;

		return BitmapUtil.getRoundedCornerBitmap(output, roundSize);
	}
}
