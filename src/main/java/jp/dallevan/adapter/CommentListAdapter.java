/*
 * Shows the comments of one post, identified by postId and postNo, and wires the actions on each
 * row. getView binds text, thumbnail and nice state, then attaches click handlers. The reply
 * button and a successful delete report to an OnCommentActionListener. The thumbnail and nickname
 * open the author's user page. The nice label toggles the nice through NiceLogic. The trash
 * button, shown only on the logged-in user's own comments, asks for confirmation in a dialog
 * before CommentLogic deletes the comment. The hosting context must be an Activity, and an
 * ActionBarActivity for the delete dialog.
 */
package jp.dallevan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.ActionBarActivity;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.api.response.Comment;
import jp.dallevan.api.response.User;
import jp.dallevan.fragment.CustomDialogFragment;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.CommentLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.NiceLogic;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.model.ViewUtil;
import jp.dallevan.model.image.ImageLoader;

public class CommentListAdapter<T extends Comment> extends ArrayAdapter<T> {

    /**
     * Tag used to find a delete dialog that is still shown, so it is removed before a new one is
     * added.
     */
    private static final String TAG_DIALOG_COMMENT_DELETE= "comment_delete_dialog";

    private long mPostId;
    private long mPostNo;
    private final int mUserThumbnailSize;
    /**
     * Receives both reply and delete events; while it is null, reply taps do nothing.
     */
    private OnCommentActionListener mListener;


