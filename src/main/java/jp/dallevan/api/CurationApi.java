/*
 * Retrofit interface that pages curations by sinceId and limit; a null sinceId is left out of the
 * query, and results arrive in the callback.
 */
package jp.dallevan.api;

import jp.dallevan.api.response.Curation;
import jp.dallevan.api.response.DallevanApiResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface CurationApi {

	/**
	 * キュレーション一覧取得.
	 *
	 * @param sinceId
	 *            同期用ID
	 * @param limit
	 *            取得上限
	 * @param callback
	 *            callback
	 */
	@GET("/1/curations")
	public void getCurations(@Query("sinceId") String sinceId, @Query("limit") Integer limit,
			Callback<DallevanApiResponse<Curation>> callback);

}
