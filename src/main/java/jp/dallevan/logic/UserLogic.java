/*
 * Wraps the app's user-related REST calls behind one shared object: each public method builds a
 * Retrofit service from getRestAdapter(), sends an asynchronous request through RequestCallback,
 * and forwards either the response or the RetrofitError to the caller's listener. Profile editing
 * is a chain: uploadPhotosAndUpdateUser uploads the thumbnail, then uploadCoverPhoto uploads the
 * cover, then updateUser builds a UserBody and PUTs it, each step starting only from the previous
 * step's success callback so that any failure stops the chain. List fetches turn a null or empty
 * page into onDataNotFound and otherwise return the page with a cursor for the next request. Each
 * service-setting method sets one flag and shares updateServiceSetting.
 */
package jp.dallevan.logic;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.dallevan.api.RecommendApi;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.UserApi;
import jp.dallevan.api.request.ServiceSettingBody;
import jp.dallevan.api.request.UserBody;
import jp.dallevan.api.request.UserPostFormDto;
import jp.dallevan.api.response.LegacyApiResponse;
import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.api.response.User;
import jp.dallevan.api.response.UserContentCount;
import jp.dallevan.api.response.UserDetail;

import org.apache.commons.lang3.StringUtils;

import retrofit.RetrofitError;

/**
 * Singleton with no instance fields of its own, so one object can serve every caller.
 */
public class UserLogic extends ApiLogic {

    /**
     * Created eagerly when the class loads; since the constructor is private this is the only
     * instance.
     */
    private static final UserLogic sService = new UserLogic();

    public static UserLogic getInstance() {
        return sService;
    }

    /**
     * Private so getInstance() is the only way to obtain the object.
     */
    private UserLogic() {

    }

    /**
     * Converts the numeric id to its decimal string and delegates, so both overloads hit the same
     * endpoint.
     */
    public void getUser(long userId, final Callbacks.OnGetUserListener listener) {
        getUser(Long.toString(userId), listener);
    }