    public CommentListAdapter(Context context, List<T> list, long postId, long postNo) {
        super(context, 0, list);
        mPostId = postId;
        mPostNo = postNo;
        mUserThumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.user_thumbnail_small);
    }

    /**
     * The one listener set here also receives onDelete after a comment has been removed on the
     * server.
     */
    public void setOnReplyListener(OnCommentActionListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ViewHolder viewHolder;
        if (convertView != null) {
            row = convertView;
            viewHolder = (ViewHolder)row.getTag();
        } else {
            // Inflated with a null parent, so the inflater applies no parent layout params to the
            // row root.
            row = LayoutInflater.from(getContext()).inflate(R.layout.list_item_comment, null, false);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        }

        final Comment comment = getItem(position);
        viewHolder.nickName.setText(comment.getUser().getNickName());
        // Strips the literal url start and end markers and keeps the text between them; replaceAll
        // treats its first argument as a regex, but these markers hold no special characters.
        viewHolder.commentText.setText(comment.getEntryText().replaceAll("<url>", "").replaceAll("</url>", ""));
        viewHolder.postTime.setText(StringFormatter.getInstance().getRelativeDateTime(comment.getRegistDatetime()));
        viewHolder.niceCount.setText(Integer.toString(comment.getNiceCount()));

        ImageLoader.getInstance().load(
                getContext(),
                comment.getUser().getThumbnailPhotoUrl(),
                mUserThumbnailSize,
                viewHolder.userThumbnail,
                R.drawable.ic_no_photo_user);

        // Visibility is set in both branches, because a recycled row may come from another user's
        // comment.
        if (LoginUserLogic.getInstance().isDallevanLoginUser(comment.getUser().getUserId())) {
            viewHolder.trashButton.setVisibility(View.VISIBLE);
            viewHolder.trashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertCommentDelete(comment);
                }
            });
        } else {
            // 自分以外のコメントの場合はゴミ箱ボタンを非表示
            viewHolder.trashButton.setVisibility(View.GONE);
        }

        // Listener replaced on every bind, so a recycled row never replies to the user of the
        // comment it showed before.
        viewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommentListAdapter.this.mListener != null) {
                    CommentListAdapter.this.mListener.onReply(comment.getUser());
                }
            }
        });

        View.OnClickListener userPageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the adapter's context to Activity to start the user page.
                UserPageActivity.start((Activity)getContext(), comment.getUser().getUserId());
            }
        };

        viewHolder.userThumbnail.setOnClickListener(userPageListener);
        viewHolder.nickName.setOnClickListener(userPageListener);

        if (comment.isNiced()) {
            viewHolder.niceAction.setText(R.string.comment_nice_off_ul);
            viewHolder.niceIcon.setSelected(true);
        } else {
            viewHolder.niceAction.setText(R.string.comment_nice_ul);
            viewHolder.niceIcon.setSelected(false);
        }

        // Records which comment this row currently shows; the async nice callbacks compare it by
        // identity and skip the view update if the row has since been rebound to another comment.
        viewHolder.niceAction.setTag(comment);
        final ViewHolder holder = viewHolder;
        viewHolder.niceAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the nice state when tapped, not when bound, so a second tap after a
                // successful toggle goes the other way.
                if (comment.isNiced()) {
                    // ナイス解除
                    NiceLogic.getInstance().deleteCommentNice(
                            mPostId,
                            mPostNo,
                            comment.getCommentId(),
                            new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    // The model is updated even when the row has been recycled, so
                                    // the next bind of this comment shows the new state.
                                    comment.setNiced(false);
                                    int count = comment.getNiceCount();
                                    // Clamped at zero: a count of 3 becomes 2, and 0 stays 0.
                                    comment.setNiceCount(count > 0 ? count - 1 : 0);
                                    if (holder.niceAction.getTag() == comment) {
                                        holder.niceIcon.setSelected(false);
                                        ViewUtil.addNum(holder.niceCount, -1, false);
                                        holder.niceAction.setText(R.string.comment_nice_ul);
                                    }
                                }

                                // On failure neither the model nor the row changes, so the label
                                // still offers the same action.
                                @Override
                                public void onFailure(Exception e) {
                                }
                            });
                } else {
                    // ナイスする
                    NiceLogic.getInstance().postCommentNice(
                            mPostId,
                            mPostNo,
                            comment.getCommentId(),
                            new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    // Model first, then the row only if it still shows this
                                    // comment, the same order as the removal path.
                                    comment.setNiced(true);
                                    comment.setNiceCount(comment.getNiceCount() + 1);
                                    if (holder.niceAction.getTag() == comment) {
                                        holder.niceIcon.setSelected(true);
                                        ViewUtil.addNum(holder.niceCount, 1, false);
                                        holder.niceAction.setText(R.string.comment_nice_off_ul);
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                }
                            });
                }
            }
        });

        return row;
    }

    private void showAlertCommentDelete(final Comment comment) {
        // The context must be an ActionBarActivity, or this cast throws ClassCastException.
        ActionBarActivity activity = (ActionBarActivity) getContext();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // An earlier dialog with the same tag is removed in the same transaction that shows the
        // new one, so only one is on screen.
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_COMMENT_DELETE);
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets the back key undo it and close the dialog.
        ft.addToBackStack(null);
        final CustomDialogFragment fragment = CustomDialogFragment.newInstance(getContext().getString(R.string.comment_delete_message));
        fragment.setDialogListener(new CustomDialogFragment.DialogListener() {
            @Override
            public void doPositiveClick() {
                if (fragment != null) {
                    fragment.dismiss();
                }
                // コメント削除実行
                CommentLogic.getInstance().deleteComment(
                        mPostId,
                        mPostNo,
                        comment.getCommentId(),
                        new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // リスト上から該当コメントを削除
                                mListener.onDelete(comment);
                            }

                            @Override
                            public void onFailure(Exception e) {
                            }
                        });
            }

            @Override
            public void doNegativeClick() {
                if (fragment != null) {
                    fragment.dismiss();
                }
            }
        });
        // Shown under the same string as TAG_DIALOG_COMMENT_DELETE, so the lookup above finds it
        // on the next delete tap.
        fragment.show(ft, "comment_delete_dialog");
    }

    class ViewHolder {
        @InjectView(R.id.user_thumbnail) ImageView userThumbnail;
        @InjectView(R.id.user_nickname) TextView nickName;
        @InjectView(R.id.comment_text) TextView commentText;
        @InjectView(R.id.comment_post_time) TextView postTime;
        @InjectView(R.id.nice_count) TextView niceCount;
        @InjectView(R.id.btn_reply) ImageButton replyButton;
        @InjectView(R.id.text_nice_action) TextView niceAction;
        @InjectView(R.id.ic_nice) ImageView niceIcon;
        @InjectView(R.id.btn_trash) ImageButton trashButton;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Host callbacks: onReply receives the author of the tapped comment, and onDelete receives a
     * comment after the server confirms its deletion.
     */
    public interface OnCommentActionListener {
        public void onReply(User user);
        public void onDelete(Comment comment);
    }
}
