/*
 * Wraps the tag-related server calls in a singleton that builds a Retrofit API proxy per call from
 * the inherited rest adapter. Each call wraps the caller's listener in a RequestCallback, and list
 * calls report a null or empty data list as onDataNotFound rather than onSuccess. Tag lists report
 * the id of their last tag as the next paging offset, while getTagEntries uses the paging since-id
 * instead. Followed-tag lists take a second request that marks each tag's follow state before the
 * listener sees them, and follow and unfollow can also lock and update a view during the request.
 */
package jp.dallevan.logic;

import android.support.annotation.Nullable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.dallevan.api.RankingApi;
import jp.dallevan.api.RecommendApi;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.TagApi;
import jp.dallevan.api.UserApi;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.api.response.Tag;
import jp.dallevan.api.response.Thumbnail;

import org.apache.commons.lang3.StringUtils;

import retrofit.RetrofitError;

/**
 * <p>タグ関連</p>
 *
 */
public class TagLogic extends ApiLogic {
    /**
     * Page size used by the getRecommendedTagList overload that takes no limit.
     */
    private static final int DEFAULT_TAG_LIMIT = 10;

    private static final TagLogic sService = new TagLogic();

    public static TagLogic getInstance() {
        return sService;
    }

    private TagLogic() {
    }