    /**
     * Every success is reported with false as the second onSuccess argument; the listener must be
     * non-null because neither callback checks it.
     */
    public void getUser(String userId, final Callbacks.OnGetUserListener listener) {
        getRestAdapter().create(UserApi.class).getUser(userId, new RequestCallback<>(new RequestCallback.Listener<UserDetail>() {
            @Override
            public void onSuccess(UserDetail response) {
                listener.onSuccess(response, false);
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * Sends the body with putUser and forwards the server's Boolean unchanged; unlike the follow
     * methods, the listener is not null-checked here.
     */
    public void updateUser(String userId, UserBody userBody, final Callbacks.OnActionListener<Boolean> listener) {
        getRestAdapter().create(UserApi.class).putUser(userId, userBody, new RequestCallback<>(new RequestCallback.Listener<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * Builds a form map from the DTO, skipping optional fields whose getter returns null, and
     * unwraps the LegacyApiResponse so the caller receives only its result.
     */
    public void updateUser(String dekaUserId, UserPostFormDto userPostForm, final RequestCallback.Listener<UserDetail> listener) {
        HashMap<String, String> parameterMap = new HashMap<>();

        if (userPostForm.getNickname() != null) {
            parameterMap.put("nickname", userPostForm.getNickname());
        }

        // The cover type is sent only alongside a cover id, taken as is, so a null type with a
        // non-null id still becomes a null map value.
        if (userPostForm.getCoverPhotoId() != null) {
            parameterMap.put("coverPhotoType", userPostForm.getCoverPhotoType());
            parameterMap.put("coverPhotoId", userPostForm.getCoverPhotoId());
        }

        // Same pairing rule as the cover: thumbnail id and type go in together or not at all.
        if (userPostForm.getThumbnailPhotoId() != null) {
            parameterMap.put("thumbnailPhotoId", userPostForm.getThumbnailPhotoId());
            parameterMap.put("thumbnailPhotoType", userPostForm.getThumbnailPhotoType());
        }

        // These three keys are put unconditionally, so a null getter result becomes a null value
        // in the map rather than a missing key.
        parameterMap.put("bio", userPostForm.getBio());
        parameterMap.put("bioUpdateFlag", userPostForm.getBioUpdateFlag());
        parameterMap.put("feedLayoutType", userPostForm.getFeedLayoutType());

        // Only response.getResult() reaches the listener; any other data in the legacy wrapper is
        // dropped.
        getRestAdapter().create(UserApi.class).postUpdateUser(dekaUserId, parameterMap, new RequestCallback<>(new RequestCallback.Listener<LegacyApiResponse<UserDetail>>() {
            @Override
            public void onSuccess(LegacyApiResponse<UserDetail> response) {
                listener.onSuccess(response.getResult());
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * Uploads run one after another, never in parallel, so the cover upload and the profile update
     * see the thumbnail id. Example: thumbnailPath "" and coverPath "/a.jpg" skips the thumbnail,
     * uploads the cover, then updates the profile with a null thumbnail id.
     */
    public void uploadPhotosAndUpdateUser(final String userId, final String nickname, final String bio, final boolean
            updateBio, String thumbnailPath, final String coverPath, final Callbacks.OnActionListener<Boolean> listener) {
        // isNotBlank treats null, "" and whitespace-only paths alike as "no thumbnail".
        if (StringUtils.isNotBlank(thumbnailPath)) {
            // サムネイルがある場合はサムネイルをアップロードしてそのあとにカバーをアップロード
            PhotoLogic.getInstance().uploadPhoto(userId, thumbnailPath, "サムネイル",
                    new Callbacks.OnActionListener<String>() {
                        @Override
                        public void onSuccess(String thumbnailPhotoId) {
                            // The id returned by the thumbnail upload is carried into the next
                            // stage.
                            uploadCoverPhoto(userId, nickname, bio, updateBio, thumbnailPhotoId, coverPath, listener);
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            // A failed thumbnail upload ends the chain: the cover is not uploaded
                            // and the profile is not updated.
                            listener.onFailure(exception);
                        }
                    });
        } else {
            // サムネイルがない場合はそのままカバーをアップロード
            uploadCoverPhoto(userId, nickname, bio, updateBio, null, coverPath, listener);
        }
    }

    /**
     * Second stage of the chain; thumbnailPhotoId is null when no thumbnail was uploaded.
     */
    private void uploadCoverPhoto(final String userId, final String nickname, final String bio, final boolean
            updateBio, final String thumbnailPhotoId, final String coverPath, final Callbacks.OnActionListener<Boolean> listener) {
        if (StringUtils.isNotBlank(coverPath)) {
            // カバー写真がある場合はカバーをアップロードしてそのあとにユーザー情報を更新
            PhotoLogic.getInstance().uploadPhoto(userId, coverPath, "カバー写真",
                    new Callbacks.OnActionListener<String>() {
                        @Override
                        public void onSuccess(String coverPhotoId) {
                            // Both photo ids are known at this point, so the profile update can
                            // reference them.
                            updateUser(userId, nickname, bio, updateBio, thumbnailPhotoId, coverPhotoId, listener);
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            // Ends the chain without updating the profile; nothing here removes a
                            // thumbnail already uploaded in the first stage.
                            listener.onFailure(exception);
                        }
                    });
        } else {
            // カバー写真がない場合はそのままユーザー情報を更新
            updateUser(userId, nickname, bio, updateBio, thumbnailPhotoId, null, listener);
        }
    }

    /**
     * 自分のプロフを編集
     */
    public void updateUser(String userId, String nickname, String bio, boolean bioUpdateFlag, String
            thumbnailPhotoId, String coverPhotoId, final Callbacks.OnActionListener<Boolean> listener) {
        // Maps the flat arguments onto a UserBody; the boolean flag becomes "1" for true and "0"
        // for false.
        UserBody userBody = new UserBody();
        userBody.setNickName(nickname);
        userBody.setBio(bio);
        userBody.setBioUpdateFlag(bioUpdateFlag ? "1" : "0");
        // Photo fields are set only for a non-blank id, so a null id from the chain leaves both
        // the id and its fixed type code unset in the body.
        if (StringUtils.isNotBlank(thumbnailPhotoId)) {
            userBody.setThumbnailPhotoType("1");
            userBody.setThumbnailPhotoId(thumbnailPhotoId);
        }
        if (StringUtils.isNotBlank(coverPhotoId)) {
            userBody.setCoverPhotoType("99");
            userBody.setCoverPhotoId(coverPhotoId);
        }
        // Goes through the singleton, which is this same object, to reach the putUser overload.
        UserLogic.getInstance().updateUser(userId, userBody, listener);
    }

    // フォローユーザー
    public void getFollowingUserList(final String userId, String sinceId, final Callbacks
            .OnGetListListener<User> listener) {
        // sinceId is the cursor from the previous page; the third query argument is left null.
        getRestAdapter().create(UserApi.class).getFollowUsers(userId, sinceId, null, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<User>>() {
            @Override
            public void onSuccess(DallevanApiResponse<User> response) {
                List<User> users = response.getData();
                // A null or empty page means there is nothing more to load.
                if (users == null || users.isEmpty()) {
                    // 要素が無い = 次データ無し
                    listener.onDataNotFound();
                } else {
                    // The listener is not called directly; setFollowStatus first attaches the
                    // viewer's follow state and then calls it.
                    setFollowStatus(userId, users, listener);
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * Requires a non-empty list because both paths read the last element for the cursor; the only
     * caller guarantees this with its emptiness check.
     */
    private void setFollowStatus(final String userId, final List<User> users, final Callbacks
            .OnGetListListener<User> listener) {
        // When the list belongs to the logged-in user, every listed user is by definition
        // followed, so the state is set locally and no request is sent.
        if (LoginUserLogic.getInstance().isDallevanLoginUser(userId)) { // 自分のフォローリストなので全員フォロー済み
            for (User targetUser : users) {
                User.FollowStatus status = new User.FollowStatus();
                status.setFollowed(true);
                targetUser.setFollowStatus(status);
            }
            // The cursor is the last user's id as a decimal string; for ids 10, 7, 3 the next
            // request uses "3" as sinceId.
            listener.onSuccess(users, Long.toString(users.get(users.size() - 1).getUserId()));
        } else {
            // ユーザーリストをカンマ区切りのIDに変換
            List<String> targetList = new ArrayList<>();
            for (User user : users) {
                targetList.add(Long.toString(user.getUserId()));
            }
            String targetIds = StringUtils.join(targetList, ",");

            // Asks for the relation of the logged-in account, passed as the literal "me", to each
            // listed id.
            getRestAdapter().create(UserApi.class).checkFollow("me", targetIds,
                    new RequestCallback<>(new RequestCallback.Listener<Map<String, User.FollowStatus>>() {
                        @Override
                        public void onSuccess(Map<String, User.FollowStatus> response) {
                            // ユーザーにフォロー状態をセット
                            if (response != null) {
                                // The map is keyed by the decimal id string; an id missing from
                                // the map sets that user's status to null. A null response leaves
                                // every status as it came from the list call.
                                for (User user : users) {
                                    user.setFollowStatus(response.get(Long.toString(user.getUserId())));
                                }
                            }

                            // Same last-id cursor rule as the logged-in-owner path.
                            listener.onSuccess(users, Long.toString(users.get(users.size() - 1).getUserId()));
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            // A failed status check fails the whole page, even though the list
                            // itself was fetched.
                            listener.onFailure(error);
                        }
                    }));
        }
    }

    // フォローされているユーザー
    public void getFollowedUserList(String userId, String sinceId, final Callbacks.OnGetListListener<User> listener) {
        // Unlike the following list, followers are returned without follow-status enrichment.
        getRestAdapter().create(UserApi.class).getFollowers(userId, sinceId, null, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<User>>() {
            @Override
            public void onSuccess(DallevanApiResponse<User> response) {
                List<User> users = response.getData();
                if (users == null || users.isEmpty()) {
                    // 要素が無い = 次データ無し
                    listener.onDataNotFound();
                } else {
                    // Next cursor is the last user's id, as in the following list.
                    listener.onSuccess(users, Long.toString(users.get(users.size() - 1).getUserId()));
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    // おすすめユーザー
    public void getRecommendedUserList(String userId, String sinceId, int limit, final Callbacks.OnGetListListener<User> listener) {
        // Same paging scheme as the follow lists, with an explicit page size in limit.
        getRestAdapter().create(RecommendApi.class).getRecommendedUsers(userId, sinceId, limit,
                new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<User>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<User> response) {
                        List<User> users = response.getData();
                        if (users == null || users.isEmpty()) {
                            // 要素が無い = 次データ無し
                            listener.onDataNotFound();
                        } else {
                            // Next cursor is the last recommended user's id.
                            listener.onSuccess(users, Long.toString(users.get(users.size() - 1).getUserId()));
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * Passes the count object straight through without inspecting it.
     */
    public void getContentsCount(String userId, final Callbacks.OnGetContentsCountListener listener) {
        getRestAdapter().create(UserApi.class).getUserContentsCount(userId, new RequestCallback<>(new RequestCallback
                .Listener<UserContentCount>() {
            @Override
            public void onSuccess(UserContentCount response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * ユーザーをフォロー
     */
    public void followUser(long targetUserId, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        // The listener may be null so callers can fire and forget; both callbacks check it.
        getRestAdapter().create(UserApi.class).putFollow("me", Long.toString(targetUserId), new RequestCallback<>(new RequestCallback.Listener<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        }));
    }

    /**
     * ユーザーをフォロー
     */
    public void followUser(long targetUserId, @NonNull final View selectableView, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        // Disabling first blocks repeat taps while the request is in flight; both outcomes
        // re-enable the view.
        selectableView.setEnabled(false);
        // Wraps the caller's listener in a non-null one so view updates happen before the caller
        // is notified.
        followUser(targetUserId, new Callbacks.OnActionListener<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                selectableView.setEnabled(true);
                // Marked selected only on success; a failure leaves the previous selection
                // untouched.
                selectableView.setSelected(true);
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                selectableView.setEnabled(true);
                if (listener != null) {
                    listener.onFailure(exception);
                }
            }
        });
    }

    /**
     * ユーザーのフォローを解除
     */
    public void unFollowUser(long targetUserId, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        // Same fire-and-forget contract as followUser, using deleteFollow.
        getRestAdapter().create(UserApi.class).deleteFollow("me", Long.toString(targetUserId), new RequestCallback<>(new RequestCallback.Listener<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        }));
    }

    /**
     * ユーザーのフォローを解除
     */
    public void unFollowUser(long targetUserId, @NonNull final View selectableView, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        // Disabled for the duration of the request, as in followUser.
        selectableView.setEnabled(false);
        unFollowUser(targetUserId, new Callbacks.OnActionListener<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                selectableView.setEnabled(true);
                // Deselected only after the server confirms the unfollow.
                selectableView.setSelected(false);
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                selectableView.setEnabled(true);
                if (listener != null) {
                    listener.onFailure(exception);
                }
            }
        });
    }

    /**
     * フォローリクエスト
     */
    public void requestFollowUser(long targetUserId, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        // Passes a null view, so only the listener is notified.
        requestFollowUser(targetUserId, null, listener);
    }

    /**
     * フォローリクエスト
     */
    public void requestFollowUser(long targetUserId, @Nullable final View selectableView, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        // Unlike followUser, the view is not disabled during the request, and only a success
        // changes it (selected true).
        getRestAdapter().create(UserApi.class).postFollowRequest("me", Long.toString(targetUserId), new RequestCallback<>
                (new RequestCallback.Listener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        if (selectableView != null) {
                            selectableView.setSelected(true);
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (listener != null) {
                            listener.onFailure(error);
                        }
                    }
                }));
    }

    /**
     * フォローリクエストを取り消し
     */
    public void withdrawRequestFollowUser(long targetUserId, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        // Null view, so only the listener is notified.
        withdrawRequestFollowUser(targetUserId, null, listener);
    }

    /**
     * フォローリクエストを取り消し
     */
    public void withdrawRequestFollowUser(long targetUserId, @Nullable final View selectableView, @Nullable
    final Callbacks.OnActionListener<Boolean> listener) {
        // On success the view is deselected; a failure leaves it as it was.
        getRestAdapter().create(UserApi.class).deleteFollowRequest("me", Long.toString(targetUserId), new
                RequestCallback<>(new RequestCallback.Listener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        if (selectableView != null) {
                            selectableView.setSelected(false);
                        }
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (listener != null) {
                            listener.onFailure(error);
                        }
                    }
                }));
    }

    /**
     * Approves the pending request from targetUserId; listener may be null.
     */
    public void acceptFollowRequest(long targetUserId, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        getRestAdapter().create(UserApi.class).acceptFollowRequest("me", Long.toString(targetUserId), new RequestCallback<>(new RequestCallback
                .Listener<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        }));
    }

    /**
     * Declines the pending request from targetUserId; listener may be null.
     */
    public void refuseFollowRequest(long targetUserId, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        getRestAdapter().create(UserApi.class).refuseFollowRequest("me", Long.toString(targetUserId), new RequestCallback<>(new RequestCallback
                .Listener<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        }));
    }

    /**
     * ユーザーをブロック
     */
    public void blockUser(long targetUserId, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        // Blocks targetUserId on behalf of "me"; listener may be null.
        getRestAdapter().create(UserApi.class).blockUser("me", Long.toString(targetUserId),
                new RequestCallback<>(new RequestCallback.Listener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (listener != null) {
                            listener.onFailure(error);
                        }
                    }
                }));
    }

    /**
     * ブロックしたユーザーのブロックを解除
     */
    public void unBlockUser(long targetUserId, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        // Reverses blockUser for targetUserId; listener may be null.
        getRestAdapter().create(UserApi.class).unBlockUser("me", Long.toString(targetUserId),
                new RequestCallback<>(new RequestCallback.Listener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (listener != null) {
                            listener.onFailure(error);
                        }
                    }
                }));
    }

    /**
     * Pages by offset rather than by last id; the fourth query argument is left null.
     */
    public void searchUser(String keyword, String offset, final Callbacks.OnGetListListener<User> listener) {
        getRestAdapter().create(UserApi.class).searchUser("me", keyword, offset, null,
                new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<User>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<User> response) {
                        List<User> users = response.getData();
                        if (users == null || users.isEmpty()) {
                            listener.onDataNotFound();
                        } else {
                            // Stays null when the response has no paging object, and that null is
                            // what the listener receives as its cursor.
                            String offset = null;
                            if(null != response.getPaging()) {
                                // For a paging offset of 20 the listener receives "20".
                                offset = Integer.toString(response.getPaging().getOffset());
                            }
                            listener.onSuccess(users,offset );
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * Sets only the connect flag; every other field of the fresh body is left unset.
     */
    public void disconnectFacebook(Callbacks.OnActionListener<Boolean> listener) {
        ServiceSettingBody settingBody = new ServiceSettingBody();
        settingBody.setFacebookConnectFlag("0");
        updateServiceSetting(settingBody, listener);
    }

    /**
     * true becomes "1" and false "0", the same encoding every setting method here uses.
     */
    public void setFacebookShare(boolean isShare, Callbacks.OnActionListener<Boolean> listener) {
        ServiceSettingBody settingBody = new ServiceSettingBody();
        settingBody.setFacebookPubFlag(isShare ? "1" : "0");
        updateServiceSetting(settingBody, listener);
    }

    public void disconnectTwitter(Callbacks.OnActionListener<Boolean> listener) {
        ServiceSettingBody settingBody = new ServiceSettingBody();
        settingBody.setTwitterConnectFlag("0");
        updateServiceSetting(settingBody, listener);
    }

    public void setTwitterShare(boolean isShare, Callbacks.OnActionListener<Boolean> listener) {
        ServiceSettingBody settingBody = new ServiceSettingBody();
        settingBody.setTwitterPubFlag(isShare ? "1" : "0");
        updateServiceSetting(settingBody, listener);
    }

    public void setAmebaShare(boolean isShare, Callbacks.OnActionListener<Boolean> listener) {
        ServiceSettingBody settingBody = new ServiceSettingBody();
        settingBody.setAmebaPubFlag(isShare ? "1" : "0");
        updateServiceSetting(settingBody, listener);
    }

    /**
     * Private mode is expressed as the follow-request flag: "1" when private, "0" otherwise.
     */
    public void setPrivateMode(boolean isPrivateMode, Callbacks.OnActionListener<Boolean> listener) {
        ServiceSettingBody settingBody = new ServiceSettingBody();
        settingBody.setFollowRequestFlag(isPrivateMode ? "1" : "0");
        updateServiceSetting(settingBody, listener);
    }

    public void setCommentPush(boolean isPush, Callbacks.OnActionListener<Boolean> listener) {
        ServiceSettingBody settingBody = new ServiceSettingBody();
        settingBody.setCommentPushFlag(isPush ? "1" : "0");
        updateServiceSetting(settingBody, listener);
    }

    public void setNicePush(boolean isPush, Callbacks.OnActionListener<Boolean> listener) {
        ServiceSettingBody settingBody = new ServiceSettingBody();
        settingBody.setNicePushFlag(isPush ? "1" : "0");
        updateServiceSetting(settingBody, listener);
    }

    public void setFollowPush(boolean isPush, Callbacks.OnActionListener<Boolean> listener) {
        ServiceSettingBody settingBody = new ServiceSettingBody();
        settingBody.setFollowPushFlag(isPush ? "1" : "0");
        updateServiceSetting(settingBody, listener);
    }

    public void setPostEntryPush(boolean isPush, Callbacks.OnActionListener<Boolean> listener) {
        ServiceSettingBody settingBody = new ServiceSettingBody();
        settingBody.setPostEntryPushFlag(isPush ? "1" : "0");
        updateServiceSetting(settingBody, listener);
    }

    /**
     * Shared path for every setting method; a null listener is tolerated.
     */
    private void updateServiceSetting(ServiceSettingBody settingBody, final Callbacks.OnActionListener<Boolean> listener) {
        getRestAdapter().create(UserApi.class).updateServiceSetting("me", settingBody,
                new RequestCallback<>(new RequestCallback.Listener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (listener != null) {
                            listener.onFailure(error);
                        }
                    }
                }));
    }

    public void searchSnsFriends(int snsType, String offset, final Callbacks.OnGetListListener<User> listener) {
        // 1 = Facebook, それ以外 = Twitter
        String snsName = snsType == 1 ? "fb" : "tw";

        // Page size is fixed at 10; offset is the cursor from the previous page.
        getRestAdapter().create(UserApi.class).searchSnsFriends("me", snsName, 10, offset,
                new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<User>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<User> response) {
                        List<User> users = response.getData();
                        if (users == null || users.isEmpty()) {
                            listener.onDataNotFound();
                        } else {
                            // The next cursor is the paging offset as a decimal string.
                            listener.onSuccess(users, Integer.toString(response.getPaging().getOffset()));
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }
}
