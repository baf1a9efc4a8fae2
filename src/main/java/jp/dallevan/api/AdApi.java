/*
 * Retrofit interface for the ads endpoint: the type fills the {type} path segment, the limit is
 * sent as a query, and the result arrives asynchronously in the callback.
 */
package jp.dallevan.api;

import jp.dallevan.api.response.CenterText;
import jp.dallevan.api.response.DallevanApiResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AdApi {

	/**
	 * シンプログ公式ユーザーのピックアップ取得.
	 * 
	 * @param type
	 *            対象広告タイプ(official_user)
	 * @param limit
	 *            取得ユーザー数
	 * @param callback
	 *            コールバック
	 */
	@GET("/1/ads/{type}")
	void getPickUpOfficialUsers(@Path("type") String type, @Query("limit") Integer limit,
			Callback<DallevanApiResponse<CenterText>> callback);

}
