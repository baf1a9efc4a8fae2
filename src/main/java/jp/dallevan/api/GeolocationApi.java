package jp.dallevan.api;

import jp.dallevan.api.response.GeolocationFieldsDto;
import jp.dallevan.api.response.LegacyApiResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * lat, lon and pageNo are primitives, so they are always sent. query is omitted when null.
 */
public interface GeolocationApi {

	/**
	 * ジオロケーション情報を取得.
	 * 
	 * @param latitude
	 *            緯度
	 * @param longitude
	 *            経度
	 * @param query
	 *            キーワード
	 * @param pageNo
	 *            ページ番号
	 * @param callback
	 *            callback
	 */
	@GET("/geolocation")
	void getGeolocation(@Query("lat") double latitude, @Query("lon") double longitude, @Query("query") String query,
			@Query("pageNo") int pageNo, Callback<LegacyApiResponse<GeolocationFieldsDto>> callback);

}
