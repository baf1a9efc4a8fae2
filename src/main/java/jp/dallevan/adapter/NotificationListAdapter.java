/*
 * Feeds a ListView of notifications mixed with advertisement items, inserting separator items so
 * that a leading run of unread notifications gets a recent header and the first read one after it
 * gets a past header. Items arrive through add or either addAll, which decide on separators with
 * two flags that last for the adapter's lifetime. getItemViewType maps each item to a ViewType
 * key, and getView dispatches on that key to one builder per row kind. Each builder reuses the
 * recycled row and its tagged holder, then rebinds text, images and click listeners. Follow
 * buttons and the request menu call UserLogic and, on success, update the notification's follow
 * status or remove the item.
 */
package jp.dallevan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.Collection;
import java.util.List;

import jp.fenvavel.android.model.AdCompatible;
import jp.dallevan.R;
import jp.dallevan.activity.EntryDetailActivity;
import jp.dallevan.activity.ExternalWebActivity;
import jp.dallevan.activity.NiceUserListActivity;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.api.response.Notification;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.UserLogic;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.model.dto.NotificationSeparator;
import jp.dallevan.model.dto.NotificationViewable;
import jp.dallevan.model.image.ImageLoader;
import jp.dallevan.view.AdViewHolder;

import org.apache.commons.lang3.StringUtils;

/**
 * お知らせ一覧用のAdapter
 */
public class NotificationListAdapter<T extends AdCompatible> extends BaseListAdapter<AdCompatible> {

    /** 強調表示用開始タグ */
    private static final String EMPHASIS_START_TAG = "<em>";
    /** 強調表示用終了タグ */
    private static final String EMPHASIS_END_TAG = "</em>";

    /**
     * Interval value handed to the base adapter constructor together with the tracking key; this
     * class does not read it again.
     */
    private static final int FEED_VIEW_INTERVAL = 6;

    /** ユーザ画像のサイズ */
    private final int mUserThumbnailSize;
    /** イベント(コメント、いいね！)画像のサイズ */
    private final int mNotiThumbnailSize;
    /** バナーサイズ */
    private final int mBannerSize;

    /** セパレータの追加処理が済んだか */
    private boolean mSeparatorAdded;
    /** 直前に追加したお知らせが未読か */
    private boolean mPrevIsUnRead;

