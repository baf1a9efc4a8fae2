package jp.dallevan.api;

import jp.dallevan.api.response.AmebaTopic;
import jp.dallevan.api.response.DallevanApiResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Topic API
 */
public interface TopicApi {

	/**
	 * Amebaトピック
	 *
	 * @param limit 取得数
	 * @param cb
	 */
	@GET("/1/topics/ameba")
	void getAmebaTopics(@Query("limit") Integer limit, Callback<DallevanApiResponse<AmebaTopic>> cb);
}
