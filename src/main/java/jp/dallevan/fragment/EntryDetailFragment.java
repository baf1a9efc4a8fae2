/*
 * Shows one entry with its comments. The list header holds the owner, text, photo, tags, location
 * and nice and comment counts; the rows are comments; the footer is an ad, and a comment box sits
 * below the list. The post id and number travel through arguments into onCreate. onCreateView
 * inflates the layouts, attaches the footer and, when a photo URL is known, the photo header.
 * loadInitialListData fetches the login user, then requests the entry and the first comment page
 * together. getEntry fills the header and sets mEntry, which stays null until then, so most
 * actions check it first. Comment and nice actions change the totals held in mEntry and refresh
 * the header counters from them.
 */
package jp.dallevan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.fenvavel.android.model.AdCompatible;
import jp.dallevan.R;
import jp.dallevan.activity.ActionBarActivity;
import jp.dallevan.activity.NiceUserListActivity;
import jp.dallevan.activity.TagFeedActivity;
import jp.dallevan.activity.UpdateEntryActivity;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.adapter.CommentListAdapter;
import jp.dallevan.api.response.Comment;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.Photo;
import jp.dallevan.api.response.TagName;
import jp.dallevan.api.response.User;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.constant.ApiConst;
import jp.dallevan.db.StampManager;
import jp.dallevan.logic.AdLogic;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.CommentLogic;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.logic.IntentLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.NiceLogic;
import jp.dallevan.logic.SNSShareLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.logic.UserLogic;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.model.ViewUtil;
import jp.dallevan.model.image.ImageLoader;
import jp.dallevan.view.AdViewHolder;
import jp.dallevan.view.WrapLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * 記事詳細。
 */
