package jp.dallevan.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread from any thread.
 */
public class HandlerUtil {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void post(Runnable r) {
		sHandler.post(r);
	}

	public static void postDelayed(Runnable r, long delayMillis) {
		sHandler.postDelayed(r, delayMillis);
	}
}
