package jp.dallevan.api;

import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.api.response.Tag;
import jp.dallevan.api.response.User;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * ランキングコンテンツAPIインターフェース.
 */
public interface RankingApi {

	/**
	 * ユーザーランキング取得.
	 * 
	 * @param type
	 *            ランキング種別
	 * @param limit
	 *            取得件数
	 * @param callback
	 *            callback
	 */
	@GET("/1/rankings/users")
	void getUserRanking(@Query("type") String type, @Query("limit") Integer limit,
			Callback<DallevanApiResponse<User>> callback);

	/**
	 * タグランキング取得.
	 * 
	 * @param offset
	 *            起点
	 * @param limit
	 *            取得件数
	 * @param excludeTag
	 *            除外タグID
	 * @param callback
	 *            callback
	 */
	@GET("/1/rankings/tags")
	void getTagRanking(@Query("offset") String offset, @Query("limit") Integer limit,
			@Query("excludeIds") String excludeTag, Callback<DallevanApiResponse<Tag>> callback);

}
