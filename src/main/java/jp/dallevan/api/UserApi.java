package jp.dallevan.api;

import java.util.HashMap;
import java.util.Map;

import jp.dallevan.api.request.ServiceSettingBody;
import jp.dallevan.api.request.UserBody;
import jp.dallevan.api.response.Calendar;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.LegacyApiResponse;
import jp.dallevan.api.response.Notification;
import jp.dallevan.api.response.NotificationCount;
import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.api.response.Tag;
import jp.dallevan.api.response.User;
import jp.dallevan.api.response.UserAmebaStatusDto;
import jp.dallevan.api.response.UserContentCount;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.api.response.UserPush;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * ユーザ関連API
 */
public interface UserApi {

	/**
	 * Dekagraphユーザー取得
	 *
	 * @param dekaUserId ユーザID
	 * @param callback
	 */
	@GET("/user/{dekaUserId}")
	void getUserByDekagraphId(@Path("dekaUserId") String dekaUserId,
			RequestCallback<LegacyApiResponse<UserDetail>> callback);

	/**
	 * シンプログ専用ユーザー取得<br>
	 *
	 * @param userId ユーザID(自分のユーザIDと他人のユーザIDどっちも)
	 * @param cb
	 */
	@GET("/1/users/{userId}")
	void getUser(@Path("userId") String userId, Callback<UserDetail> cb);

	/**
	 * シンプログユーザーの投稿の取得<br>
	 * 初回は sinceIdを指定しない<br>
	 * 2回目以降は前回のレスポンスの最後の投稿のIDを指定 <br>
	 *
	 * @param userId ユーザID
	 * @param photoOnly 写真のみか否か
	 * @param sinceId ツイートID
	 * @param limit 取得数
	 * @param cb
	 */
	@GET("/1/users/{userId}/entries")
	void getUserEntries(@Path("userId") String userId, @Query("photoOnly") Boolean photoOnly,
			@Query("sinceId") String sinceId, @Query("limit") Integer limit,
			Callback<DallevanApiResponse<EntryAll>> cb);

	/**
	 * ユーザ投稿数取得<br>
	 *
	 * @param userId ユーザID
	 * @param cb
	 */
	@GET("/1/users/{userId}/contents/count")
	void getUserContentsCount(@Path("userId") String userId, Callback<UserContentCount> cb);

	/**
	 * ユーザ検索<br>
	 *
	 * @param userId ユーザID
	 * @param query 検索用文字列
	 * @param offset ページング用
	 * @param limit 取得数
	 * @param cb
	 */
	@GET("/1/users/{userId}/search")
	void searchUser(@Path("userId") String userId, @Query("query") String query, @Query("offset") String offset,
			@Query("limit") Integer limit, Callback<DallevanApiResponse<User>> cb);

	/**
	 * Ameba連携状況取得
	 *
	 * @param callback
	 */
	@GET("/user/ameba")
	void getAmebaConnectStatus(Callback<UserAmebaStatusDto> callback);

	/**
	 * ユーザアップデート(Deka用)<br>
	 *
	 * @param userId ユーザID
	 * @param params HashMap
	 * @param callback
	 */
	@FormUrlEncoded
	@POST("/user/{dekaUserId}")
	void postUpdateUser(@Path("dekaUserId") String userId, @FieldMap HashMap<String, String> params,
			RequestCallback<LegacyApiResponse<UserDetail>> callback);

	/**
	 * ユーザアップデート
	 *
	 * @param userId ユーザID
	 * @param userBody
	 * @param cb
	 */
	@PUT("/1/users/{userId}")
	void putUser(@Path("userId") String userId, @Body UserBody userBody, Callback<Boolean> cb);

	/**
	 * アップデートプッシュ受信設定
	 *
	 * @param userId ユーザID
	 * @param targetUserId 設定対象のユーザID
	 * @param callback
	 */
	@PUT("/1/users/{userId}/updatePushes/{targetUserId}")
	void putReceiveUpdatePush(@Path("userId") String userId, @Path("targetUserId") String targetUserId,
			Callback<Boolean> callback);

