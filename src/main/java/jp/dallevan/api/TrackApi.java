package jp.dallevan.api;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * トラッキング関連API
 */
public interface TrackApi {

	/**
	 * トラッキング
	 *
	 * @param action アクション
	 * @param option オプション
	 * @param isPageView
	 * @param isFeedView
	 * @param cb
	 */
	@GET("/track/log")
	void sendTracking(@Query("action") String action, @Query("option") String option,
			@Query("isPageView") Boolean isPageView, @Query("isFeedView") Boolean isFeedView,
			Callback<Boolean> cb);
}
