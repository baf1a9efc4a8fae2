package jp.dallevan.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

import jp.dallevan.api.request.CommentBody;
import jp.dallevan.api.response.Comment;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.EntryDto;
import jp.dallevan.api.response.EntryFieldsDto;
import jp.dallevan.api.response.EntryInfoFieldsDto;
import jp.dallevan.api.response.EntryTagSuggestDto;
import jp.dallevan.api.response.LegacyApiResponse;
import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.api.response.User;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.RestMethod;

public interface EntryApi {

	/**
	 * 前回の投稿項目を取得.
	 * 
	 * @param callback
	 *            callback
	 */
	@GET("/entry")
	void getPreviousPostEntryFields(RequestCallback<LegacyApiResponse<EntryInfoFieldsDto>> callback);

	/**
	 * 投稿.
	 * 
	 * @param params
	 *            params
	 * @param callback
	 *            callback
	 */
	@FormUrlEncoded
	@POST("/entry")
	void postEntry(@FieldMap Map<String, String> params, RequestCallback<LegacyApiResponse<EntryFieldsDto>> callback);

	/**
	 * 再投稿.
	 * 
	 * @param params
	 *            params
	 * @param callback
	 *            callback
	 */
	@FormUrlEncoded
	@POST("/entry/retry")
	void retryExternalEntryPost(@FieldMap Map<String, String> params,
			RequestCallback<LegacyApiResponse<EntryFieldsDto>> callback);

	/**
	 * 投稿編集.
	 * 
	 * @param postId
	 *            postId
	 * @param postNo
	 *            postNo
	 * @param params
	 *            params
	 * @param callback
	 *            callback
	 */
	@FormUrlEncoded
	@POST("/entry/{postId}/{postNo}")
	void updateEntry(@Path("postId") String postId, @Path("postNo") String postNo, @FieldMap Map<String, String> params,
			RequestCallback<LegacyApiResponse<EntryFieldsDto>> callback);

	/**
	 * 投稿削除.
	 * 
	 * @param postId
	 *            postId
	 * @param postNo
	 *            postNo
	 * @param callback
	 *            callback
	 */
	@DELETE("/entry/{postId}/{postNo}")
	void deleteEntry(@Path("postId") String postId, @Path("postNo") String postNo, RequestCallback<Void> callback);

	/**
	 * 投稿取得.
	 * 
	 * @param postId
	 *            postId
	 * @param postNo
	 *            postNo
	 * @param callback
	 *            callback
	 */
	@GET("/entry/{postId}/{postNo}")
	void getEntryByPostIdPostNo(@Path("postId") String postId, @Path("postNo") String postNo,
			RequestCallback<LegacyApiResponse<EntryDto>> callback);

	/**
	 * 投稿取得【1.0】.
	 * 
	 * @param postIdNo
	 *            記事ID
	 * @param callback
	 *            コールバック
	 */
	@GET("/1/entries/{postIdNo}")
	void getEntry(@Path("postIdNo") String postIdNo, Callback<EntryAll> callback);

	/**
	 * 最近の投稿の取得【1.0】.
	 * 
	 * @param sinceId
	 *            同期用Id (最初のリクエスト時はnull)
	 * @param limit
	 *            取得件数
	 * @param callback
	 *            コールバック
	 */
	@GET("/1/entries/recent")
	void getRecentEntries(@Query("sinceId") String sinceId, @Query("limit") Integer limit,
			Callback<DallevanApiResponse<EntryAll>> callback);

	/**
	 * ハッシュタグサジェスト.
	 * 
	 * @param params
	 * @param callback
	 */
	@FormUrlEncoded
	@POST("/tag/suggest")
	void getTagSuggest(@Field("entryText") String params,
			RequestCallback<LegacyApiResponse<EntryTagSuggestDto>> callback);

	/**
	 * NiceをpostIdNo指定で付ける.
	 * 
	 * @param postIdNo
	 *            post特定No
	 * @param callback
	 *            コールバック
	 */
	@POST("/1/entries/{postIdNo}/nices")
	void postNice(@Path("postIdNo") String postIdNo, Callback<Boolean> callback);

