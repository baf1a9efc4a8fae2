package jp.dallevan.api;

import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.api.response.Tag;
import jp.dallevan.api.response.User;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * getRecommendedTags takes force second, before sinceId and limit, which differs from the javadoc
 * order. A null force, sinceId or limit is left out of the query.
 */
public interface RecommendApi {

	/**
	 * ユーザレコメンド取得.
	 *
	 * @param userId
	 *            取得対象ユーザーのID
	 * @param sinceId
	 *            同期用Id (最初のリクエスト時はnull)
	 * @param limit
	 *            取得件数
	 * @param callback
	 *            callback
	 */
	@GET("/1/recommends/{userId}/users")
	void getRecommendedUsers(@Path("userId") String userId, @Query("sinceId") String sinceId,
			@Query("limit") Integer limit, Callback<DallevanApiResponse<User>> callback);

	/**
	 * タグレコメンド取得.
	 *
	 * @param userId
	 *            取得対象ユーザーのID
	 * @param sinceId
	 *            同期用Id (最初のリクエスト時はnull)
	 * @param limit
	 *            取得件数
	 * @param force
	 *            強制フラグ
	 * @param callback
	 *            callback
	 */
	@GET("/1/recommends/{userId}/tags")
	void getRecommendedTags(@Path("userId") String userId, @Query("force") Boolean force,
			@Query("sinceId") String sinceId, @Query("limit") Integer limit, Callback<DallevanApiResponse<Tag>> callback);

}