    /**
     * コンストラクタ
     *
     * @param context
     * @param items
     * @param trackingOption
     */
    public NotificationListAdapter(Context context, List<AdCompatible> items, String trackingOption) {
        // Layout resource 0 is passed because getView is overridden and inflates its own layout
        // for each view type.
        super(context, 0, items, FEED_VIEW_INTERVAL, "scroll_notification", trackingOption);
        mUserThumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.user_thumbnail_small);
        mNotiThumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.photo_thumbnail);
        // Banner width is the screen width minus margin_basic on both sides: for example, 1080 px
        // wide with a 32 px margin gives 1080 - 64 = 1016 px, the width getCampaignView loads
        // banners at.
        mBannerSize = context.getResources().getDisplayMetrics().widthPixels - (context.getResources().getDimensionPixelSize(R.dimen.margin_basic) * 2);
    }

    /**
     * ListView keeps a recycle pool per type and needs getItemViewType to return values from 0 to
     * this count minus 1; the ViewType keys run 0 to 6, so the count of 7 covers them.
     */
    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    /**
     * Places separators by the order in which items arrive. Ads pass straight to the base list,
     * and so does every item once mSeparatorAdded is set. For example, unread A, unread B, read C,
     * read D become RECENT, A, B, PAST, C, D. If the first item is read, the flag is set at once
     * and no separator is ever added.
     */
    @Override
    public void add(AdCompatible object) {
        if (object.isAdvertisement() || mSeparatorAdded) {
            super.add(object);
            return;
        }

        // お知らせが未読か、つまりこれから強調表示するお知らせかを判定
        final Notification noti = (Notification) object;
        // Unread items only set mPrevIsUnRead; the RECENT separator is added only while the list
        // is still empty, so it comes before the first item.
        if (!noti.isReadFlag()) {
            // 未読の場合
            if (getCount() == 0) {
                // 最初の未読の場合は最初にセパレータを付加（エントリーが登録される前に付加したい）
                NotificationSeparator.Builder builder = new NotificationSeparator.Builder();
                NotificationSeparator separator = builder.type(NotificationSeparator.SeparatorType.RECENT).build();
                super.add(separator);
            }
            // 未読フラグを立て、エントリーを登録（後ろの方でadd）
            mPrevIsUnRead = true;
        } else {
            // 既読の場合

            if (getCount() == 0) {
                // 一つもエントリー登録されていなく、未読ではない場合はすでにすべて既読ということなので
                // 未読処理をスキップさせるためフラグを立てる
                mSeparatorAdded = true;
            }

            // The PAST separator goes in front of the first read item that follows an unread one,
            // and setting mSeparatorAdded then sends every later item through the early return.
            if (mPrevIsUnRead) {
                // セパレータを追加
                NotificationSeparator.Builder builder = new NotificationSeparator.Builder();
                NotificationSeparator separator = builder.type(NotificationSeparator.SeparatorType.PAST).build();
                super.add(separator);

                // フラグを立て処理をスキップ
                mSeparatorAdded = true;
            }

            mPrevIsUnRead = false;
        }
        // Each notification that reaches this point is stored after any separator added for it
        // just above.
        super.add(object);
    }

    /**
     * Sends each entry through add so that bulk additions get the same separator handling; a null
     * or empty array adds nothing.
     */
    @Override
    public void addAll(AdCompatible... entries) {
        if (entries == null || entries.length == 0) {
            return;
        }
        for (AdCompatible entry : entries) {
            add(entry);
        }
    }

    /**
     * Collection form of the array version: null or empty input adds nothing, and the elements go
     * through add in iteration order.
     */
    @Override
    public void addAll(Collection<? extends AdCompatible> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        for (AdCompatible entry : collection) {
            add(entry);
        }
    }

    /**
     * Ads are checked first because only non-ad items are cast to NotificationViewable; separators
     * are mapped by their separator type and notifications by their group.
     */
    @Override
    public int getItemViewType(int position) {
        final AdCompatible obj = getItem(position);
        if (obj.isAdvertisement()) {
            // 広告の場合
            return ViewType.ADVERTISEMENT.getKey();
        }

        final NotificationViewable item = (NotificationViewable) getItem(position);

        if (item.isSeparator()) {
            // セパレータの場合

            // セパレータの種類を取得
            final NotificationSeparator separator = (NotificationSeparator) item;
            switch (separator.getType()) {
                case RECENT:
                    return ViewType.SEPARATOR_RECENT.getKey();
                case PAST:
                    return ViewType.SEPARATOR_PAST.getKey();
                default:
                    break;
            }
        }

        final Notification noti = (Notification) item;
        final Notification.Group group = Notification.Group.getByKey(noti.getGroup());
        // COMMENT, NICE and DRAW share the action row. FOLLOW splits on icon type: REQUEST gets
        // the accept/ignore row and any other icon type gets the friend row. A group not listed
        // here falls back to ACTION.
        switch (group) {
            case COMMENT:
            case NICE:
            case DRAW:
                return ViewType.ACTION.getKey();
            case FOLLOW:
                if (Notification.IconType.REQUEST.getValue().equals(noti.getIconType()))
                    return ViewType.FOLLOW_REQUEST.getKey();
                else
                    return ViewType.FRIEND.getKey();
            case CAMPAIGN:
                return ViewType.CAMPAIGN.getKey();
        }
        return ViewType.ACTION.getKey();
    }

    /**
     * ListView only hands back a convertView recycled from the same view type, so each builder can
     * cast the row's tag to its own holder class.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewType viewType = ViewType.getByKey(getItemViewType(position));
        View view = null;

        switch (viewType) {
            case SEPARATOR_RECENT:
            case SEPARATOR_PAST:
                view = getSeparator(viewType, convertView);
                break;

            case ACTION:
                view = getActionView(position, convertView, parent);
                break;

            case FRIEND:
                view = getFriendView(position, convertView, parent);
                break;

            case FOLLOW_REQUEST:
                view = getFollowRequestView(position, convertView, parent);
                break;

            case CAMPAIGN:
                view = getCampaignView(position, convertView, parent);
                break;

            case ADVERTISEMENT:
                view = getAdvertisementView(position, convertView, parent);
                break;
        }

        // フィード表示のログ送信
        sendFeedViewTracking(position);

        return view;
    }

    /**
     * セパレータ用のViewを取得する
     *
     * @param viewType
     * @param convertView
     * @return
     */
    private View getSeparator(ViewType viewType, View convertView) {
        // Viewを構築
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());

            // The inflated root is cast to TextView below, so the separator layout's root view
            // must be a TextView.
            convertView = inflater.inflate(R.layout.list_item_noti_separator, null);
        }

        // Both separator kinds share one layout but are distinct view types, so the text is set on
        // every bind, not only when the row is inflated.
        switch (viewType) {
            case SEPARATOR_RECENT:
                ((TextView) convertView).setText(getContext().getString(R.string.noti_separator_recent));
                break;

            case SEPARATOR_PAST:
                ((TextView) convertView).setText(getContext().getString(R.string.noti_separator_past));
                break;

            default:
                break;
        }
        return convertView;
    }

    /**
     * 広告用のViewを取得する
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getAdvertisementView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries the AdViewHolder set as its tag when it was first inflated; a new
        // row is inflated against parent without being attached to it.
        AdViewHolder holder = null;
        // Viewを構築
        if (convertView != null) {
            holder = (AdViewHolder) convertView.getTag();
        } else {
            final LayoutInflater inflater = LayoutInflater.from(getContext());

            convertView = inflater.inflate(R.layout.list_item_noti_ad, parent, false);
            holder = new AdViewHolder(convertView);
            convertView.setTag(holder);
        }

        // The adapter's context is cast to Activity here and in every click handler below, so the
        // adapter must be built with an Activity.
        holder.bind((Activity) getContext(), getItem(position).getAdvertisement());

        return convertView;
    }

    /**
     * お知らせ通常用のViewを取得する
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getActionView(int position, View convertView, ViewGroup parent) {
        // Same recycle pattern as the other builders: reuse the holder from the row's tag, or
        // inflate the row and tag it with a new holder.
        ActionViewHolder holder = null;
        // Viewを構築
        if (convertView != null) {
            holder = (ActionViewHolder) convertView.getTag();
        } else {
            final LayoutInflater inflater = LayoutInflater.from(getContext());

            convertView = inflater.inflate(R.layout.list_item_noti_action, parent, false);
            holder = new ActionViewHolder(convertView);
            convertView.setTag(holder);
        }

        // This final local is captured by the click listeners below, so each listener acts on the
        // notification bound at this position, not on one later bound to the recycled row.
        final Notification noti = (Notification) getItem(position);

        // メッセージ
        holder.message.setText(getDecoratedMessage(noti.getMessage(), noti.getDatetime()));

        // ユーザサムネイル
        holder.userThumbnail.setImageBitmap(null);
        // The image was just cleared so a recycled row does not keep the previous picture. NICE
        // and COMMENT load the sender's photo, or show the no-photo icon when there is no user.
        // DRAW shows the notification's own thumbnail. Other groups leave the image empty.
        switch (Notification.Group.getByKey(noti.getGroup())) {
            case NICE:
            case COMMENT:
                if (noti.getUser() != null) {
                    ImageLoader.getInstance()
                            .load(getContext(),
                                    noti.getUser().getThumbnailPhotoUrl(),
                                    mUserThumbnailSize,
                                    holder.userThumbnail,
                                    R.drawable.ic_no_photo_user);
                } else {
                    holder.userThumbnail.setImageResource(R.drawable.ic_no_photo_user);
                }
                break;
            case DRAW:
                ImageLoader.getInstance()
                        .load(getContext(),
                                noti.getThumbnailPhotoUrl(),
                                mUserThumbnailSize,
                                holder.userThumbnail);
                break;
            default:
                break;
        }

        // エントリーサムネイル
        holder.entryThumbnail.setImageBitmap(null);
        // A blank or null URL shows the nophoto drawable; otherwise the entry image loads at the
        // photo_thumbnail size.
        if (StringUtils.isNotBlank(noti.getThumbnailPhotoUrl())) {
            ImageLoader.getInstance()
                    .load(getContext(),
                            noti.getThumbnailPhotoUrl(),
                            mNotiThumbnailSize,
                            holder.entryThumbnail);
        } else {
            holder.entryThumbnail.setImageResource(R.drawable.nophoto);
        }

        // アイコン、アクション
        switch (Notification.IconType.getByKey(noti.getIconType())) {
            // The row's click listener is replaced on every bind. NICE opens NiceUserListActivity
            // for the post. COMMENT_NICE and the default case open EntryDetailActivity. DRAW opens
            // ExternalWebActivity with the link URL.
            case NICE:
                holder.icon.setImageResource(R.drawable.ic_noti_nice);
                holder.action.setText(R.string.noti_action_nice);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NiceUserListActivity.start((Activity) getContext(), noti.getPostId(), noti.getPostNo());
                    }
                });
                break;
            case COMMENT_NICE:
                holder.icon.setImageResource(R.drawable.ic_noti_nice);
                holder.action.setText(R.string.noti_action_nice);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EntryDetailActivity.start((Activity) getContext(), noti.getPostId(), noti.getPostNo());
                    }
                });
                break;
            case DRAW:
                holder.icon.setImageResource(R.drawable.ic_noti_present);
                holder.action.setText(R.string.noti_action_present);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExternalWebActivity.start((Activity) getContext(), noti.getLinkUrl());
                    }
                });
                break;
            // Any icon type not listed above gets the comment icon and label.
            default:
                // コメントがある場合
                holder.icon.setImageResource(R.drawable.ic_noti_comment);
                holder.action.setText(R.string.noti_action_comment);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EntryDetailActivity.start((Activity) getContext(), noti.getPostId(), noti.getPostNo());
                    }
                });
                break;
        }

        // ユーザアイコンに遷移機能を付ける
        holder.userThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the thumbnail of a notification without a user does nothing, instead of
                // opening a user page.
                if (noti.getUser() != null) {
                    UserPageActivity.start((Activity) getContext(), noti.getUser().getUserId());
                }
            }
        });
        return convertView;
    }

    /**
     * フレンド承認通知用のViewを取得する
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getFriendView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder = null;
        // Viewを構築
        if (convertView != null) {
            holder = (FriendViewHolder) convertView.getTag();
        } else {
            final LayoutInflater inflater = LayoutInflater.from(getContext());

            convertView = inflater.inflate(R.layout.list_item_noti_friend, parent, false);
            holder = new FriendViewHolder(convertView);
            convertView.setTag(holder);
        }

        final Notification noti = (Notification) getItem(position);

        // メッセージ
        holder.message.setText(getDecoratedMessage(noti.getMessage(), noti.getDatetime()));

        // ユーザサムネイル
        holder.userThumbnail.setImageBitmap(null);
        // Made visible on every bind because the default case below hides it, and a row recycled
        // from that case would otherwise stay hidden.
        holder.providerIcon.setVisibility(View.VISIBLE);
        final Notification.IconType type = Notification.IconType.getByKey(noti.getIconType());
        // The three suggestion icon types each show their provider badge; any other icon type
        // hides the badge.
        switch (type) {
            case AMEBA_SUGGEST:
                holder.providerIcon.setImageResource(R.drawable.ic_noti_ameba);
                break;
            case FACEBOOK_SUGGEST:
                holder.providerIcon.setImageResource(R.drawable.ic_noti_facebook);
                break;
            case TWITTER_SUGGEST:
                holder.providerIcon.setImageResource(R.drawable.ic_noti_twitter);
                break;
            default:
                holder.providerIcon.setVisibility(View.GONE);
                break;
        }

        // Friend notifications must carry a user, since its photo, its id on tap and its follow
        // request flag are all read without a null check.
        ImageLoader.getInstance()
                .load(getContext(),
                        noti.getUser().getThumbnailPhotoUrl(),
                        mUserThumbnailSize,
                        holder.userThumbnail,
                        R.drawable.ic_no_photo_user);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageActivity.start((Activity) getContext(), noti.getUser().getUserId());
            }
        });

        // フォローボタンの有効化、無効化
        holder.followButton.setSelected(noti.getFollowStatus().isFollowed() || noti.getFollowStatus().isRequested());
        // The selected state set above stands for followed or requested, and it is fixed at bind
        // time from the notification's FollowStatus.
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the button's state at tap time: when selected, it unfollows a
                // followed user or withdraws a pending request; when not selected, it sends a
                // request if the user's follow request flag is set and follows directly otherwise.
                if (v.isSelected()) {
                    // すでにフォローしている場合はフォローを解除
                    if (noti.getFollowStatus().isFollowed()) {
                        // フォロー済み
                        UserLogic.getInstance().unFollowUser(
                                noti.getUser().getUserId(),
                                v,
                                new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        // Only the notification's FollowStatus changes on success;
                                        // the button's selected state is recomputed from it the
                                        // next time this row is bound.
                                        noti.getFollowStatus().setFollowed(false);
                                    }

                                    @Override
                                    public void onFailure(Exception error) {
                                    }
                                });
                    } else if (noti.getFollowStatus().isRequested()) {
                        // リクエスト済み
                        UserLogic.getInstance().withdrawRequestFollowUser(
                                noti.getUser().getUserId(),
                                v,
                                new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        noti.getFollowStatus().setRequested(false);
                                    }

                                    @Override
                                    public void onFailure(Exception error) {
                                    }
                                });
                    }
                } else {
                    // フォローしていない場合はフォローする

                    if (noti.getUser().isFollowrequestFlag()) {
                        // リクエストが必要な場合
                        UserLogic.getInstance().requestFollowUser(
                                noti.getUser().getUserId(),
                                v,
                                new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        noti.getFollowStatus().setRequested(true);
                                    }

                                    @Override
                                    public void onFailure(Exception error) {
                                    }
                                });
                    } else {
                        // リクエスト不要の場合
                        UserLogic.getInstance().followUser(
                                noti.getUser().getUserId(),
                                v,
                                new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        noti.getFollowStatus().setFollowed(true);
                                    }

                                    @Override
                                    public void onFailure(Exception error) {
                                    }
                                });
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * フォロー承認用のViewを取得する
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getFollowRequestView(int position, View convertView, ViewGroup parent) {
        // Reuses FriendViewHolder with the request layout, so list_item_noti_request must contain
        // all four ids that holder injects, noti_friend_provider included.
        FriendViewHolder holder = null;
        // Viewを構築
        if (convertView != null) {
            holder = (FriendViewHolder) convertView.getTag();
        } else {
            final LayoutInflater inflater = LayoutInflater.from(getContext());

            convertView = inflater.inflate(R.layout.list_item_noti_request, parent, false);
            holder = new FriendViewHolder(convertView);
            convertView.setTag(holder);
        }

        final Notification noti = (Notification) getItem(position);

        // メッセージ
        holder.message.setText(getDecoratedMessage(noti.getMessage(), noti.getDatetime()));

        // ユーザサムネイル
        holder.userThumbnail.setImageBitmap(null);
        ImageLoader.getInstance()
                .load(getContext(),
                        noti.getUser().getThumbnailPhotoUrl(),
                        mUserThumbnailSize,
                        holder.userThumbnail,
                        R.drawable.ic_no_photo_user);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageActivity.start((Activity) getContext(), noti.getUser().getUserId());
            }
        });

        // メニュー
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // メニュー設定
                final PopupMenu menu = new PopupMenu(getContext(), v);
                // A new popup menu anchored to the button is built on each tap.
                menu.inflate(R.menu.sheets_follow_request);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Accept and ignore share this listener: on success the notification is
                        // removed and the data set invalidated, so the row disappears and the
                        // later positions shift up by one.
                        ApiLogic.Callbacks.OnActionListener<Boolean> listener = new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                remove(noti);
                                notifyDataSetInvalidated();
                            }

                            @Override
                            public void onFailure(Exception error) {
                            }
                        };
                        switch (item.getItemId()) {
                            case R.id.accept_request:
                                // 承認
                                UserLogic.getInstance().acceptFollowRequest(noti.getUser().getUserId(), listener);
                                break;
                            // Menu items with other ids still return true, which consumes the
                            // click without any API call.
                            case R.id.igunore_request:
                                // 無視
                                UserLogic.getInstance().refuseFollowRequest(noti.getUser().getUserId(), listener);
                                break;
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });

        return convertView;
    }

    /**
     * キャンペーン用のViewを取得する
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getCampaignView(int position, View convertView, ViewGroup parent) {
        CampaignViewHolder holder = null;
        // Viewを構築
        if (convertView != null) {
            holder = (CampaignViewHolder) convertView.getTag();
        } else {
            final LayoutInflater inflater = LayoutInflater.from(getContext());

            convertView = inflater.inflate(R.layout.list_item_noti_campaign, parent, false);
            holder = new CampaignViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Campaign messages are only trimmed, without the emphasis parsing or timestamp that
        // getDecoratedMessage gives other rows.
        final Notification noti = (Notification) getItem(position);

        // メッセージ
        holder.message.setText(noti.getMessage().trim());

        // 開催期間
        final String distanceDateTime = StringFormatter.getInstance().
            getDistanceDateTime(noti.getStartDatetime(), noti.getEndDatetime());

        // Both branches set the visibility because the row may be recycled from one whose period
        // was hidden or shown.
        if(StringUtils.isNotBlank(distanceDateTime)) {
            holder.period.setVisibility(View.VISIBLE);
            holder.period.setText(distanceDateTime);
        }else{
            holder.period.setVisibility(View.GONE);
        }

        holder.banner.setImageBitmap(null);
        // With a blank URL the banner stays empty, as it was cleared above; loadWithAspect is
        // given mBannerSize, the width computed in the constructor.
        if (StringUtils.isNotBlank(noti.getBannerUrl())) {
            ImageLoader.getInstance()
                    .loadWithAspect(getContext(),
                            noti.getBannerUrl(),
                            mBannerSize,
                            holder.banner);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ExternalWebActivity.start((Activity) getContext(), noti.getLinkUrl());
            }
        });

        return convertView;
    }

    /**
     * 強調タグ部分を装飾し、日時を付加したテキストを取得する
     *
     * @param text
     * @param datetime
     * @return
     */
    private CharSequence getDecoratedMessage(final String text, final String datetime) {
        // Null or empty text yields an empty string, and text with no opening tag is returned
        // unchanged.
        if (StringUtils.isEmpty(text)) {
            return "";
        }

        if(text.indexOf(EMPHASIS_START_TAG) < 0) {
            return text;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String input = text;
        int start = 0;
        int end = 0;

        // Each pass copies the text before the opening tag, appends the enclosed part with the
        // emphasis span, and keeps only what follows the closing tag. Example: "You got <em>3</em>
        // likes" appends "You got " (length 8), then "3" with a span from 8 to 9, leaving " likes"
        // as the input; the next search finds no tag and the loop ends.
        while ((start = input.indexOf(EMPHASIS_START_TAG)) >= 0) {
            end = input.indexOf(EMPHASIS_END_TAG);
            // When an opening tag has no closing tag, the loop stops and the remainder, opening
            // tag included, is appended unstyled below.
            if (end < 0) {
                break;
            }

            String before = input.substring(0, start);
            String number = input.substring(start + EMPHASIS_START_TAG.length(), end);

            builder.append(before);
            int startIndex = builder.length();
            builder.append(number);

            TextAppearanceSpan span = new TextAppearanceSpan(getContext(), R.style.NotificationEmphasisTextApparance);
            // EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge of the span, such as
            // the next plain segment, out of the span.
            builder.setSpan(span, startIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // When the closing tag ends the input, input becomes empty, and the next indexOf then
            // ends the loop.
            if (input.length() > end + EMPHASIS_END_TAG.length()) {
                input = input.substring(end + EMPHASIS_END_TAG.length());
            } else {
                input = "";
            }
        }

        // A remainder made only of whitespace is dropped; in the example " likes" is kept, giving
        // "You got 3 likes".
        if (StringUtils.isNotBlank(input)) {
            builder.append(input);
        }

        int startIndex = builder.length();
        // A full-width space separates the message from the formatted datetime, and the quiet span
        // covers both, starting at index 15 in the example.
        builder.append("　" + StringFormatter.getInstance().getRelativeDateTimeForOverDayFullDate(datetime));

        TextAppearanceSpan listQuietSpan = new TextAppearanceSpan(getContext(), R.style.ListQuietTextAppearance);
        builder.setSpan(listQuietSpan, startIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * The keys double as ListView item view types, so they must stay unique and contiguous from 0;
     * getViewTypeCount returns the number of constants.
     */
    private enum ViewType {
        ACTION(0),
        FRIEND(1),
        CAMPAIGN(2),
        FOLLOW_REQUEST(3),
        ADVERTISEMENT(4),
        SEPARATOR_RECENT(5),
        SEPARATOR_PAST(6);

        private int key;

        private ViewType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        /**
         * Linear scan over the constants; a key that matches none returns null.
         */
        public static ViewType getByKey(int key) {
            ViewType ret = null;
            for (ViewType viewType : ViewType.values()) {
                if (key == viewType.getKey()) {
                    ret = viewType;
                    break;
                }
            }
            return ret;
        }
    }

    /**
     * Activity内部保持用のViewHolder(アクション用)
     */
    class ActionViewHolder {

        /** ユーザサムネイル */
        @InjectView(R.id.noti_user_thumbnail)
        ImageView userThumbnail;

        /** エントリーサムネイル */
        @InjectView(R.id.noti_entry_thumbnail)
        ImageView entryThumbnail;

        /** メッセージ */
        @InjectView(R.id.noti_message)
        TextView message;

        /** アイコン画像 */
        @InjectView(R.id.noti_icon)
        ImageView icon;

        /** アクション */
        @InjectView(R.id.noti_action)
        TextView action;

        public ActionViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Activity内部保持用のViewHolder(フレンド通知用)
     */
    class FriendViewHolder {

        /** ユーザサムネイル */
        @InjectView(R.id.noti_user_thumbnail)
        ImageView userThumbnail;

        /** プロバイダアイコン */
        @InjectView(R.id.noti_friend_provider)
        ImageView providerIcon;

        /** メッセージ */
        @InjectView(R.id.noti_message)
        TextView message;

        /** フォローボタン */
        @InjectView(R.id.btn_follow)
        ImageButton followButton;

        /**
         * The same holder serves both FRIEND and FOLLOW_REQUEST rows, each with its own layout.
         */
        public FriendViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }

    /**
     * Activity内部保持用のViewHolder(キャンペーン用)
     */
    class CampaignViewHolder {

        /** バナー */
        @InjectView(R.id.noti_campaign_banner)
        ImageView banner;

        /** メッセージ */
        @InjectView(R.id.noti_message)
        TextView message;

        /** 期間 */
        @InjectView(R.id.noti_campaign_period)
        TextView period;

        /**
         * Binds banner, message and period from a campaign row, each id being required.
         */
        public CampaignViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
