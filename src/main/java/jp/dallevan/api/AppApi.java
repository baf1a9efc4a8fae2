package jp.dallevan.api;

import jp.dallevan.api.response.AppVersion;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The path has no "/1/" prefix, and the response is a bare AppVersion with no list wrapper.
 */
public interface AppApi {

	/**
	 * アプリInfo取得.
	 * 
	 * @param currentVersion
	 *            アプリバージョン
	 * @param osVersion
	 *            OSのバージョン
	 * @param osKind
	 *            OSの種類
	 * @param callback
	 *            callback
	 */
	@GET("/apps/version")
	void getVersion(@Query("currentVersion") String currentVersion, @Query("osVersion") String osVersion,
			@Query("osKind") String osKind, Callback<AppVersion> callback);

}
