/*
 * Sends like and unlike requests for posts and for comments on posts, and fetches the users who
 * liked a post. The id-based postNice and deleteNice build the post key with createPostIdNo and
 * pass the Boolean result to an optional listener. The EntryAll overloads change the button and
 * count text before the request and write the new state into the entry only on success, so the
 * entry holds the last confirmed value. switchNice and switchCommentNice choose a direction from
 * the view's selected flag. The comment variants change their views only after the server answers.
 */
package jp.dallevan.logic;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import jp.dallevan.api.EntryApi;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.api.response.User;
import jp.dallevan.component.AnimationNiceComponent;
import jp.dallevan.model.ViewUtil;

import retrofit.RetrofitError;

/**
 * いいね処理のロジック。
 */
public class NiceLogic extends ApiLogic {

    /**
     * Eagerly created singleton shared through getInstance.
     */
    private final static NiceLogic sService = new NiceLogic();

    public static NiceLogic getInstance() {
        return sService;
    }

    private NiceLogic() {
    }

    /**
     * 投稿に対して、いいね！をPOSTする。
     *
     * @param postId   投稿のpostId
     * @param postNo   投稿のpostNo
     * @param listener 結果を受けとるリスナー
     */
    public void postNice(long postId, long postNo, @Nullable final ApiLogic.Callbacks.OnActionListener<Boolean> listener) {
        // The path key is built from the post id and number by createPostIdNo. The result and any
        // error reach the listener only when one is given.
        getRestAdapter()
                .create(EntryApi.class)
                .postNice(createPostIdNo(postId, postNo), new RequestCallback<>(new RequestCallback.Listener<Boolean>() {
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
     * 投稿に対して、いいね！を削除する。
     *
     * @param postId   投稿のpostId
     * @param postNo   投稿のpostNo
     * @param listener 結果を受けとるリスナー
     */
    public void deleteNice(long postId, long postNo, @Nullable final ApiLogic.Callbacks.OnActionListener<Boolean> listener) {
        // Mirror of postNice that calls the delete endpoint with the same key.
        getRestAdapter()
                .create(EntryApi.class)
                .deleteNice(createPostIdNo(postId, postNo), new RequestCallback<>(new RequestCallback.Listener<Boolean>() {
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
     * 今のnice状態をもとに、いいね ←→ いいね解除の振り分けをして、REST実行を行う
     *
     * @param niceButton いいねボタン。Selected状態で、いいね状態を管理する
     * @param listener   結果を受けとるリスナー
     */
    public void switchNice(@NonNull EntryAll entryAll, @NonNull View niceButton, TextView niceCountView, ApiLogic.Callbacks.OnActionListener listener) {
        // The button's selected flag stands for the current liked state: selected leads to an
        // unlike, otherwise to a like.
        if (niceButton.isSelected()) {
            deleteNice(entryAll, niceButton, niceCountView, listener);
        } else {
            postNice(entryAll, niceButton, niceCountView, listener);
        }
    }

    /**
     * Same toggle without a count view, so only the button state changes.
     */
    public void switchNice(@NonNull EntryAll entryAll, @NonNull View niceButton, ApiLogic.Callbacks.OnActionListener listener) {
        switchNice(entryAll, niceButton, null, listener);
    }

    /**
     * アニメーションを表示しながら、いいね！をPOSTする
     *
     * @param niceCountView いいね数表示View
     * @param niceButton    いいねボタン。Selected状態で、いいね状態を管理する
     * @param listener      通信が終わった際に呼ばれるリスナー
     */
    public void postNice(@NonNull final EntryAll entryAll, @NonNull final View niceButton, final TextView niceCountView, final ApiLogic.Callbacks.OnActionListener listener) {
        // Disabled until the request returns so a second tap cannot start another toggle; both
        // callbacks enable it again.
        niceButton.setEnabled(false);

        // The cast needs the button to sit in an Activity context; any other context fails with
        // ClassCastException here, before any request is sent.
        new AnimationNiceComponent((Activity) niceButton.getContext()).show();

        // Selection and count are updated before the request. onFailure restores them from the
        // entry's stored state.
        niceButton.setSelected(true);
        // Based on the entry's confirmed total: a total of 4 shows 5. It is final so the success
        // callback stores exactly the value that was shown.
        final int count = entryAll.getNices().getTotal() + 1;
        if (niceCountView != null) {
            // A count of zero or less is shown as empty text rather than "0".
            if (count > 0) {
                niceCountView.setText(Integer.toString(count));
            } else {
                niceCountView.setText("");
            }
            // Made visible because after a like the count is at least one when the stored total is
            // not negative.
            if (niceCountView.getVisibility() != View.VISIBLE) {
                niceCountView.setVisibility(View.VISIBLE);
            }
        }

        // Calls the id-based postNice above with the entry's post id and number.
        postNice(entryAll.getPostId(), entryAll.getPostNo(), new ApiLogic.Callbacks.OnActionListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The entry changes only here, so until the server confirms it still holds the
                // state that onFailure falls back on.
                entryAll.setNiced(true);
                entryAll.getNices().setTotal(count);
                if (niceButton != null) {
                    niceButton.setEnabled(true);
                }
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (niceButton != null) {
                    niceButton.setSelected(false);
                    niceButton.setEnabled(true);
                }
                if (niceCountView != null) {
                    // Restores the confirmed total from the entry: with a total of 4, the shown 5
                    // goes back to 4, and a total of 0 gives empty text.
                    int total = entryAll.getNices().getTotal();
                    niceCountView.setText(total > 0 ? Integer.toString(total) : "");
                }
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

    /**
     * いいね解除処理を実行する
     *
     * @param niceButton いいねボタン。Selected状態で、いいね状態を管理する
     * @param listener   通信が終わった際に呼ばれるリスナー
     */
    public void deleteNice(@NonNull final EntryAll entryAll, @NonNull final View niceButton, final TextView niceCountView, final ApiLogic.Callbacks.OnActionListener listener) {
        // Same lock as in postNice; both callbacks enable the button again.
        niceButton.setEnabled(false);

        // Never goes below zero: a total of 3 gives 2, and a total of 0 stays 0.
        final int count = entryAll.getNices().getTotal() > 0 ? entryAll.getNices().getTotal() - 1 : 0;

        if (niceCountView != null) {
            if (count > 0) {
                niceCountView.setText(Integer.toString(count));
            } else {
                niceCountView.setText("");
            }
        }

        // Unlike postNice, no animation is shown and the visibility of the count view is left
        // alone.
        niceButton.setSelected(false);

        deleteNice(entryAll.getPostId(), entryAll.getPostNo(), new ApiLogic.Callbacks.OnActionListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The entry is marked unliked with the lowered count only after the server
                // confirms.
                entryAll.setNiced(false);
                entryAll.getNices().setTotal(count);
                if (niceButton != null) {
                    niceButton.setEnabled(true);
                }
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (niceButton != null) {
                    niceButton.setEnabled(true);
                }
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }


    /**
     * Sends the request only; no view is changed.
     */
    public void postCommentNice(long postId, long postNo, long commentId, @Nullable final ApiLogic.Callbacks.OnActionListener<Boolean> listener) {
        postCommentNice(postId, postNo, commentId, null, null, listener);
    }

    /**
     * Views change only after success: the view is selected and the count is raised by one through
     * ViewUtil.addNum. A failure leaves both untouched. The comment id is sent as its decimal
     * string.
     */
    public void postCommentNice(long postId, long postNo, long commentId, @Nullable final View selectableView, @Nullable final TextView countView, @Nullable final ApiLogic.Callbacks.OnActionListener<Boolean> listener) {
        getRestAdapter()
                .create(EntryApi.class)
                .postCommentNice(createPostIdNo(postId, postNo), Long.toString(commentId), new RequestCallback<>(new RequestCallback.Listener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        if (selectableView != null) {
                            selectableView.setSelected(true);
                        }
                        if (countView != null) {
                            ViewUtil.addNum(countView, 1, false);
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

    public void deleteCommentNice(long postId, long postNo, long commentId, @Nullable final ApiLogic.Callbacks.OnActionListener<Boolean> listener) {
        deleteCommentNice(postId, postNo, commentId, null, null, listener);
    }

    /**
     * Mirror of postCommentNice: on success it clears the selection and lowers the count by one.
     */
    public void deleteCommentNice(long postId, long postNo, long commentId, @Nullable final View selectableView, @Nullable final TextView countView, @Nullable final ApiLogic.Callbacks.OnActionListener<Boolean> listener) {
        getRestAdapter()
                .create(EntryApi.class)
                .deleteCommentNice(createPostIdNo(postId, postNo), Long.toString(commentId), new RequestCallback<>(new RequestCallback.Listener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        if (selectableView != null) {
                            selectableView.setSelected(false);
                        }
                        if (countView != null) {
                            ViewUtil.addNum(countView, -1, false);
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
     * A selected view means the comment is already liked, so the call removes the like. The views
     * are passed on so that the chosen call updates them.
     */
    public void switchCommentNice(long postId, long postNo, long commentId, @NonNull final View selectableView, @Nullable final TextView countView, @Nullable final ApiLogic.Callbacks.OnActionListener listener) {
        if (selectableView.isSelected()) {
            deleteCommentNice(postId, postNo, commentId, selectableView, countView, listener);
        } else {
            postCommentNice(postId, postNo, commentId, selectableView, countView ,listener);
        }
    }

    /**
     * Page size used when the caller gives no limit.
     */
    private static final int DEFAULT_NICE_USER_LIMIT = 10;

    public void getNiceUserList(long postId, long postNo, String sinceId, final ApiLogic.Callbacks.OnGetListSummaryListener<User> listener) {
        getNiceUserList(postId, postNo, sinceId, DEFAULT_NICE_USER_LIMIT, listener);
    }

    /**
     * sinceId is the paging cursor. The listener is called without a null check, so it must be
     * supplied.
     */
    public void getNiceUserList(long postId, long postNo, String sinceId, int limit, final ApiLogic.Callbacks.OnGetListSummaryListener<User> listener) {
        getRestAdapter()
                .create(EntryApi.class)
                .getNiceUserList(createPostIdNo(postId, postNo), sinceId,limit, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<User>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<User> response) {
                        List<User> users = response.getData();
                        if (users != null && !users.isEmpty()) {
                            // Hands on the page with the response summary and the next cursor
                            // taken from the paging block.
                            listener.onSuccess(users, response.getSummary(), response.getPaging().getSinceId());
                        } else {
                            // A null or empty list is reported as no data rather than as an empty
                            // success.
                            listener.onDataNotFound();
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

}
