package jp.dallevan.async.thread.callback;

import android.graphics.Bitmap;

import jp.dallevan.db.dto.EffectDto;

/**
 * Called on the main thread with the image an effect gave for the photo at photoPos.
 */
public interface EffectThumbnailCallBack {
	public void callback(Bitmap bitmap, EffectDto effect, int photoPos);
}