	/**
	 * アップデートプッシュ受信解除
	 *
	 * @param userId ユーザID
	 * @param targetUserId 解除対象のユーザID
	 * @param callback
	 */
	@DELETE("/1/users/{userId}/updatePushes/{targetUserId}")
	void deleteReceiveUpdatePush(@Path("userId") String userId, @Path("targetUserId") String targetUserId,
			Callback<Boolean> callback);

	/**
	 * プライベートアカウント申請(リクエスト)を許可、フォロー状態となる
	 *
	 * @param userId ユーザID
	 * @param targetUserId リクエストをしてきたユーザID
	 * @param callback
	 */
	@PUT("/1/users/{userId}/follows/{targetUserId}/receives")
	void acceptFollowRequest(@Path("userId") String userId, @Path("targetUserId") String targetUserId,
			Callback<Boolean> callback);

	/**
	 * プライベートアカウント申請(リクエスト)を拒否、リクエスト群からも削除される(リクエスト状態を解除)
	 *
	 * @param userId ユーザID
	 * @param targetUserId リクエストをしてきたユーザID
	 * @param callback
	 */
	@DELETE("/1/users/{userId}/follows/{targetUserId}/receives")
	void refuseFollowRequest(@Path("userId") String userId, @Path("targetUserId") String targetUserId,
			Callback<Boolean> callback);

	/**
	 * シンプログ通知取得
	 *
	 * @param userId ユーザID
	 * @param type タイプID
	 * @param sinceId タイムライン用ID
	 * @param limit 取得数
	 * @param cb
	 */
	@GET("/1/users/{userId}/notifications")
	void getNotifications(@Path("userId") String userId, @Query("type") String type, @Query("sinceId") String sinceId,
			@Query("limit") Integer limit, Callback<DallevanApiResponse<Notification>> cb);

	/**
	 * シンプログ通知バッジ取得<br>
	 *
	 * @param userId ユーザID
	 * @param cb
	 */
	@GET("/1/users/{userId}/notifications/count")
	void getNotificationCount(@Path("userId") String userId, Callback<NotificationCount> cb);

	/**
	 * プライベートアカウントのユーザに対してフォロー申請(リクエスト)を出す
	 *
	 * @param userId ユーザID
	 * @param targetUserId 申請対象のユーザID
	 * @param callback
	 */
	@POST("/1/users/{userId}/follows/{targetUserId}/requests")
	void postFollowRequest(@Path("userId") String userId, @Path("targetUserId") String targetUserId,
			Callback<Boolean> callback);

	/**
	 * プライベートアカウントでフォローリクエストを出しているユーザに対して、リクエストの取り消しを行う(リクエスト状態を解除)
	 *
	 * @param userId ユーザID
	 * @param targetUserId 取り消し対象のユーザID
	 * @param callback
	 */
	@DELETE("/1/users/{userId}/follows/{targetUserId}/requests")
	void deleteFollowRequest(@Path("userId") String userId, @Path("targetUserId") String targetUserId,
			Callback<Boolean> callback);

	/**
	 * 対象ユーザのフォロー状態を取得
	 *
	 * @param userId ユーザID
	 * @param targetUserIds フォロー状態を取得したい対象ユーザID(複数指定で","区切り)
	 * @param callback
	 */
	@GET("/1/users/{userId}/follows/{targetUserIds}")
	void checkFollow(@Path("userId") String userId, @Path("targetUserIds") String targetUserIds,
			Callback<Map<String, User.FollowStatus>> callback);

	/**
	 * 対象タグのフォロー状態を取得
	 *
	 * @param userId ユーザID
	 * @param tagIds フォロー状態を取得したいタグID(複数指定で","区切り)
	 * @param callback タグID(String)ごとのフォロー状態
	 */
	@GET("/1/users/{userId}/followTags/{tagIds}")
	void checkFollowTag(@Path("userId") String userId, @Path("tagIds") String tagIds,
			Callback<Map<String, Boolean>> callback);

