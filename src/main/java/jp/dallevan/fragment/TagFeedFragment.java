/*
 * Shows one tag's feed: a square header with the tag's cover, name, follower count and follow and
 * post buttons sits above a staggered grid of entries, and a compact header takes over as the user
 * scrolls. The tag name comes from the arguments. onActivityCreated resolves it to an id, and only
 * after that do the header fetch and the first page load run; later pages are chained through
 * mSinceId. Scrolling drives a parallax on the cover and slides the tag name toward its compact
 * position, using offsets measured once after the first layout. Follow toggles update the shared
 * mTag and mTagFollowCount, and posted entries arrive through the event bus while the fragment is
 * resumed.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.etsy.android.grid.StaggeredGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.dallevan.R;
import jp.dallevan.activity.ActionBarActivity;
import jp.dallevan.activity.PostEntryActivity;
import jp.dallevan.adapter.EntryStaggeredGridAdapter;
import jp.dallevan.api.StatusCode;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.Tag;
import jp.dallevan.component.LoadingComponent;
import jp.dallevan.event.PostEntryEvent;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.logic.TagLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.model.image.ImageLoader;

import org.apache.commons.lang3.StringUtils;

import retrofit.RetrofitError;

import timber.log.Timber;

public class TagFeedFragment extends BaseListFragment {

    /**
     * Key under which newInstance stores the tag name and onCreate reads it back.
     */
    private final static String ARG_TAG_NAME = "tag_name";

    /**
     * Buffer size handed to the base list fragment through setPreLoadBuffer in onCreateView.
     */
    private final static int PRE_LOAD_BUFFER = 6;

    private String mTagName;
    /**
     * Stays -1 until resolveTagId succeeds; loadArticleList refuses a first-page request while it
     * is negative.
     */
    private long mTagId = -1L;
    private Tag mTag;
    /**
     * Kept locally so follow toggles can move the displayed count by one without refetching the
     * tag.
     */
    private int mTagFollowCount;

    @InjectView(R.id.article_grid) StaggeredGridView mGridView;
    @InjectView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.tag_feed_header_min) FrameLayout mMinHeaderView;
    @InjectView(R.id.tag_min_header_container) RelativeLayout mMinHeaderContainer;
    @InjectView(R.id.tag_cover_photo) ImageView mMinHeaderCover;
    @InjectView(R.id.btn_follow) ImageButton mFollowBtn;
    @InjectView(R.id.bar_place_holder) View mPlaceholder;

    private EntryStaggeredGridAdapter<EntryAll> mListAdapter;
    private LoadingComponent mLoading;
    /**
     * Cursor for the next page, taken from the last successful response; while it is null,
     * loadAdditionalListData requests nothing.
     */
    private String mSinceId;

    @InjectView(R.id.tag_name) TextView mMinHeaderTagName;
    /**
     * These four hold the tag name's laid-out position in the full header and its target position
     * in the compact header. The layout listener fills them, and doParallax interpolates between
     * them.
     */
    private int mTagNameTop;
    private int mTagNameLeft;
    private int mMinHeaderTagNameTop;
    private int mMinHeaderTagNameLeft;

    private FrameLayout mHeaderView;
    private HeaderViewHolder mHeaderViewHolder;

    /**
     * mHeaderHeight is the screen width, which makes the full header square; mMinHeaderHeight is
     * the action bar height plus the control row and is only set after the first layout.
     */
    private int mHeaderHeight;
    private int mMinHeaderHeight;

    /**
     * タグ情報表示用のヘッダViewHolder
     */
    class HeaderViewHolder {

        @InjectView(R.id.tag_cover_photo) ImageView coverPhoto;
        @InjectView(R.id.tag_name) TextView tagName;
        @InjectView(R.id.tag_follower_count) TextView followerCount;
        @InjectView(R.id.btn_follow) ImageButton followButton;
        @InjectView(R.id.btn_post) ImageButton postButton;

        /**
         * Binding runs in the constructor, so the fields are usable as soon as onCreateView
         * creates the holder.
         */
        public HeaderViewHolder(View root) {
            ButterKnife.inject(this, root);
        }
        /**
         * The header's follow button and the compact header's follow button both lead to
         * switchFollow, so either one toggles the same shared state.
         */
        @OnClick(R.id.btn_follow)
        public void onFollowClicked(){
            switchFollow();
        }

        @OnClick(R.id.btn_post)
        public void onPostClicked(){
            postTagEntry();
        }
    }


    /**
     * The tag name travels in the arguments bundle, so it survives the system recreating the
     * fragment and is read back in onCreate.
     */
    public static TagFeedFragment newInstance(String tagName) {
        TagFeedFragment fragment = new TagFeedFragment();

        Bundle args = new Bundle();
        args.putString(ARG_TAG_NAME, tagName);
        fragment.setArguments(args);

        return fragment;
    }

    public TagFeedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which holds when the fragment is built through
        // newInstance.
        mTagName = getArguments().getString(ARG_TAG_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tag_feed, container, false);
        ButterKnife.inject(this, rootView);

        // Inflated without a parent because it is added to the grid as a header below, not placed
        // in the fragment's own layout.
        mHeaderView = (FrameLayout)inflater.inflate(R.layout.list_header_tag_feed, null, false);
        mHeaderViewHolder = new HeaderViewHolder(mHeaderView);
        // The holder is also stored as the header view's tag.
        mHeaderView.setTag(mHeaderViewHolder);

        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        // Header height equals the screen width in pixels, e.g. 1080 on a display 1080 pixels
        // wide, so the cover area is square.
        mHeaderHeight = size.x; // width is same with height

        mLoading = new LoadingComponent(this);
        //カバーフォトの下にタグ名をセット
        String tag = StringFormatter.getInstance().getTag(mTagName);
        mHeaderViewHolder.tagName.setText(tag);
        // Both name views get the same formatted text, so the compact header matches the full one.
        mMinHeaderTagName.setText(tag);

        // グリッドにヘッダ追加
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
        mHeaderView.setLayoutParams(params);
        mGridView.addHeaderView(mHeaderView);

        // ヘッダーの要素をレイアウト完了後に取得するため、リスナーで位置計算処理を行う
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // removeGlobalOnLayoutListener is the deprecated pre-Jelly Bean call kept for older
            // devices, hence the suppressed warning.
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                //ActionBarサイズ取得
                int actionBarSize = ((ActionBarActivity) getActivity()).getSupportActionBar().getHeight();
                //ActionBarサイズ分のプレースホルダーの高さを変更
                mPlaceholder.getLayoutParams().height = actionBarSize;
                //スクロール時のヘッダー高さ決定「アクションバー高さ＋固定のぬし情報エリア高さ」
                mMinHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.tag_feed_header_control_height) + actionBarSize;
                // Compact header height, e.g. a 56px action bar plus a 48px control row gives
                // 104px.
                mMinHeaderContainer.getLayoutParams().height = mMinHeaderHeight;
                //カバーフォトの位置を固定アクションバーの位置に合わせる
                mMinHeaderCover.setTranslationY((mHeaderHeight - mMinHeaderHeight) / 2);

                // The compact name's left margin becomes the action bar height, and the same value
                // is the sliding name's target left, so the name ends exactly where the compact
                // one sits.
                ViewGroup.MarginLayoutParams align = (ViewGroup.MarginLayoutParams) mMinHeaderTagName.getLayoutParams();
                // アクションバーのボタン位置に合わせてテキストの位置を変更。ぬし表記はなしなので全体にずらす
                align.setMargins(actionBarSize, align.topMargin, align.rightMargin, align.bottomMargin);
                // 最小ヘッダ時のタグ名の位置情報をセット
                mMinHeaderTagNameLeft = actionBarSize;
                // Centres the name vertically within the action bar height: with a 112px bar and a
                // 40px name, the target top is (112 - 40) / 2 = 36.
                mMinHeaderTagNameTop = (actionBarSize - mHeaderViewHolder.tagName.getHeight()) / 2;

                // 基準位置情報をセット
                mTagNameLeft = mHeaderViewHolder.tagName.getLeft();
                // getLeft and getTop are only meaningful after layout, which is why they are read
                // here and not in onCreateView.
                mTagNameTop = mHeaderViewHolder.tagName.getTop();

                Timber.d("TagFeed translation info");
                Timber.d("origin left: " + mTagNameLeft + ", top: " + mTagNameTop);
                Timber.d("min    left: " + mMinHeaderTagNameLeft + ", top: " + mMinHeaderTagNameTop);

                // Removing the listener makes these measurements run once; without it, every later
                // layout pass would rerun them.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }


        });

        // The fragment itself handles scroll and refresh callbacks; its onScroll passes each event
        // to the base class before running the parallax.
        mGridView.setOnScrollListener(this);

        // The adapter starts empty, and items arrive only through loadArticleList.
        mListAdapter = new EntryStaggeredGridAdapter<EntryAll>(
                getActivity(), new ArrayList<EntryAll>(), "infinity_tag_feed");
        mGridView.setAdapter(mListAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        setPreLoadBuffer(PRE_LOAD_BUFFER);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading indicator stays up until tag resolution fails or finds nothing, or the first
        // page load ends; each of those paths dismisses it.
        mLoading.show();
        resolveTagId();
    }

    @Override
    public void onDestroyView() {
        // Nulls the injected view fields so the fragment holds no destroyed views; later callbacks
        // must null-check them.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    private void resolveTagId() {
        TagLogic.getInstance().resolveTag(mTagName, new ApiLogic.Callbacks.OnResolveTagListener() {
            @Override
            public void onSuccess(Map<String, Tag> resolvedTags) {
                // The result map is keyed by tag name, so the tag is looked up by the same
                // mTagName that was requested.
                Tag tag = resolvedTags.get(mTagName);
                mTagId = tag.getId();
                // The header fetch and the first page load start together once the id is known;
                // neither can run earlier, because both need mTagId.
                getHeaderData();
                loadArticleList(null);
            }

            @Override
            public void onFailure(Exception error) {
                // The error is cast to a Retrofit error. Only an HTTP response with the
                // BAD_REQUEST status shows the blocking dialog, while failures without a response
                // just end loading.
                RetrofitError rfError = (RetrofitError) error;
                if(rfError.getResponse() != null) {
                    if(rfError.getResponse().getStatus() == StatusCode.BAD_REQUEST.get()) {
                        showBanTagDialog();
                    }
                }
                mLoading.dismiss();
            }

            @Override
            public void onDataNotFound() {
                mLoading.dismiss();
            }
        });
    }

    private void showBanTagDialog() {
        final Activity activity = getActivity();
        // No dialog is shown once the activity is finishing.
        if(!activity.isFinishing()) {
            // The dialog is not cancelable, so OK is the only way out, and it finishes the whole
            // activity.
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.message_ban_tag_dialog))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    private void getHeaderData() {
        TagLogic.getInstance().getTag(mTagId, new ApiLogic.Callbacks.OnGetTagListener() {
            @Override
            public void onSuccess(Tag tag) {
                // The tag is stored before the resume check, so switchFollow works even when the
                // header views were not updated.
                mTag = tag;
                // レイアウトがまだ生成されていない場合はreturn
                if(!isResumed()) {
                    return;
                }
                //タグフォロー数を設定
                if(tag.getFollowers() != null) {
                    // A missing followers block counts as zero followers.
                    mTagFollowCount = tag.getFollowers().getTotal();
                } else {
                    mTagFollowCount = 0;
                }
                mHeaderViewHolder.followerCount.setText(StringFormatter.getInstance().getFollowerCount(mTagFollowCount));
                //カバーを設定
                if(tag.getImageUrl() != null) {
                    // The same image goes into both the full cover and the compact cover.
                    ImageLoader.getInstance().load(getActivity(), tag.getImageUrl(), mHeaderViewHolder.coverPhoto);
                    ImageLoader.getInstance().load(getActivity(), tag.getImageUrl(), mMinHeaderCover);
                }
                //フォローボタンの状態を設定
                mFollowBtn.setSelected(tag.isFollowed());
                // Both follow buttons show the followed state through their selected state.
                mHeaderViewHolder.followButton.setSelected(tag.isFollowed());
            }

            @Override
            public void onFailure(Exception error) {

            }

            @Override
            public void onDataNotFound() {

            }
        });
    }

    /**
     * リスト初期データのロード
     */
    @Override
    protected void loadInitialListData() {
        // A null cursor requests the first page, which also replaces the adapter's contents.
        loadArticleList(null);
    }

    /**
     * リスト追加データのロード
     */
    @Override
    protected void loadAdditionalListData() {
        // 次ページが存在しない場合は追加ロードしない
        if (mSinceId == null) {
            return;
        }
        loadArticleList(mSinceId);
    }

    private void loadArticleList(final String sinceId) {
        // 初回もしくは次ページが存在時のみリクエスト送出
        if(sinceId == null && mTagId < 0) {
            // A refresh or initial load that arrives before resolveTagId succeeds is dropped; once
            // the id arrives, resolveTagId requests the first page itself.
            return;
        }

        // Each of the three callbacks below calls endTransaction, pairing it with this call.
        startTransaction();

        // Requests pages of 10 entries after the given cursor; a null cursor means the first page.
        TagLogic.getInstance().getTagEntries(
                mTagId,
                sinceId,
                10,
                new ApiLogic.Callbacks.OnGetListListener<EntryAll>() {
                    @Override
                    public void onSuccess(List<EntryAll> list, String nextSinceId) {
                        // Only a first-page response clears the adapter, so a pull to refresh
                        // replaces the list while later pages append.
                        if (sinceId == null) {
                            mListAdapter.clear();
                        }
                        mListAdapter.addAll(list);
                        // nextSinceId may be null, which ends pagination in
                        // loadAdditionalListData.
                        mSinceId = nextSinceId;
                        endTransaction();
                        mLoading.dismiss();
                    }

                    @Override
                    public void onDataNotFound() {
                        setLoadableDataEnd();
                        endTransaction();
                        mLoading.dismiss();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // A failure keeps the current items and cursor, so the next scroll or
                        // refresh retries the same page.
                        endTransaction();
                        mLoading.dismiss();
                    }
                });
    }

    /**
     * リロード終了時に呼び出され、スワイプリフレッシュを終了させる
     */
    @Override
    protected void stopRefreshing() {
        // The null check covers calls after onDestroyView has reset the injected fields.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration follows resume and pause, so PostEntryEvents posted while the fragment is
        // paused are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * On a posted entry, fetches a one-entry page of the current user's entries and puts that
     * entry at the top of the grid.
     */
    public void onEvent(PostEntryEvent event) {
        EntryLogic.getInstance().getUserEntries("me", false, null, 1, new ApiLogic.Callbacks.OnGetListListener<EntryAll>() {
            @Override
            public void onSuccess(List<EntryAll> list, String nextSinceId) {
                // The single item of the one-entry page is taken as the new post.
                pushRecentEntry(list.get(0));
            }

            @Override
            public void onDataNotFound() {

            }

            @Override
            public void onFailure(Exception error) {

            }
        });
    }

    /**
     * Inserting at position 0 puts the entry ahead of every loaded entry.
     */
    public void pushRecentEntry(EntryAll article) {
        // The grid is told of the insert at once, wherever it is scrolled: one laid out over
        // items it was not told of throws.
        mListAdapter.insert(article, 0);
    }

    /**
     * リストのスクロール時に呼び出される
     *
     * @param absListView リスト
     * @param firstVisibleItem 一番上に表示されている項目
     * @param visibleItemCount リスト上の表示アイテム数
     * @param totalItemCount 総表示アイテム数
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, final int totalItemCount) {
        // The base class's scroll handling runs first; the parallax only adjusts header views.
        super.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);

        doParallax(absListView, firstVisibleItem, visibleItemCount);
    }

    /**
     * カバーフォトを縮めるアニメーションとタグ名を移動するアニメーションを行う
     */
    private void doParallax(AbsListView absListView, int firstVisibleItem, int visibleItemCount) {

        // Once the first visible item is past the header at position 0, only the compact header is
        // shown, and the full header's views keep their last values.
        if(firstVisibleItem > 0) {
            setMinHeaderVisibility(true);
        } else {
            // Scroll distance within the header, computed by the base class helper from the
            // visible items.
            int scrollY = getScrollY(absListView, firstVisibleItem, visibleItemCount);

            if (scrollY < mHeaderHeight) {
                // The cover moves at half the scroll speed, e.g. 300px of scroll shifts it 150px,
                // and the shift is capped at half the header height.
                mHeaderViewHolder.coverPhoto.setTranslationY(scrollY / 2);
            } else {
                mHeaderViewHolder.coverPhoto.setTranslationY(mHeaderHeight / 2);
            }


            // The compact header appears once the visible part of the header is no taller than it:
            // with a 1080 header and a 104 minimum, that happens from scrollY 976.
            if (scrollY >= mHeaderHeight - mMinHeaderHeight) {
                setMinHeaderVisibility(true);
            } else {

                setMinHeaderVisibility(false);
                // 縮む処理の開始位置（フェードアウト処理を行う場合のしきい値）
                int startTranslationY = (mHeaderHeight - mMinHeaderHeight) * 2 / 3;
                // ratio runs from 0 at startTranslationY to 1 at mHeaderHeight - mMinHeaderHeight.
                // With the numbers above, scrollY 813 gives (813 - 650) / (1080 - 650 - 104) = 163
                // / 326 = 0.5 before the curve is applied.
                if (scrollY > startTranslationY) {
                    // 実行比率を計算
                    float ratio = ((float)scrollY - startTranslationY) /
                            ((float) mHeaderHeight - startTranslationY - mMinHeaderHeight);
                    // 実行比率をS字カーブ指定
                    ratio = curveRatio(ratio);

                    // タグ名の座標移動を実行
                    float translationX =
                            (float) (mMinHeaderTagNameLeft - mTagNameLeft) * ratio;
                    // startTranslationY cancels out, so the target is mMinHeaderTagNameTop -
                    // mTagNameTop + scrollY: the compact top relative to the name's origin, plus
                    // scrollY to make up for the header having scrolled up by that much.
                    float translationY =
                            (float) (mMinHeaderTagNameTop + startTranslationY - mTagNameTop + scrollY - startTranslationY) * ratio;
                    mHeaderViewHolder.tagName.setTranslationX(translationX);
                    mHeaderViewHolder.tagName.setTranslationY(translationY);
                    // フォロー数の表示をフェードアウト
                    mHeaderViewHolder.followerCount.setAlpha(1f - ratio);
                } else {
                    // Below the start point the name and the count are restored, so scrolling back
                    // up undoes any partial animation.
                    mHeaderViewHolder.tagName.setTranslationX(0f);
                    mHeaderViewHolder.tagName.setTranslationY(0f);
                    mHeaderViewHolder.followerCount.setAlpha(1f);
                }
            }
        }
    }

    /**
     * The null check guards scroll callbacks that arrive after onDestroyView has cleared the
     * field; visibility only toggles between GONE and VISIBLE.
     */
    private void setMinHeaderVisibility(boolean isVisible) {

        if(mMinHeaderView != null) {
            if(isVisible && mMinHeaderView.getVisibility() == View.GONE) {
                mMinHeaderView.setVisibility(View.VISIBLE);
            } else if(!isVisible && mMinHeaderView.getVisibility() != View.GONE) {
                mMinHeaderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Smoothstep, 3x² - 2x³: it keeps 0 and 1 fixed and eases both ends, so 0.5 stays 0.5 and 0.25
     * becomes 0.15625.
     */
    private float curveRatio(float linear) {
        return linear * linear * (3 - 2 * linear);
    }

    /**
     * Handles the follow button in the fragment's own layout, bound by the fragment's injector.
     */
    @OnClick(R.id.btn_follow)
    public void onFollowClicked(){
        switchFollow();
    }

    @OnClick(R.id.btn_post)
    public void onPostClicked(){
        postTagEntry();
    }

    private void postTagEntry() {
        // A blank tag name opens nothing; otherwise the post screen is prefilled with the
        // formatted tag under the POST_PRE_SET_TEXT key.
        if(!StringUtils.isBlank(mTagName)) {
            Intent intent = new Intent(getActivity(), PostEntryActivity.class);
            intent.putExtra("POST_PRE_SET_TEXT", StringFormatter.getInstance().getTag(mTagName));
            startActivity(intent);
        }
    }

    private void switchFollow() {
        // Toggling waits until getHeaderData has stored mTag.
        if(mTag == null) {
            return;
        }
        // Both buttons stay disabled until the request returns, so a second toggle cannot start
        // while one is in flight; every callback path below re-enables them.
        mFollowBtn.setEnabled(false);
        mHeaderViewHolder.followButton.setEnabled(false);
        if(mTag.isFollowed()) {
            // タグアンフォロー
            TagLogic.getInstance().unFollowTag(mTag.getId(), new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // When the views are gone the result is dropped entirely, including the state
                    // change on mTag.
                    if(mFollowBtn != null && mHeaderViewHolder.followButton != null) {
                        mFollowBtn.setEnabled(true);
                        mHeaderViewHolder.followButton.setEnabled(true);
                        mTag.setFollowed(false);
                        mFollowBtn.setSelected(false);
                        mHeaderViewHolder.followButton.setSelected(false);
                        // The count is decremented in place, and the pre-decrement shows the new
                        // value, e.g. 12 becomes 11.
                        mHeaderViewHolder.followerCount.setText(
                                StringFormatter.getInstance().getFollowerCount(--mTagFollowCount));
                    }
                }
                @Override
                public void onFailure(Exception error) {
                    if(mFollowBtn != null && mHeaderViewHolder.followButton != null) {
                        mFollowBtn.setEnabled(true);
                        mHeaderViewHolder.followButton.setEnabled(true);
                    }
                }
            });
        } else {
            TagLogic.getInstance().followTag(mTag.getId(), new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if(mFollowBtn != null && mHeaderViewHolder.followButton != null) {
                        mFollowBtn.setEnabled(true);
                        mHeaderViewHolder.followButton.setEnabled(true);
                        mTag.setFollowed(true);
                        mFollowBtn.setSelected(true);
                        mHeaderViewHolder.followButton.setSelected(true);
                        // The pre-increment shows the updated value, e.g. 11 becomes 12.
                        mHeaderViewHolder.followerCount.setText(
                                StringFormatter.getInstance().getFollowerCount(++mTagFollowCount));
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    if(mFollowBtn != null && mHeaderViewHolder.followButton != null) {
                        mFollowBtn.setEnabled(true);
                        mHeaderViewHolder.followButton.setEnabled(true);
                    }
                }
            });
        }
    }

    @Override
    protected void sendPageViewTracking() {
        TrackingLogic.getInstance().sendPageView("display_tag_feed");
    }

    @Override
    protected void sendRefreshTracking() {
        TrackingLogic.getInstance().send("refresh", "tag_feed");
    }

}
