package jp.dallevan.api;

import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.api.response.User;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * offset is a String here, while limit is an Integer. Null values of either are left out of the
 * query. This getPickUpOfficialUsers calls "/1/officials/pickups", not AdApi's ads endpoint.
 */
public interface OfficialApi {

	/**
	 * 公式ユーザ一覧取得.
	 *
	 * @param offset
	 *            ソート番号
	 * @param limit
	 *            取得件数
	 * @param callback
	 *            callback
	 */
	@GET("/1/officials")
	void getOfficialUsers(@Query("offset") String offset, @Query("limit") Integer limit,
			Callback<DallevanApiResponse<User>> callback);

	/**
	 * ピックアップ公式ユーザ一覧取得.
	 * 
	 * @param limit
	 *            取得件数
	 * @param callback
	 *            callback
	 */
	@GET("/1/officials/pickups")
	void getPickUpOfficialUsers(@Query("limit") Integer limit, Callback<DallevanApiResponse<User>> callback);
}
