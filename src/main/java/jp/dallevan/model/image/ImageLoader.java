/*
 * Shows remote images in ImageViews, using Glide for the load overloads and loadWithAspect, and
 * Picasso for the loadPublicImage family. The sized variants first pass the URL through
 * createSizedImageUrl, which adds a size query parameter only for matching image hosts. They then
 * either delegate to the unsized form or build the same request. The Glide load overloads do
 * nothing for null arguments or a destroyed activity. loadWithAspect also changes the view's
 * layout height to fit a narrow bitmap.
 */
package jp.dallevan.model.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.StringUtils;

public class ImageLoader {
	
	private static final String DOMAIN_AMEBA = "ameba.jp";
	private static final String DOMAIN_AMEBAME = "amebame.com";
	private static final String SUB_DOMAIN_STAT = "stat";
	private static final float THUMBNAIL_RATIO = 0.1f;

	/**
	 * The class holds no per-call state, so the one instance is shared by every getInstance
	 * caller.
	 */
	private static final ImageLoader sInstance = new ImageLoader();
	
	public static final ImageLoader getInstance(){
		return sInstance;
	}
	
	/**
	 * Glide refuses to load for an activity that is already destroyed, as when an answer arrives
	 * after the user has left the screen.
	 */
	private static boolean isDestroyed(Context ctx){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ctx instanceof Activity
				&& ((Activity) ctx).isDestroyed();
	}

	/**
	 * Does nothing when ctx or iv is null, or ctx is a destroyed activity. A copy at a tenth of the
	 * size is shown first as a thumbnail.
	 */
	public void load(Context ctx, String url, ImageView iv){
		if(ctx == null || iv == null || isDestroyed(ctx)){
			return;
		}
		Glide.with(ctx)
			.load(url)
			.thumbnail(THUMBNAIL_RATIO)
			.into(iv);
	}
	
	/**
	 * Unlike the three-argument load, no thumbnail is requested here. The size reaches the server
	 * only through the URL rewrite.
	 */
	public void load(Context ctx, String url, int size, ImageView iv){
		if(ctx == null || iv == null || isDestroyed(ctx)){
			return;
		}
		Glide.with(ctx)
		.load(createSizedImageUrl(url, size))
		.into(iv);
	}
	
	/**
	 * errorDrawable is a drawable resource id that Glide shows when the load fails.
	 */
	public void load(Context ctx, String url, int size, ImageView iv, int errorDrawable){
		if(ctx == null || iv == null || isDestroyed(ctx)){
			return;
		}
		Glide.with(ctx)
		.load(createSizedImageUrl(url, size))
		.error(errorDrawable)
		.into(iv);
	}
	
	/**
	 * Loads the image as a raw Bitmap into a custom target, so the callback can set the layout
	 * height before the image is shown.
	 */
	public void loadWithAspect(Context ctx, String url, final int width, ImageView iv){
		
        Glide.with(ctx)
	        .load(url)
	        .asBitmap()
	        .into(new ViewTarget<ImageView, Bitmap>(iv){
	
	          @Override
	          public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
	              if (view != null) {
	                  // Scales narrow bitmaps up to width. For example, width 600 with a 300x200
	                  // bitmap gives a ratio of 2.0 and a height of 400. A bitmap at least width
	                  // pixels wide keeps the current layout.
	                  if (resource.getWidth() < width) {
	                      float scaleRatio = width / (float) resource.getWidth();
	                      float height = resource.getHeight() * scaleRatio;
	
	                      // 画像の高さ=ImageViewの高さ として ImageViewインスタンスからレイアウトを再定義
	                      ViewGroup.LayoutParams newLayout = view.getLayoutParams();
	                      newLayout.height = (int) height;
	                  }
	                  view.setImageBitmap(resource);
	              }
	          }
      });
	}
	
	/**
	 * Goes through Picasso rather than Glide, and requests no thumbnail.
	 */
	public void loadPublicImage(Context ctx, String url, ImageView iv){
		Picasso.with(ctx)
			.load(url)
			.into(iv);
	}
	
	/**
	 * placeHolder shows until the image arrives, and error replaces it on failure. Both are
	 * resource ids.
	 */
	public void loadPublicImage(Context ctx, String url, ImageView iv, int placeHolder, int error){
		Picasso.with(ctx)
		.load(url)
		.placeholder(placeHolder)
		.error(error)
		.into(iv);
	}
	
	public void loadPublicImage(Context ctx, String url, int size, ImageView iv){
		loadPublicImage(ctx, createSizedImageUrl(url, size), iv);
	}
	
	public void loadPublicImage(Context ctx, String url, int size, ImageView iv, int placeHolder, int error){
		loadPublicImage(ctx, createSizedImageUrl(url, size), iv, placeHolder, error);
	}
	
	/**
	 * progress is made visible before the request starts, and both Picasso callbacks hide it
	 * again, so it goes away whether the load succeeds or fails.
	 */
	public void loadPublicImageWithProgress(Context ctx, String url, ImageView iv, final View progress, int error){
		progress.setVisibility(View.VISIBLE);
		Picasso.with(ctx)
			.load(url)
			.error(error)
			.into(iv, new Callback(){
				@Override
				public void onSuccess() {
					if(progress != null){
						progress.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onError() {
					if(progress != null){
						progress.setVisibility(View.GONE);
					}
				}
				
			});
	}
	
	public void loadPublicImageWithProgress(Context ctx, String url, int size, ImageView iv, View progress, int error){
		loadPublicImageWithProgress(ctx, createSizedImageUrl(url, size), iv, progress, error);
	}

	/**
	 * Adds the size only when the host contains "stat" anywhere and contains one of the two
	 * domains after its first character. For size 100, a matching URL gains a size=100 query
	 * parameter after any it already has. Blank URLs and other hosts come back unchanged.
	 */
	private String createSizedImageUrl(String origin, int size){
		if (!StringUtils.isBlank(origin)) {
			Uri uri = Uri.parse(origin);
			
			String host = uri.getHost();
			
			if (host != null && host.indexOf(SUB_DOMAIN_STAT) >= 0) {
				if (host.indexOf(DOMAIN_AMEBA) > 0 || host.indexOf(DOMAIN_AMEBAME) > 0) {
					origin = uri.buildUpon()
							.appendQueryParameter("size", Integer.toString(size))
							.build()
							.toString();
				}
			}			
		}
		return origin;
	}
}
