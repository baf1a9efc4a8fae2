/*
 * Retrofit interface that fetches the stamp package list with no parameters.
 */
package jp.dallevan.api;

import jp.dallevan.api.response.LegacyApiResponse;
import jp.dallevan.api.response.StampFieldsDto;

import retrofit.http.GET;

public interface StampApi {

    /**
     * スタンプリスト取得.
     * @param callback callback
     */
    @GET("/stamp")
    public void getStampPackageList(RequestCallback<LegacyApiResponse<StampFieldsDto>> callback);
}