    /**
     * フォローしているタグリストを取得
     *
     * @param userId userId
     * @param offset offset
     * @param listener listener
     */
    public void getFollowingTagList(final String userId, final String offset,
            final Callbacks.OnGetListListener<Tag> listener) {
        final UserApi userApi = getRestAdapter().create(UserApi.class);
        // Requests the tags followed by userId from offset on; a non-empty page then goes through
        // setFollowStatus, which sets each tag's follow flag before the listener is called.
        userApi.getFollowTags(userId, offset, null,
                new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<Tag>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<Tag> response) {
                        final List<Tag> tags = response.getData();
                        // A null or empty page ends here with onDataNotFound, which also keeps
                        // setFollowStatus from reading the last element of an empty list.
                        if (tags == null || tags.isEmpty()) {
                            listener.onDataNotFound();
                            return;
                        }

                        setFollowStatus(userId, tags, listener);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * Sets each tag's followed flag, then reports the list with the last tag's id as the next
     * offset. The list must be non-empty, since both branches read tags.get(size - 1); for tags
     * with ids 12, 15 and 20 the offset is "20".
     */
    private void setFollowStatus(final String userId, final List<Tag> tags, final Callbacks.OnGetListListener<Tag> listener) {
        // ログイン中のユーザーなら全てフォロー済みとして返す
        if (LoginUserLogic.getInstance().isDallevanLoginUser(userId)) {
            for (Tag tag : tags) {
                tag.setFollowed(true);
            }

            // Example: ids 4, 9 and 31 give the next offset "31".
            final String nextOffset = Long.toString(tags.get(tags.size() - 1).getId());
            listener.onSuccess(tags, nextOffset);
            return;
        }

        // Joins the ids with commas for one status request; ids 12, 15 and 20 become "12,15,20".
        List<String> tagIds = new ArrayList<>();
        for (Tag tag : tags) {
            tagIds.add(Long.toString(tag.getId()));
        }
        final String tagIdString = StringUtils.join(tagIds, ",");
        // Login userのfollow-statusを叩く
        final UserApi userApi = getRestAdapter().create(UserApi.class);
        // The status is asked for "me" rather than for userId, so on another user's list each flag
        // shows whether the current login user follows that tag.
        userApi.checkFollowTag("me", tagIdString, new RequestCallback<>(
                new RequestCallback.Listener<Map<String, Boolean>>() {
                    @Override
                    public void onSuccess(Map<String, Boolean> response) {
                        // If the map is null, each tag keeps the followed value it arrived with,
                        // yet the list is still reported as a success.
                        if (response != null) {
                            for (Tag tag : tags) {
                                // note: APIから返ってくるタグIDはStringなのでLongからStringにキャスト
                                final String id = Long.toString(tag.getId());

                                // The map is keyed by the tag id as a string; a tag absent from
                                // the map is marked as not followed.
                                tag.setFollowed(response.containsKey(id) ? response.get(id) : false);
                            }
                        }

                        // The offset is taken the same way as in the login-user branch, so paging
                        // behaves the same whichever path ran.
                        final String nextOffset = Long.toString(tags.get(tags.size() - 1).getId());
                        listener.onSuccess(tags, nextOffset);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * おすすめタグをリストで取得
     *
     * @param userId userId
     * @param force force
     * @param offset offset
     * @param listener listener
     */
    public void getRecommendedTagList(final String userId, final boolean force, final String offset,
            final Callbacks.OnGetListListener<Tag> listener) {
        // Delegates with DEFAULT_TAG_LIMIT, so each page asks for 10 tags.
        getRecommendedTagList(userId, force, offset, DEFAULT_TAG_LIMIT, listener);
    }

    /**
     * おすすめタグをリストで取得
     *
     * @param userId userId
     * @param force force
     * @param offset offset
     * @param limit limit
     * @param listener listener
     */
    public void getRecommendedTagList(final String userId, final boolean force, final String offset,
            final int limit, final Callbacks.OnGetListListener<Tag> listener) {
        final RecommendApi recommendApi = getRestAdapter().create(RecommendApi.class);
        // userId, force, offset and limit go to the server unchanged; the result is checked only
        // for emptiness.
        recommendApi.getRecommendedTags(userId, force, offset, limit, new RequestCallback<>(
                new RequestCallback.Listener<DallevanApiResponse<Tag>>() {
                    @Override
                    public void onSuccess(final DallevanApiResponse<Tag> response) {
                        final List<Tag> tags = response.getData();
                        if (tags == null || tags.isEmpty()) {
                            listener.onDataNotFound();
                            return;
                        }

                        // The next offset is the last returned tag's id; tags with ids 3, 8 and 11
                        // give "11".
                        final String nextOffset = Long.toString(tags.get(tags.size() - 1).getId());
                        listener.onSuccess(tags, nextOffset);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * タグランキングを取得
     *
     * @param duration duration
     * @param offset offset
     * @param listener listener
     */
    public void getTagRanking(final String duration, final List<String> offset,
            final Callbacks.OnGetListListener<Tag> listener) {
        final RankingApi rankingApi = getRestAdapter().create(RankingApi.class);
        // The request is built from duration and the fixed arguments 5 and null; the result is
        // handled like the other tag lists.
        rankingApi.getTagRanking(duration, 5, null, new RequestCallback<>(
                new RequestCallback.Listener<DallevanApiResponse<Tag>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<Tag> response) {
                        final List<Tag> tags = response.getData();

                        // A null or empty ranking is reported as onDataNotFound, so onSuccess
                        // never receives an empty list and the last-element read below is always
                        // valid.
                        if (tags == null || tags.isEmpty()) {
                            listener.onDataNotFound();
                            return;
                        }

                        final String nextOffset = Long.toString(tags.get(tags.size() - 1).getId());
                        listener.onSuccess(tags, nextOffset);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * タグの履歴を取得
     *
     * @param userId userId
     * @param offset offset
     * @param listener listener
     */
    public void getTagHistory(final String userId, final List<String> offset,
            final Callbacks.OnGetListListener<Tag> listener) {
        final UserApi userApi = getRestAdapter().create(UserApi.class);
        // Asks for userId's tag history with the fixed arguments 5 and null.
        userApi.getTagHistory(userId, 5, null, new RequestCallback<>(
                new RequestCallback.Listener<DallevanApiResponse<Tag>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<Tag> response) {
                        final List<Tag> tags = response.getData();

                        if (tags == null || tags.isEmpty()) {
                            listener.onDataNotFound();
                            return;
                        }

                        // As with the other lists, the offset is the id of the last tag in this
                        // page.
                        final String nextOffset = Long.toString(tags.get(tags.size() - 1).getId());
                        listener.onSuccess(tags, nextOffset);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * ピックアップタグリストを取得
     *
     * @param listener listener
     */
    public void getPickUpTagList(final Callbacks.OnGetThumbnailListListener listener) {
        final TagApi tagApi = getRestAdapter().create(TagApi.class);

        // Asks for pick-up tags with the fixed argument 3; the items are Thumbnail objects and are
        // passed on without any paging offset.
        tagApi.getPickUpTags(3, new RequestCallback<>(
                new RequestCallback.Listener<DallevanApiResponse<Thumbnail>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<Thumbnail> response) {
                        final List<Thumbnail> tags = response.getData();
                        if (tags == null || tags.isEmpty()) {
                            listener.onDataNotFound();
                            return;
                        }

                        listener.onSuccess(tags);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * タグを取得
     *
     * @param tagId tagId
     * @param listener listener
     */
    public void getTag(final long tagId, final Callbacks.OnGetTagListener listener) {
        final TagApi tagApi = getRestAdapter().create(TagApi.class);

        // The single Tag body goes to the listener as received, with no not-found check.
        tagApi.getTag(tagId, new RequestCallback<>(
                new RequestCallback.Listener<Tag>() {
                    @Override
                    public void onSuccess(Tag response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * タグを解決
     *
     * @param tagName tagName
     * @param listener listener
     */
    public void resolveTag(final String tagName, final Callbacks.OnResolveTagListener listener) {

        // The name goes in the request body under the key "text".
        final Map<String, String> body = new HashMap<>();
        body.put("text", tagName);

        final TagApi tagApi = getRestAdapter().create(TagApi.class);
        tagApi.postTagNameResolve(body, new RequestCallback<>(
                new RequestCallback.Listener<Map<String, Tag>>() {
                    @Override
                    public void onSuccess(Map<String, Tag> response) {
                        // The response map is keyed by tag name; only an entry under exactly the
                        // name that was sent counts as found, and then the whole map is passed on,
                        // not just that tag.
                        final Tag targetTag = response.get(tagName);
                        if (targetTag == null) {
                            listener.onDataNotFound();
                            return;
                        }
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * タグをフォロー
     *
     * @param tagId tagId
     * @param listener listener
     */
    public void followTag(final long tagId, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        // Delegates with no view, so only the listener learns the outcome.
        followTag(tagId, null, listener);
    }

    /**
     * タグをフォロー
     *
     * @param tagId      tagId
     * @param v          v
     * @param listener listener
     */
    public void followTag(final long tagId, @Nullable final View v, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        // The view is disabled while the request runs so it cannot trigger a second follow; each
        // callback enables it again.
        if (v != null) v.setEnabled(false);

        final UserApi userApi = getRestAdapter().create(UserApi.class);
        userApi.putFollowTag("me", Long.toString(tagId), new RequestCallback<>(
                new RequestCallback.Listener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {

                        if (v != null) {
                            // The view is marked selected only after the server accepts the
                            // follow, so a failure leaves its selection as it was.
                            v.setSelected(true);
                            v.setEnabled(true);
                        }

                        // The listener is optional; with null the call only updates the view.
                        if (listener != null) listener.onSuccess(response);
                    }

                    @Override
                    public void onFailure(final RetrofitError error) {
                        if (v != null) v.setEnabled(true);

                        if (listener != null) listener.onFailure(error);
                    }
                }));
    }

    /**
     * タグのフォローを解除
     *
     * @param tagId tagId
     * @param listener listener
     */
    public void unFollowTag(final long tagId, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        // Delegates with no view, so only the listener learns the outcome.
        unFollowTag(tagId, null, listener);
    }

    /**
     * タグのフォローを解除
     *
     * @param tagId      tagId
     * @param v          v
     * @param listener listener
     */
    public void unFollowTag(final long tagId, @Nullable final View v, @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        // Mirrors followTag: the view is locked during the request and unlocked in both callbacks.
        if (v != null) v.setEnabled(false);

        final UserApi userApi = getRestAdapter().create(UserApi.class);
        userApi.deleteFollowTag("me", Long.toString(tagId), new RequestCallback<>(
                new RequestCallback.Listener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {

                        if (v != null) {
                            // Clears the selection on success, the reverse of followTag.
                            v.setSelected(false);
                            v.setEnabled(true);
                        }

                        if (listener != null) listener.onSuccess(response);
                    }

                    @Override
                    public void onFailure(final RetrofitError error) {
                        if (v != null) v.setEnabled(true);

                        if (listener != null) listener.onFailure(error);
                    }
                }));

    }

    /**
     * タグに紐づくエントリーを取得
     *
     * @param tagId tagId
     * @param offset offset
     * @param limit limit
     * @param listener listener
     */
    public void getTagEntries(final long tagId, final String offset, final int limit,
            final Callbacks.OnGetListListener<EntryAll> listener) {
        final TagApi tagApi = getRestAdapter().create(TagApi.class);

        // Entries are paged by offset and limit as given by the caller.
        tagApi.getTagEntries(tagId, offset, limit, new RequestCallback<>(
                new RequestCallback.Listener<DallevanApiResponse<EntryAll>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<EntryAll> response) {
                        final List<EntryAll> entries = response.getData();

                        if (entries == null || entries.isEmpty()) {
                            listener.onDataNotFound();
                            return;
                        }

                        // Unlike the tag lists, the next offset comes from the response's paging
                        // since-id rather than from the last item.
                        listener.onSuccess(entries, response.getPaging().getSinceId());
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }
}