	/**
	 * フォローユーザー一覧取得
	 *
	 * @param userId ユーザID
	 * @param sinceId ページングID
	 * @param limit 取得数
	 * @param callback
	 */
	@GET("/1/users/{userId}/follows")
	void getFollowUsers(@Path("userId") String userId, @Query("sinceId") String sinceId, @Query("limit") Integer limit,
			Callback<DallevanApiResponse<User>> callback);

	/**
	 * フォロワー一覧取得
	 *
	 * @param userId ユーザID
	 * @param sinceId ページングID
	 * @param limit 取得数
	 * @param callback
	 */
	@GET("/1/users/{userId}/followers")
	void getFollowers(@Path("userId") String userId, @Query("sinceId") String sinceId, @Query("limit") Integer limit,
			Callback<DallevanApiResponse<User>> callback);

	/**
	 * フォロータグ一覧取得
	 *
	 * @param userId ユーザID
	 * @param cursor ページングID
	 * @param limit 取得数
	 * @param callback
	 */
	@GET("/1/users/{userId}/followTags")
	void getFollowTags(@Path("userId") String userId, @Query("sinceId") String cursor, @Query("limit") Integer limit,
			Callback<DallevanApiResponse<Tag>> callback);

	/**
	 * サービス設定更新
	 *
	 * @param userId ユーザID
	 * @param serviceSettingBody ServiceSettingBody
	 * @param cb
	 */
	@PUT("/1/users/{userId}/settings")
	void updateServiceSetting(@Path("userId") String userId, @Body ServiceSettingBody serviceSettingBody,
			Callback<Boolean> cb);

	/**
	 * 指定したユーザのアップデートプッシュ配信一覧取得<br>
	 *
	 * @param userId ユーザID
	 * @param cursor ページングID
	 * @param limit 取得数
	 * @param callback
	 */
	@GET("/1/users/{userId}/updatePushes")
	void getUserPushList(@Path("userId") String userId, @Query("sinceId") String cursor, @Query("limit") Integer limit,
			Callback<DallevanApiResponse<UserPush>> callback);

	/**
	 * ユーザのカレンダー取得<br>
	 *
	 * @param userId ユーザID
	 * @param month 投稿を取得する年月
	 * @param callback
	 */
	@GET("/1/users/{userId}/calendar/{month}")
	void getCalendar(@Path("userId") String userId, @Path("month") String month,
			Callback<Calendar> callback);

	/**
	 * ユーザのカレンダー投稿データ取得<br>
	 * 初回は sinceIdを指定しない<br>
	 * 2回目以降は前回のレスポンスの最後の投稿のIDを指定 cursor<br>
	 *
	 * @param userId ユーザID
	 * @param month 投稿を取得する年月
	 * @param date 投稿を取得する日
	 * @param sinceId ツイートID cursor
	 * @param limit 取得数
	 * @param callback
	 */
	@GET("/1/users/{userId}/calendar/{month}/{date}")
	void getDateEntries(@Path("userId") String userId, @Path("month") String month,
			@Path("date") String date, @Query("sinceId") String sinceId, @Query("limit") Integer limit,
			Callback<DallevanApiResponse<EntryAll>> callback);

	/**
	 * タグの閲覧履歴を取得
	 *
	 * @param userId ユーザID
	 * @param limit 取得数
	 * @param excludeIds 過去に取得したことのあるタグID群 "1,2,3"
	 * @param callback
	 */
	@GET("/1/users/{userId}/history/tags")
	void getTagHistory(@Path("userId") String userId, @Query("limit") Integer limit,
			@Query("excludeIds") String excludeIds, Callback<DallevanApiResponse<Tag>> callback);