public class EntryDetailFragment extends BaseListFragment
        implements CommentListAdapter.OnCommentActionListener {

    /**
     * Tag for the photo dialog. An earlier dialog with this tag is removed before a new one is
     * shown.
     */
    private static final String TAG_DIALOG_PHOTO = "dialog_photo";

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_POST_ID = "post_id";
    private static final String ARG_POST_NO = "post_no";
    private static final String ARG_PHOTO_URL = "photo_url";
    private static final String ARG_MODE_COMMENT = "mode_comment";

    /**
     * Root of the inflated fragment layout. The four annotated fields below are bound from it.
     */
    private View mContentView;
    @InjectView(R.id.comment_list)
    ListView mListView;
    @InjectView(R.id.input_comment)
    EditText mInputComment;
    @InjectView(R.id.button_submit_comment)
    Button mSubmitButton;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holder for whichever header is currently attached. It stays null until a header is created,
     * either in onCreateView or in getEntry.
     */
    private HeaderViewHolder mHeaderViewHolder;
    /**
     * Two header layouts: mHeader has the photo area and mHeaderOnlyText does not. At most one is
     * attached to the list at a time.
     */
    private View mHeader, mHeaderOnlyText;
    /**
     * Footer row for the ad. Its tag holds the AdViewHolder that getEntry binds each ad into.
     */
    private View mFooterAd;
    /**
     * The loaded entry. It is null until the first successful getEntry, and its comment total is
     * adjusted locally when comments are posted or deleted.
     */
    private EntryAll mEntry;
    /**
     * Users being replied to. null means none; postComment sends this list with the new comment.
     */
    private List<User> mReplyList;

    private String mFormatUserCount;
    /**
     * Paging cursor returned with the last comment page. The "more" link passes it back to fetch
     * the next page.
     */
    private String mSinceId;
    private LayoutInflater mInflater;

    private CommentListAdapter<Comment> mListAdapter;
    /**
     * Pixel size requested for the owner thumbnail.
     */
    private int mUserThumbnailSize;
    /**
     * Requested width for the entry photo, set to the screen width in pixels.
     */
    private int mEntryPhotoSize;
    private long mPostId;
    private long mPostNo;
    private String mPhotoUrl;

    /**
     * Set when the screen opens for commenting. It is cleared after the keyboard is first shown,
     * so later reloads do not reopen it.
     */
    private boolean mCommentMode;
    /**
     * Keeps the original comment-mode value for choosing tracking event names, because
     * mCommentMode is cleared after use.
     */
    private boolean mCommentModeForTracking;

    public EntryDetailFragment() {
    }

    public static EntryDetailFragment newInstance(long postId, long postNo,
            String photoUrl) {
        // Opens in normal mode, without focusing the comment input.
        return newInstance(postId, postNo, photoUrl, false);
    }

    /**
     * Builds the fragment with all four values stored in its arguments, so they survive the
     * fragment being recreated.
     */
    public static EntryDetailFragment newInstance(long postId, long postNo,
            String photoUrl, boolean commentMode) {
        EntryDetailFragment fragment = new EntryDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_POST_ID, postId);
        args.putLong(ARG_POST_NO, postNo);
        args.putString(ARG_PHOTO_URL, photoUrl);
        args.putBoolean(ARG_MODE_COMMENT, commentMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPostId = getArguments().getLong(ARG_POST_ID);
        mPostNo = getArguments().getLong(ARG_POST_NO);
        mPhotoUrl = getArguments().getString(ARG_PHOTO_URL);
        // false is the default when the key is absent.
        mCommentMode = getArguments().getBoolean(ARG_MODE_COMMENT, false);
        mCommentModeForTracking = mCommentMode;

        // Format string for the nice-user count. It is applied to the nice total both in getEntry
        // and after a nice toggle.
        mFormatUserCount = getString(R.string.format_user_count);
        mUserThumbnailSize = getResources().getDimensionPixelSize(
                R.dimen.user_thumbnail_small);
        mEntryPhotoSize = getResources().getDisplayMetrics().widthPixels;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mInflater = inflater;
        mContentView = mInflater.inflate(R.layout.fragment_entry_detail,
                container, false);

        // Binds the four annotated fields. They must be bound before the list and refresh layout
        // are used below.
        ButterKnife.inject(this, mContentView);

        // Both header layouts are inflated up front with no parent. One is chosen later by
        // createHeaderView or by the photo URL check below.
        mHeader = mInflater.inflate(R.layout.list_header_entry_detail, null,
                false);
        mHeaderOnlyText = mInflater
                .inflate(R.layout.list_header_entry_detail_only_text, null,
                        false);

        // The adapter starts with an empty linked list. Comment pages are inserted at the front,
        // which a linked list handles cheaply.
        mListAdapter = new CommentListAdapter<>(getActivity(),
                new LinkedList<Comment>(), mPostId, mPostNo);
        mListAdapter.setOnReplyListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // 広告
        mFooterAd = LayoutInflater.from(getActivity()).inflate(
                R.layout.component_entry_detail_ad, null, false);
        AdViewHolder adViewHolder = new AdViewHolder(mFooterAd);
        mFooterAd.setTag(adViewHolder);
        // The footer is added before any setAdapter call, so the ad row is present from the first
        // adapter onward.
        mListView.addFooterView(mFooterAd);

        // With a known photo URL, the photo header and adapter go in immediately, so the picture
        // can start loading before the entry arrives. Otherwise the adapter is set once getEntry
        // has picked a header.
        if (mPhotoUrl != null) {
            // ひとまずヘッダーを追加。
            // photo URLが確定していたらヘッダーを追加する
            mHeaderViewHolder = new HeaderViewHolder(mHeader);
            mListView.addHeaderView(mHeader);
            mListView.setAdapter(mListAdapter);

            // 写真読み込み
            ImageLoader.getInstance()
                    .loadPublicImage(getActivity(), mPhotoUrl, mEntryPhotoSize,
                            mHeaderViewHolder.entryCoverPhoto);
        }

        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables this fragment's menu items, including the share action handled below.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share passes the loaded entry. Until getEntry succeeds this is null.
        if (item.getItemId() == R.id.action_share) {
            SNSShareLogic.getInstance()
                    .openEntryShareSelector(getActivity(), mEntry);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before the fragment leaves the screen, so it does not stay open
        // over the next screen.
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Nulls the four bound view fields. hideKeyboard and stopRefreshing check for null so they
        // can still be called after this.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onReply(User user) {
        addReplyList(user);
        showKeyboard();
    }

    @Override
    public void onDelete(Comment comment) {
        mListAdapter.remove(comment);
        mEntry.getComments().setTotal(mEntry.getComments().getTotal() - 1);
        refreshCommentCount();
        Toast.makeText(getActivity(), getString(R.string.comment_delete_confirm),
                Toast.LENGTH_SHORT).show();

    }

    /********************************************************************************************
     * Private
     ******************************************************************************************/

    /**
     * 記事を取得する。
     */
    private void getEntry(long postId, long postNo) {
        // Requests the entry by post id and number, and fills the header when it arrives.
        EntryLogic.getInstance()
                .getEntry(postId, postNo,
                        new ApiLogic.Callbacks.OnGetArticleListener() {
                            @Override
                            public void onSuccess(final EntryAll article) {
                                ActionBarActivity activity = (ActionBarActivity) getActivity();
                                // The response can arrive after the activity has gone or is
                                // finishing. In that case nothing is touched.
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }

                                // On reload, the header currently attached is swapped for one
                                // that matches the new entry. On the first load, a header is
                                // created only if onCreateView did not already add the photo
                                // header.
                                if (mEntry != null) {
                                    removeOldHeaderView();
                                    createHeaderView(article);
                                } else if (mHeaderViewHolder == null) {
                                    createHeaderView(article);
                                }

                                // mEntry is assigned only after the header choice, because that
                                // choice reads whether an entry was already loaded.
                                mEntry = article;

                                activity.setToolbarTitle(getString(
                                        R.string.title_activity_article_detail,
                                        mEntry.getOwner()
                                                .getNickName()));
                                // The nickname and date are set on whichever holder was just
                                // chosen or kept.
                                mHeaderViewHolder.nickname.setText(
                                        article.getOwner().getNickName());
                                mHeaderViewHolder.userSubText.setText(
                                        StringFormatter.getInstance()
                                                .getAbsoluteDateFull(
                                                        article
                                                                .getEntry()
                                                                .getDatetimeTag()));

                                String entryText = article.getEntry()
                                        .getEntryText();
                                // A blank entry text hides the text, the tags and the divider
                                // together.
                                if (StringUtils.isBlank(entryText)) {
                                    mHeaderViewHolder.entryText.setVisibility(View.GONE);
                                    mHeaderViewHolder.tags.setVisibility(View.GONE);
                                    mHeaderViewHolder.divider.setVisibility(View.GONE);
                                } else {
                                    mHeaderViewHolder.entryText.setVisibility(View.VISIBLE);
                                    mHeaderViewHolder.tags.setVisibility(View.VISIBLE);
                                    mHeaderViewHolder.divider.setVisibility(View.VISIBLE);
                                    // Text containing stamps is turned into a styled Editable.
                                    // Plain text is set as is.
                                    if (StampManager.getInstance()
                                            .count(entryText) > 0) {
                                        // 絵文字へ変換
                                        entryText = entryText.replace(
                                                " {s{stamp:",
                                                "{s{stamp:");
                                        // The space before each stamp token is removed first. For
                                        // example, "hi {s{stamp:" becomes "hi{s{stamp:" before the
                                        // text is normalized and converted.
                                        entryText = StampManager.getInstance()
                                                .normalizeStampText(entryText);
                                        Editable spannable = StampManager
                                                .getInstance()
                                                .loadEditableText(
                                                        getActivity(),
                                                        entryText);
                                        mHeaderViewHolder.entryText.setText(spannable);
                                    } else {
                                        mHeaderViewHolder.entryText.setText(entryText);
                                    }
                                }

                                // ユーザーサムネイル
                                ImageLoader.getInstance()
                                        .load(getActivity(),
                                                article.getOwner()
                                                        .getThumbnailPhotoUrl(),
                                                mUserThumbnailSize,
                                                mHeaderViewHolder.userThumbnail,
                                                R.drawable.ic_no_photo_user);

                                // プライバシー
                                mHeaderViewHolder.entryPrivacy.setVisibility(View.VISIBLE);
                                // The privacy icon is made visible first and hidden only for the
                                // public type. The follower and only-me types swap in their icons;
                                // any other type keeps the icon visible with its current image.
                                switch (article.getPrivacyType()) {
                                    case ApiConst.ENTRY_PRIVACY_TYPE_NORMAL: // 公開
                                        mHeaderViewHolder.entryPrivacy.setVisibility(View.GONE);
                                        break;
                                    case ApiConst.ENTRY_PRIVACY_TYPE_FOLLOWERS: // 限定公開
                                        mHeaderViewHolder.entryPrivacy
                                                .setImageResource(R.drawable.ic_follow_user);
                                        break;
                                    case ApiConst.ENTRY_PRIVACY_TYPE_ONLY_ME: // 非公開
                                        mHeaderViewHolder.entryPrivacy
                                                .setImageResource(R.drawable.ic_private_user);
                                        break;
                                    default:
                                        break;
                                }

                                // 記事写真
                                if (article.getEntry()
                                        .getThumbnailPhotoUrl() != null) {
                                    // Loads the entry photo with its progress bar, using no_image
                                    // as the fallback. With no thumbnail URL the photo view is
                                    // left untouched.
                                    ImageLoader.getInstance()
                                            .loadPublicImageWithProgress(
                                                    getActivity(),
                                                    article.getEntry()
                                                            .getThumbnailPhotoUrl(),
                                                    mEntryPhotoSize,
                                                    mHeaderViewHolder.entryCoverPhoto,
                                                    mHeaderViewHolder.photoProgress,
                                                    R.drawable.no_image);
                                }

                                // タグ
                                if (article.getTags() != null
                                        && article.getTags().getTotal()
                                        > 0) {
                                    // Existing tag views are removed first, so a reload does not
                                    // show the tags twice.
                                    mHeaderViewHolder.tags.removeAllViews();
                                    for (final TagName tagName : article
                                            .getTags()
                                            .getData()) {
                                        View view = View
                                                .inflate(getActivity(),
                                                        R.layout.view_tag_text,
                                                        null);
                                        TextView text = (TextView) view
                                                .findViewById(
                                                        R.id.tag_name);
                                        // Each tag shows with a leading "#", and tapping it opens
                                        // that tag's feed by name.
                                        text.setText("#" + tagName.getName());
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                TagFeedActivity.start(
                                                        getActivity(),
                                                        tagName.getName());
                                            }
                                        });
                                        mHeaderViewHolder.tags.addView(view);
                                    }
                                } else {
                                    mHeaderViewHolder.tags.setVisibility(View.GONE);
                                }

                                // フォロー
                                if (LoginUserLogic.getInstance()
                                        .isDallevanLoginUser(
                                                article.getOwner()
                                                        .getUserId())) {
                                    mHeaderViewHolder.followButton.setVisibility(View.GONE);
                                } else if (article.getOwner()
                                        .getFollowStatus() != null) {
                                    mHeaderViewHolder.followButton.setSelected(
                                            article.getOwner()
                                                    .getFollowStatus()
                                                    .isFollowed());
                                }

                                // 地名
                                if (article.getGeo() != null) {
                                    mHeaderViewHolder.locationText.setVisibility(View.VISIBLE);
                                    mHeaderViewHolder.locationText
                                            .setText(article.getGeo().getName());
                                    mHeaderViewHolder.locationText
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    IntentLogic.getInstance()
                                                            .openMap(
                                                                    getActivity(),
                                                                    article.getGeo().getLat(),
                                                                    article.getGeo().getLon(),
                                                                    article.getGeo().getName());
                                                }
                                            });
                                } else {
                                    mHeaderViewHolder.locationText.setVisibility(View.GONE);
                                }

                                // 画面下部
                                mHeaderViewHolder.niceButton.setSelected(article.isNiced());
                                // With zero nices, the count is cleared and the nice-user row
                                // hidden, as the nice button does.
                                if (article.getNices() != null
                                        && article.getNices().getTotal() > 0) {
                                    mHeaderViewHolder.niceCount
                                            .setText(Integer.toString(
                                                    article.getNices()
                                                            .getTotal()));
                                    mHeaderViewHolder.niceUserContainer.setVisibility(View.VISIBLE);
                                    mHeaderViewHolder.niceUserCount
                                            .setText(String.format(
                                                    mFormatUserCount,
                                                    article.getNices()
                                                            .getTotal()));
                                } else {
                                    mHeaderViewHolder.niceCount.setText("");
                                    mHeaderViewHolder.niceUserContainer.setVisibility(View.GONE);
                                }
                                // The comment button is shown selected when the entry has been
                                // commented on.
                                mHeaderViewHolder.commentButton.setSelected(article.isCommented());
                                // This is the first point where mEntry is set, so the comment
                                // counter updates here even if the comment page arrived earlier.
                                refreshCommentCount();

                                // ユーザー詳細へ飛ぶ
                                View.OnClickListener userPageListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UserPageActivity.start(getActivity(),
                                                article.getOwner().getUserId());
                                    }
                                };
                                mHeaderViewHolder.userThumbnail
                                        .setOnClickListener(userPageListener);
                                mHeaderViewHolder.nickname.setOnClickListener(userPageListener);

                                // コメントを書く
                                if (mCommentMode) {
                                    showKeyboard();
                                    mCommentMode = false;
                                }

                                // 広告
                                AdCompatible ad = AdLogic.getInstance("entry")
                                        .getAd();
                                if (ad != null) {
                                    mFooterAd.setVisibility(View.VISIBLE);
                                    AdViewHolder adViewHolder = (AdViewHolder) (mFooterAd).getTag();
                                    adViewHolder.clear();
                                    adViewHolder.bind(getActivity(), ad.getAdvertisement());
                                } else {
                                    mFooterAd.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                            }

                            @Override
                            public void onDataNotFound() {
                                // ここでは使わない
                            }
                        });
    }

    /**
     * Removes whichever header is currently attached. The adapter is detached so
     * the next addHeaderView happens with no adapter set, which older ListView versions require.
     */
    private void removeOldHeaderView() {
        // removeHeaderView returns false when the view is not attached, so the text-only header is
        // tried next.
        if (!mListView.removeHeaderView(mHeader)) {
            mListView.removeHeaderView(mHeaderOnlyText);
        }
        mListView.setAdapter(null);
    }

    private void createHeaderView(EntryAll entry) {
        // The photo header is used only when the entry has at least one photo; otherwise the
        // text-only header is used. A fresh holder binds to the chosen layout, and the adapter is
        // set again after the header is added.
        if (entry.getPhotos() != null && entry.getPhotos().getTotal() > 0) {
            mHeaderViewHolder = new HeaderViewHolder(mHeader);
            mListView.addHeaderView(mHeader);
        } else {
            mHeaderViewHolder = new HeaderViewHolder(mHeaderOnlyText);
            mListView.addHeaderView(mHeaderOnlyText);
        }
        mListView.setAdapter(mListAdapter);
    }

    @Override
    protected void loadInitialListData() {
        // The login user is fetched first. Only on success are the entry and the first comment
        // page requested, and both run at the same time. On failure nothing is loaded.
        LoginUserLogic.getInstance()
                .getUser(new ApiLogic.Callbacks.OnGetUserListener() {
                    @Override
                    public void onSuccess(UserDetail result,
                            boolean isFromDb) {
                        // 記事取得
                        getEntry(mPostId, mPostNo);

                        // 最初のコメントを取得
                        loadCommentList(null);
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }

                    @Override
                    public void onDataNotFound() {
                        // ここでは使わない
                    }
                });
    }

    @Override
    protected void loadAdditionalListData() {
        // 追加読込なし
    }

    /**
     * コメント一覧を取得・表示
     *
     * @param sinceId 追加取得する場合にセットする（初回はnull）
     */
    private void loadCommentList(final String sinceId) {
        // Every callback below ends with endTransaction, which pairs it with this call on success,
        // empty and failure alike.
        startTransaction();
        CommentLogic.getInstance().getComments(mPostId, mPostNo, sinceId,
                new ApiLogic.Callbacks.OnGetListListener<Comment>() {
                    @Override
                    public void onSuccess(List<Comment> list,
                            String newSinceId) {
                        // A null cursor means a first load or a refresh, so existing rows are
                        // cleared. A page fetched with a cursor is added in front of the rows
                        // already shown.
                        if (sinceId == null) {
                            // クリア
                            mListAdapter.clear();
                        }
                        // Inserting each comment at index 0 reverses the page. For example, [a, b,
                        // c] goes into an empty list as c, b, a.
                        for (Comment comment : list) {
                            mListAdapter.insert(comment, 0);
                        }
                        // The cursor from this page is saved for the next "more" request.
                        mSinceId = newSinceId;
                        refreshCommentCount();
                        endTransaction();
                    }

                    @Override
                    public void onDataNotFound() {
                        // 読み込み完了
                        setLoadableDataEnd();
                        endTransaction();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        endTransaction();
                    }
                });
    }

    private void editEntry() {
        Intent intent = new Intent(getActivity(), UpdateEntryActivity.class);
        // Both ids are passed as strings under these extra keys.
        intent.putExtra("POST_ID",
                String.valueOf(mPostId));
        intent.putExtra("POST_NO",
                String.valueOf(mPostNo));
        startActivity(intent);
    }

    private void deleteEntry() {
        // The delete screen replaces the activity content. Once deletion completes, it shows a
        // toast and finishes the whole activity.
        DeleteEntryFragment fragment = DeleteEntryFragment
                .newInstance(mPostId, mPostNo);
        fragment.setOnDeleteListener(
                new DeleteEntryFragment.OnDeleteListener() {
                    @Override
                    public void onDeleteComplete() {
                        Toast.makeText(getActivity(), getActivity()
                                .getString(
                                        R.string.delete_entry_success),
                                Toast.LENGTH_SHORT)
                                .show();
                        getActivity().finish();

                    }
                });
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, fragment,
                DeleteEntryFragment.TAG);
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved; in that case the switch is not restored later.
        ft.commitAllowingStateLoss();
    }

    private void reportEntry() {
        // Builds a report mail from the login user id and the loaded entry.
        IntentLogic.getInstance()
                .sendReportMail(getActivity(), LoginUserLogic
                        .getInstance()
                        .getLoginUserId(), mEntry);
    }

    private void refreshCommentCount() {
        // Nothing can be shown until the entry and its comment totals are known.
        if (mEntry == null || mEntry.getComments() == null) {
            return;
        }
        int totalComment = mEntry.getComments().getTotal();
        // With zero comments, the counter text is cleared.
        if (totalComment > 0) {
            mHeaderViewHolder.commentCount
                    .setText(Integer.toString(totalComment));
        } else {
            mHeaderViewHolder.commentCount.setText("");
        }
        // The title shows the total even when it is zero, although the counter text is cleared in
        // that case.
        mHeaderViewHolder.commentTitle.setText(String.format(
                StringFormatter.getInstance().FORMAT_COMMENT_COUNT,
                totalComment));

        if (mListAdapter != null) {
            int displayedComment = mListAdapter.getCount();
            // Compares the rows shown with the server total. For example, a total of 12 with 5
            // rows shown makes the "more" link visible with 7 unread. With 12 or more rows shown,
            // the link is hidden.
            if (displayedComment >= totalComment) {
                mHeaderViewHolder.commentMore.setVisibility(View.GONE);
            } else {
                mHeaderViewHolder.commentMore.setVisibility(View.VISIBLE);
                mHeaderViewHolder.commentMore.setText(String.format(
                        StringFormatter.getInstance().FORMAT_COMMENT_COUNT_UNREAD,
                        (totalComment - displayedComment)));
            }
        }
    }

    @OnClick(R.id.button_submit_comment)
    public void postComment(final Button submitButton) {
        // Blank input stops here with a toast, before the entry check.
        final String commentText = mInputComment.getText().toString();
        if (StringUtils.isBlank(commentText)) {
            Toast.makeText(getActivity(), "コメントが未入力です。", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        if (mEntry == null) {
            return;
        }

        hideKeyboard();
        // Submit is disabled while the request runs and re-enabled on both success and failure.
        // The input is cleared only on success.
        mSubmitButton.setEnabled(false);
        CommentLogic.getInstance()
                .postComment(mEntry.getPostId(), mEntry.getPostNo(),
                        commentText, mReplyList,
                        new ApiLogic.Callbacks.OnActionListener<Comment>() {
                            @Override
                            public void onSuccess(Comment result) {
                                if (result != null) {
                                    // The posted comment is appended at the end of the list, after
                                    // the older comments.
                                    mListAdapter.add(result);
                                    new Handler(Looper.getMainLooper())
                                            .postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The list's adapter includes the header and the ad
                                                    // footer, so count minus one is the footer row.
                                                    // Scrolling there brings the new comment, just above
                                                    // it, into view. Posting the scroll with a short
                                                    // delay lets the adapter change reach the list
                                                    // first.
                                                    mListView.smoothScrollToPosition(
                                                            mListView.getAdapter().getCount() - 1);
                                                }
                                            }, 100);
                                    mHeaderViewHolder.commentButton.setSelected(true);
                                    // The local total goes up by one so the counters agree with
                                    // the new row without reloading the entry.
                                    mEntry.getComments().setTotal(
                                            mEntry.getComments().getTotal() + 1);
                                    refreshCommentCount();
                                }

                                mSubmitButton.setEnabled(true);
                                // Clearing the input also drops the reply targets used for this
                                // comment.
                                clearInputComment();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                mSubmitButton.setEnabled(true);
                            }
                        });
    }


    /**
     * Holds the views of the currently attached header and handles its taps. As an inner class,
     * its handlers read and change the fragment's mEntry and call the fragment's methods.
     */
    class HeaderViewHolder {
        @InjectView(R.id.user_thumbnail)
        ImageView userThumbnail;
        @InjectView(R.id.user_nickname)
        TextView nickname;
        @InjectView(R.id.user_sub_text)
        TextView userSubText;

        @InjectView(R.id.entry_privacy)
        ImageView entryPrivacy;
        @InjectView(R.id.action_text_divider)
        View divider;
        @InjectView(R.id.article_text)
        TextView entryText;
        @InjectView(R.id.text_location)
        TextView locationText;

        @InjectView(R.id.article_detail_photo)
        ImageView entryCoverPhoto;
        @InjectView(R.id.photo_progress)
        ProgressBar photoProgress;

        @InjectView(R.id.btn_follow)
        ImageButton followButton;
        @InjectView(R.id.article_tag)
        WrapLayout tags;

        @InjectView(R.id.comment_title)
        TextView commentTitle;
        @InjectView(R.id.comment_more)
        TextView commentMore;

        @InjectView(R.id.btn_nice)
        ImageButton niceButton;
        @InjectView(R.id.text_nice_count)
        TextView niceCount;

        @InjectView(R.id.btn_comment)
        ImageButton commentButton;
        @InjectView(R.id.text_comment_count)
        TextView commentCount;

        @InjectView(R.id.nice_user_container)
        ViewGroup niceUserContainer;
        @InjectView(R.id.nice_user_count)
        TextView niceUserCount;

        @InjectView(R.id.btn_edit_entry)
        ImageButton editEntryButton;

        /**
         * Binds all twenty fields and seven click handlers to the given header layout.
         */
        public HeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        @OnClick(R.id.btn_follow)
        public void followUser() {
            // A selected button means the owner is already followed, so the tap unfollows. The
            // button is disabled until the request finishes either way, and the follow status in
            // the model is updated only on success.
            if (mEntry != null) {
                followButton.setEnabled(false);
                if (followButton.isSelected()) {
                    UserLogic.getInstance()
                            .unFollowUser(mEntry.getOwner().getUserId(),
                                    followButton,
                                    new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean result) {
                                            followButton.setEnabled(true);
                                            if (mEntry.getOwner().getFollowStatus() != null) {
                                                mEntry.getOwner()
                                                        .getFollowStatus()
                                                        .setFollowed(
                                                                false);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            followButton.setEnabled(true);
                                        }
                                    });
                } else {
                    UserLogic.getInstance()
                            .followUser(mEntry.getOwner().getUserId(),
                                    followButton,
                                    new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean result) {
                                            followButton.setEnabled(true);
                                            if (mEntry.getOwner().getFollowStatus() != null) {
                                                mEntry.getOwner()
                                                        .getFollowStatus()
                                                        .setFollowed(
                                                                true);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            followButton.setEnabled(true);
                                        }
                                    });
                }
            }
        }

        @OnClick(R.id.comment_more)
        public void loadMoreComments() {
            // Fetches the page after the saved cursor, then reports the "more" page view.
            loadCommentList(mSinceId);
            sendCommentListPageView();
        }

        @OnClick(R.id.article_detail_photo)
        public void showPhotoDialog() {
            // Does nothing until an entry with at least one photo is loaded.
            if (mEntry != null && mEntry.getPhotos() != null && mEntry.getPhotos().getTotal() > 0) {
                // Any dialog already open under the tag is removed in the same transaction. The
                // transaction goes on the back stack, so Back closes the new dialog.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                Fragment prev = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_PHOTO);
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // 写真が複数ある場合、サムネイルを無理やり入れる
                ArrayList<String> urls = new ArrayList<>();
                // With several photos, the thumbnail URL is placed first. For example, 3 photos
                // give 4 URLs (thumbnail, p1, p2, p3), while 1 photo gives just p1.
                if (mEntry.getPhotos().getTotal() > 1) {
                    urls.add(mEntry.getEntry().getThumbnailPhotoUrl());
                }
                // 本来の写真urlはこちら
                for (Photo photo : mEntry.getPhotos().getData()) {
                    urls.add(photo.getPhotoUrl());
                }
                PhotoDialogFragment.newInstance(mEntry.getOwner().getNickName(),
                        StringFormatter.getInstance()
                                .getAbsoluteDateFull(mEntry.getEntry().getRegistDatetime()),
                        urls)
                        .show(ft, TAG_DIALOG_PHOTO);
            }
        }

        @OnClick(R.id.btn_nice)
        public void switchNice() {
            if (mEntry != null) {
                // The toggle receives the entry, the button and the count view. After it succeeds,
                // the nice-user row follows the count that ViewUtil.getNum reads from niceCount:
                // above zero it shows the formatted count, otherwise it is hidden.
                NiceLogic.getInstance()
                        .switchNice(mEntry, niceButton, niceCount,
                                new ApiLogic.Callbacks.OnActionListener() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        int count = ViewUtil
                                                .getNum(niceCount, 0);
                                        if (count > 0) {
                                            niceUserContainer.setVisibility(View.VISIBLE);
                                            niceUserCount.setText(String
                                                    .format(mFormatUserCount,
                                                            count));
                                        } else {
                                            niceUserContainer.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                    }
                                });
            }
        }

        @OnClick(R.id.btn_comment)
        public void entryComment() {
            showKeyboard();
        }

        /**
         * Opens the nice-user list for this entry's ids. This does not need mEntry.
         */
        @OnClick(R.id.nice_user_count)
        public void showNiceUserList() {
            NiceUserListActivity
                    .start(getActivity(), mPostId, mPostNo);
        }

        @OnClick(R.id.btn_edit_entry)
        public void onEditButtonClicked(final View anchor) {
            if (mEntry != null) {
                // The owner gets the edit and delete menu. Other users get the report menu, in its
                // blocked variant when the owner is already blocked. Every menu click reports
                // itself as handled.
                if (LoginUserLogic.getInstance()
                        .isDallevanLoginUser(mEntry.getOwner().getUserId())) {
                    final PopupMenu menu = new PopupMenu(
                            getActivity(), anchor);
                    menu.inflate(R.menu.sheets_entry_edit);
                    menu.setOnMenuItemClickListener(
                            new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.edit_entry:
                                            editEntry();
                                            break;
                                        case R.id.delete_entry:
                                            deleteEntry();
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                    menu.show();

                } else {
                    final PopupMenu menu = new PopupMenu(
                            getActivity(), anchor);

                    if (mEntry.getOwner().isBlocked()) {
                        menu.inflate(R.menu.sheets_entry_report_blocked);
                    } else {
                        menu.inflate(R.menu.sheets_entry_report);
                    }
                    menu.setOnMenuItemClickListener(
                            new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.block_on:
                                            blockUser();
                                            break;
                                        case R.id.report_entry:
                                            reportEntry();
                                            break;
                                        case R.id.block_off:
                                            unBlockUser();
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                    menu.show();
                }
            }
        }

        /**
         * Only the local blocked flag changes on success. That flag decides which report menu
         * appears next time.
         */
        private void blockUser() {
            UserLogic.getInstance()
                    .blockUser(mEntry.getOwner().getUserId(),
                            new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                                @Override
                                public void onSuccess(
                                        Boolean result) {
                                    if (mEntry != null) {
                                        mEntry.getOwner()
                                                .setBlocked(true);
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                }
                            });
        }

        private void unBlockUser() {
            UserLogic.getInstance()
                    .unBlockUser(mEntry.getOwner().getUserId(),
                            new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                                @Override
                                public void onSuccess(
                                        Boolean result) {
                                    if (mEntry != null) {
                                        mEntry.getOwner()
                                                .setBlocked(false);
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                }
                            });
        }
    }

    @OnFocusChange(R.id.input_comment)
    public void onFocusChangedOnInput(View v, boolean hasFocus) {
        // Losing focus hides the keyboard. Gaining focus does not show it here.
        if (!hasFocus) {
            hideKeyboard();
        }
    }

    @OnTextChanged(R.id.input_comment)
    public void checkCommentText(CharSequence text) {
        // Once the input is emptied, the reply targets are dropped, so a later comment is not sent
        // as a reply.
        if (StringUtils.isEmpty(text)) {
            clearReplyList();
        }
    }

    private void hideKeyboard() {
        // The null check covers calls after onDestroyView has reset the bound views.
        if (mInputComment != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInputComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showKeyboard() {
        if (mInputComment != null) {
            mInputComment.requestFocus();
            // The cursor goes to the end, so typing continues after any reply prefix.
            mInputComment.setSelection(mInputComment.getText().length());
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mInputComment, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Clears the text and the reply targets together, so the next comment starts fresh.
     */
    private void clearInputComment() {
        mInputComment.getText().clear();
        clearReplyList();
    }

    /**
     * Clear reply user list
     */
    private void clearReplyList() {
        if (mReplyList != null) {
            mReplyList = null;
        }
    }

    /**
     * If user selected an action to perform on others comment (ex. mention, reply) view, add the user to reply list
     */
    private void addReplyList(User user) {
        // The list is created on first use and allows the same user more than once.
        if (mReplyList == null) {
            mReplyList = new ArrayList<>();
        }
        mReplyList.add(user);

        String inputText = mInputComment.getText().toString();
        StringFormatter formatter = StringFormatter.getInstance();
        // Each reply name gets its own line. For example, "Nice" becomes "Nice\n" plus the
        // formatted name plus "\n"; empty input becomes just the formatted name and "\n".
        if (StringUtils.isEmpty(inputText)) {
            mInputComment.setText(String.format(formatter.FORMAT_REPLY_USER_NAME, user.getNickName()) + '\n');
        } else {
            if (!inputText.endsWith("\n")) {
                inputText += "\n";
            }
            mInputComment.setText(inputText
                    + String.format(formatter.FORMAT_REPLY_USER_NAME, user.getNickName()) + '\n');
        }
        showKeyboard();
    }

    @Override
    protected void stopRefreshing() {
        // The null check covers calls after the views are reset; the refreshing check avoids
        // turning off a spinner that is not running.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void sendPageViewTracking() {
        // Chooses the page-view name from the mode the screen was opened in, even after
        // mCommentMode has been cleared.
        if (mCommentModeForTracking) {
            TrackingLogic.getInstance().sendPageView("display_comment");
        } else {
            TrackingLogic.getInstance().sendPageView("display_entry_detail");
        }
    }

    private void sendCommentListPageView() {
        // Sent when the "more" link loads another page, using the same mode split.
        if (mCommentModeForTracking) {
            TrackingLogic.getInstance().sendPageView("display_comment_more");
        } else {
            TrackingLogic.getInstance().sendPageView("display_entry_detail_comment_more");
        }
    }

    @Override
    protected void sendRefreshTracking() {
        // Refresh events use the same split between comment mode and the plain entry view.
        if (mCommentModeForTracking) {
            TrackingLogic.getInstance().send("refresh", "comment");
        } else {
            TrackingLogic.getInstance().send("refresh", "entry_detail");
        }
    }
}
