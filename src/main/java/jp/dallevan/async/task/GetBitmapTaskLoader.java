/*
 * Loads one bitmap for a numeric media id through the loader framework and caches the last result.
 * loadInBackground fetches it from MediaStoreManager off the main thread and posts an error
 * message to the UI on failure. onStartLoading hands back the cached bitmap at once and reloads
 * only when there is none or content has changed.
 */
package jp.dallevan.async.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.AsyncTaskLoader;

import java.io.IOException;

import jp.dallevan.R;
import jp.dallevan.manager.MediaStoreManager;
import jp.dallevan.utils.HandlerUtil;
import jp.dallevan.utils.MessageUtil;

public class GetBitmapTaskLoader extends AsyncTaskLoader<Bitmap> {

	private Bitmap mBitmap;
	
	private String mId;
	private Context mContext;
	
	
	public GetBitmapTaskLoader(Context context, String id) {
		super(context);
		mId = id;
		mContext = context;
	}

	@Override
	public Bitmap loadInBackground() {
		Bitmap photo = null;
		try {
			// The id is parsed here, so a non-numeric id becomes a NumberFormatException that is
			// handled like an IO failure.
			photo = MediaStoreManager.getBitmapById(
					mContext, Long.parseLong(mId)
					);
			if ( photo == null ) {
				// A null bitmap and an exception show different messages; either way null is
				// returned.
				notifyMessage(R.string.msg_err_get_image);
			}
		} catch (NumberFormatException | IOException e) {
			notifyMessage(R.string.image_effect_msg_err_post_effect);
		}
		return photo;
	}

    @Override
    protected void onStartLoading() {
        if (mBitmap != null) {
            deliverResult(mBitmap);
        }
        if (takeContentChanged() || mBitmap == null) {
            // With a cached bitmap and no content change, no new load starts.
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void deliverResult(Bitmap data) {
        if (isReset()) {
            // The Loader has been reset; ignore the result.
            return;
        }

        // Caching here is what lets onStartLoading return it without reloading.
        mBitmap = data;
        super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

    }

	/**
	 * Messages are posted through HandlerUtil because this runs on the background loading thread.
	 */
	private void notifyMessage(final int resId){
		HandlerUtil.post(new Runnable() {
			@Override
			public void run() {
				MessageUtil.notifyMessage(mContext, resId);
			}
		});
	}
}