	/**
	 * ユーザイベント取得<br>
	 * 初回は sinceIdを指定しない<br>
	 * 2回目以降は前回のレスポンスの最後の投稿のIDを指定 cursor<br>
	 *
	 * @param userId ユーザID
	 * @param sinceId ツイートID cursor
	 * @param limit 取得数
	 * @param callback
	 */
	@GET("/1/users/{userId}/events")
	void getUserEvents(@Path("userId") String userId, @Query("sinceId") String sinceId, @Query("limit") Integer limit,
			Callback<DallevanApiResponse<EntryAll>> callback);

	/**
	 * 未読のユーザイベント有無取得
	 *
	 * @param userId ユーザID
	 * @param callback
	 */
	@GET("/1/users/{userId}/events/hasUnread")
	void getUserUnReadEventsCount(@Path("userId") String userId, Callback<Boolean> callback);

	/**
	 * ブロック<br>
	 *
	 * @param userId ユーザID
	 * @param targetUserId ユーザID(target)
	 * @param cb
	 */
	@PUT("/1/users/{userId}/blocks/{targetUserId}")
	void blockUser(@Path("userId") String userId,
			@Path("targetUserId") String targetUserId, Callback<Boolean> cb);

	/**
	 * ブロック解除
	 *
	 * @param userId ユーザID
	 * @param targetUserId ユーザID(target)
	 * @param cb
	 */
	@DELETE("/1/users/{userId}/blocks/{targetUserId}")
	void unBlockUser(@Path("userId") String userId,
			@Path("targetUserId") String targetUserId, Callback<Boolean> cb);

	/**
	 * フォロー<br>
	 *
	 * @param userId ユーザID
	 * @param targetUserId ユーザID(target)
	 * @param callback
	 */
	@PUT("/1/users/{userId}/follows/{targetUserId}")
	void putFollow(@Path("userId") String userId,
			@Path("targetUserId") String targetUserId, Callback<Boolean> callback);

	/**
	 * フォロー解除<br>
	 *
	 * @param userId ユーザID
	 * @param targetUserId ユーザID(target)
	 * @param callback
	 */
	@DELETE("/1/users/{userId}/follows/{targetUserId}")
	void deleteFollow(@Path("userId") String userId,
			@Path("targetUserId") String targetUserId, Callback<Boolean> callback);

	/**
	 * タグフォロー<br>
	 *
	 * @param userId ユーザID
	 * @param tagId タグID(target)
	 * @param callback
	 */
	@PUT("/1/users/{userId}/followTags/{tagId}")
	void putFollowTag(@Path("userId") String userId,
			@Path("tagId") String tagId, Callback<Boolean> callback);

	/**
	 * タグフォロー解除<br>
	 *
	 * @param userId ユーザID
	 * @param tagId タグID(target)
	 * @param callback
	 */
	@DELETE("/1/users/{userId}/followTags/{tagId}")
	void deleteFollowTag(@Path("userId") String userId,
			@Path("tagId") String tagId, Callback<Boolean> callback);

	/**
	 * シンプログユーザ登録<br>
	 *
	 * @param visible 公開設定
	 * @param callback
	 */
	@POST("/user")
	void registerDallevanUser(@Query("visible") String visible, RequestCallback<LegacyApiResponse<UserDetail>> callback);

	//------------------------------------------Facebook,Twitterのフォロワー取得系------------------------------//

	/**
	 * Facebook,Twitterの友達、フォロワーリスト検索<br>
	 *
	 * @param userId ユーザID
	 * @param sns {facebook or twitter}
	 * @param limit 取得数
	 * @param maxId 2回以降用
	 * @param callback res
	 */
	@GET("/1/users/{userId}/connections/{sns}")
	void searchSnsFriends(@Path("userId") String userId, @Path("sns") String sns,
			@Query("limit") Integer limit, @Query("offset") String maxId,
			Callback<DallevanApiResponse<User>> callback);
}
