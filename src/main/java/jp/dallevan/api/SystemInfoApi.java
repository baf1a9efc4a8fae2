package jp.dallevan.api;

import jp.dallevan.api.response.LegacyApiResponse;
import jp.dallevan.api.response.SystemSnsPostStatus;

import retrofit.http.GET;
import retrofit.http.Path;

/**
 * システム情報のリクエスト.
 * <p/>
 * 投稿のSNSシェア状況を独自IDにより取得.
 */
public interface SystemInfoApi {

    /**
     * 投稿のSNSシェア状況を独自IDにより取得.
     *
     * @param postId   独自の投稿ID
     * @param callback コールバック
     */
    @GET("/sns_post_status/{postId}")
    void getSnsPostInfo(@Path("postId") String postId,
                        RequestCallback<LegacyApiResponse<SystemSnsPostStatus>> callback);

}
