package jp.dallevan.api;

import java.util.Map;

import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.api.response.Tag;
import jp.dallevan.api.response.Thumbnail;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * タグ関連API
 */
public interface TagApi {

	/**
	 * 指定タグを取得
	 *
	 * @param tagId タグID
	 * @param cb
	 */
	@GET("/1/tags/{tagId}")
	void getTag(@Path("tagId") long tagId, Callback<Tag> cb);

	/**
	 * 指定タグの投稿を取得<br>
	 * 初回は sinceIdを指定しない<br>
	 * 2回目以降は前回のレスポンスの最後の投稿のIDを指定 cursor<br>
	 *
	 * @param tagId タグID
	 * @param sinceId ツイートID cursor
	 * @param limit 取得数
	 * @param cb
	 */
	@GET("/1/tags/{tagId}/entries")
	void getTagEntries(@Path("tagId") long tagId, @Query("sinceId") String sinceId, @Query("limit") Integer limit,
			Callback<DallevanApiResponse<EntryAll>> cb);

	/**
	 * ピックアップタグ取得<br>
	 *
	 * @param limit 取得数
	 * @param callback
	 */
	@GET("/1/tags/pickups")
	void getPickUpTags(@Query("limit") Integer limit,
			Callback<DallevanApiResponse<Thumbnail>> callback);

	/**
	 * タグIDの解決<br>
	 *
	 * @param tagsMap 解決させたいタグのMap
	 * @param callback
	 */
	@POST("/1/tags/resolve")
	void postTagNameResolve(@Body Map<String, String> tagsMap,
			Callback<Map<String, Tag>> callback);
}