	/**
	 * NiceをpostIdNo指定で外す.
	 * 
	 * @param postIdNo
	 *            post特定No
	 * @param callback
	 *            コールバック
	 */
	@DELETE("/1/entries/{postIdNo}/nices")
	void deleteNice(@Path("postIdNo") String postIdNo, Callback<Boolean> callback);

	/**
	 * postIdNo指定でNice一覧取得.
	 * 
	 * @param postIdNo
	 *            post特定No
	 * @param sinceId
	 *            指定はnullでOK
	 * @param limit
	 *            取得件数
	 * @param callback
	 *            コールバック
	 */
	@GET("/1/entries/{postIdNo}/nices")
	void getNiceUserList(@Path("postIdNo") String postIdNo, @Query("sinceId") String sinceId,
			@Query("limit") Integer limit, Callback<DallevanApiResponse<User>> callback);

	/**
	 * 記事のコメントいいね.
	 * 
	 * @param postIdNo
	 * @param commentId
	 * @param callback
	 */
	@POST("/1/entries/{postIdNo}/comments/{commentId}/nices")
	void postCommentNice(@Path("postIdNo") String postIdNo, @Path("commentId") String commentId,
			Callback<Boolean> callback);

	/**
	 * 記事のコメントいいね解除.
	 * 
	 * @param postIdNo
	 * @param commentId
	 * @param callback
	 */
	@DELETE("/1/entries/{postIdNo}/comments/{commentId}/nices")
	void deleteCommentNice(@Path("postIdNo") String postIdNo, @Path("commentId") String commentId,
			Callback<Boolean> callback);

	/**
	 * 投稿記事への新規コメント登録.
	 * 
	 * @param postIdNo
	 *            記事ID
	 * @param commentBody
	 *            CommentBody
	 * @param callback
	 *            コールバック
	 */
	@POST("/1/entries/{postIdNo}/comments")
	void postComment(@Path("postIdNo") String postIdNo, @Body CommentBody commentBody, Callback<Long> callback);

	/**
	 * 投稿記事へのコメント一覧取得.
	 * 
	 * @param postIdNo
	 *            記事ID
	 * @param sinceId
	 *            コメントID 最初のリクエスト時はnull
	 * @param limit
	 *            取得件数
	 * @param callback
	 *            コールバック
	 */
	@GET("/1/entries/{postIdNo}/comments")
	void getComments(@Path("postIdNo") String postIdNo, @Query("sinceId") String sinceId, @Query("limit") Integer limit,
			Callback<DallevanApiResponse<Comment>> callback);

	/**
	 * commentId is a boxed Long here. Retrofit 1 rejects a null path value, so callers must pass a
	 * non-null id.
	 */
	@GET("/1/entries/{postIdNo}/comments/{commentId}")
	void getComment(@Path("postIdNo") String postIdNo, @Path("commentId") Long commentId,
			Callback<Comment> callback);

	/**
	 * 投稿記事へのコメント削除.
	 * 
	 * @param postIdNo
	 *            記事ID
	 * @param commentId
	 *            コメントID
	 * @param callback
	 *            コールバック
	 */
	@DELETE("/1/entries/{postIdNo}/comments/{commentId}")
	void deleteComment(@Path("postIdNo") String postIdNo, @Path("commentId") long commentId, Callback<Boolean> callback);

	/**
	 * 投稿検索.
	 * 
	 * @param keyword
	 *            検索キーワード
	 * @param offset
	 *            ソート番号
	 * @param limit
	 *            取得件数
	 * @param callback
	 *            コールバック
	 */
	@Deprecated
	@GET("/1/entries/search")
	public void searchEntries(@Query("q") String keyword, @Query("offset") Integer offset,
			@Query("limit") Integer limit, Callback<DallevanApiResponse<EntryAll>> callback);

	/**
	 * カスタムアノテーション(ボディ付きGET).
	 */
	@Target(ElementType.METHOD)
	@Retention(RetentionPolicy.RUNTIME)
	@RestMethod(value = "GET", hasBody = true)
	@interface BODY_GET {
		String value();
	}
}
