/*
 * Retrofit interface that posts a set of photo ids as one form field and reports the result
 * through RequestCallback.
 */
package jp.dallevan.api;

import jp.dallevan.api.response.LegacyApiResponse;
import jp.dallevan.api.response.PhotoExistDto;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The caller joins the ids into a single comma-separated string before calling
 * getEntryPhotoValidStatus.
 */
public interface PhotoApi {

	/**
	 * 写真ステータス更新.
	 *
	 * @param params
	 *            params ex.) photoIds=bvdba,dbavs,sdvavsdba
	 * @param callback
	 *            callback
	 */
	@FormUrlEncoded
	@POST("/photo/exists")
	void getEntryPhotoValidStatus(@Field("photoIds") String params,
			RequestCallback<LegacyApiResponse<PhotoExistDto>> callback);

}
