/*
 * Lists, posts and deletes comments on an entry, as a shared singleton on the common API base.
 * Every request names the entry by the key createPostIdNo builds from the entry's id and number.
 * Posting takes two calls in sequence: the POST returns only the new comment's id, and that id is
 * then fetched so the listener receives the full comment. Reply targets are filtered against the
 * text before sending, so only users actually mentioned in it are attached.
 */
package jp.dallevan.logic;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.api.EntryApi;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.request.CommentBody;
import jp.dallevan.api.response.Comment;
import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.api.response.User;
import jp.dallevan.model.StringFormatter;

import org.apache.commons.lang3.StringUtils;

import retrofit.RetrofitError;

import timber.log.Timber;

/**
 * コメントを取得
 *
 */
public class CommentLogic extends ApiLogic {

    /** コメント一覧のデフォルト limit */
    private static final int DEFAULT_COMMENT_LIMIT = 3;

    private static final CommentLogic sService = new CommentLogic();

    /**
     * インスタンスの取得
     *
     * @return CommentLogic
     */
    public static CommentLogic getInstance() {
        return sService;
    }

    /**
     * コンストラクタ
     */
    private CommentLogic(){

    }

    /**
     * コメント一覧を取得する
     *
     * @param postId 記事ID
     * @param postNo 記事No
     * @param sinceId sinceId 前回取得したID（ページング処理によく使う）
     * @param listener 取得結果を受け取るリスナ
     */
    public void getComments(long postId, long postNo, final String sinceId,
                            final Callbacks.OnGetListListener<Comment> listener) {

        // Each page holds at most DEFAULT_COMMENT_LIMIT (3) comments. The since id from the
        // response's paging is what the caller passes back to get the next page.
        getRestAdapter().create(EntryApi.class)
                .getComments(createPostIdNo(postId, postNo), sinceId, DEFAULT_COMMENT_LIMIT, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<Comment>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<Comment> response) {
                        Timber.d("GET Comment list Success.");
                        List<Comment> data = response.getData();
                        // A null or empty list becomes onDataNotFound. There is no 404 mapping
                        // here, so every error goes to onFailure.
                        if (data != null && !data.isEmpty()) {
                            listener.onSuccess(data, response.getPaging().getSinceId());
                        } else {
                            listener.onDataNotFound();
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));

    }

    /**
     * コメント投稿
     *
     * @param postId 記事ID
     * @param postNo 記事No
     * @param entryText 投稿するテキスト
     * @param listener リターンを取得する（要不要？）
     */
    public void postComment(long postId, long postNo, String entryText,
                            @Nullable final Callbacks.OnActionListener<Comment> listener) {
        // Posts without reply users: checkReplyUsers receives null and returns null, so no replies
        // are set.
        this.postComment(postId, postNo, entryText, null, listener);
    }

    /**
     * コメント投稿
     *
     * @param postId       記事ID
     * @param postNo       記事No
     * @param entryText    投稿するテキスト
     * @param replyUsers   返信するユーザリスト
     * @param listener     リターンを取得する（要不要？）
     */
    public void postComment(long postId, long postNo, String entryText, List<User> replyUsers,
                            @Nullable final Callbacks.OnActionListener<Comment> listener) {
        // The text is sent unchanged; reply users only add the replies field.
        CommentBody body = new CommentBody();
        body.setText(entryText);

        // 本文に返信文字列が含まれるユーザのみ返信先とする
        List<User> targetsUsers = checkReplyUsers(replyUsers, StringFormatter.getInstance().FORMAT_REPLY_USER_NAME, entryText);

        // Each remaining user is encoded as the user id, an underscore, then the nickname. When no
        // users remain, the replies field is left unset.
        if (targetsUsers != null && !targetsUsers.isEmpty()) {
            List<String> replies = new ArrayList<>();
            for (User user : targetsUsers) {
                replies.add(user.getUserId() + "_" + user.getNickName());
            }
            body.setReplies(replies);
        }

        // Final so the nested callback can reuse the same key when it fetches the new comment.
        final String postIdNo = createPostIdNo(postId, postNo);
        getRestAdapter().create(EntryApi.class).postComment(postIdNo, body, new RequestCallback<>(

                new RequestCallback.Listener<Long>() {
                    // The POST returns only the new comment id. Success is reported only after
                    // that comment is read back, and a failure of either call reaches onFailure.
                    @Override
                    public void onSuccess(Long aCommentId) {
                        // コメント再取得で成功扱いにする
                        getRestAdapter().create(EntryApi.class).getComment(postIdNo, aCommentId, new RequestCallback<>(
                                new RequestCallback.Listener<Comment>() {
                                    @Override
                                    public void onSuccess(Comment response) {
                                        // The listener is optional; when it is null, the results
                                        // of both calls are dropped.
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

                    @Override
                    public void onFailure(RetrofitError error) {
                        if (listener != null) {
                            listener.onFailure(error);
                        }
                    }

                }));
    }

    /**
     * APIからコメントを削除
     *
     * @param postId 記事ID
     * @param postNo 記事No
     * @param commentId コメントID
     * @param listener 処理結果リスナ
     */
    public void deleteComment(long postId, long postNo, long commentId,
                              @Nullable final Callbacks.OnActionListener<Boolean> listener) {
        // The API's Boolean result is passed to onSuccess without interpretation.
        final String postIdNo = createPostIdNo(postId, postNo);
        getRestAdapter().create(EntryApi.class)
                .deleteComment(postIdNo, commentId, new RequestCallback<>(new RequestCallback.Listener<Boolean>() {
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
     * リプライユーザのチェック<br />
     * エントリー文字列にリプライ文字列があるかどうか
     * @param replyUsers リプライに指定されたユーザ
     * @param replyUserFormat リプライをエントリー文字列に変換したもの
     * @param entryText エントリー本文
     * @return 本文にリプライが入っているもののみたリスト
     */
    private List<User> checkReplyUsers(List<User> replyUsers, String replyUserFormat, String entryText) {
        // Returns null when there are no reply users or the format is empty. Otherwise it returns
        // a list, possibly empty, of the users whose formatted name occurs in the text.
        List<User> targetsUsers = null;
        if (replyUsers != null && !replyUsers.isEmpty() && !StringUtils.isEmpty(replyUserFormat)) {
            targetsUsers = new ArrayList<>();
            for (User user : replyUsers) {
                // The format is applied to the nickname and matched as a plain substring. If it
                // yields the mention string M for a user, that user is kept only when M appears
                // anywhere in entryText.
                String line = String.format(replyUserFormat, user.getNickName());
                if (entryText.indexOf(line) >= 0) {
                    targetsUsers.add(user);
                }
            }
        }
        return targetsUsers;
    }

}
