/*
 * Shared base for feed adapters whose items are either entries or advertisements, telling the two
 * row kinds apart by isAdvertisement. Subclasses build rows with two protected helpers.
 * setEntryCardData rewrites every varying part of an entry card and wires its clicks to the user
 * page, tag feed, map, entry detail, nice and share actions. getAdvertisementView builds or reuses
 * an ad row and binds it at a width fixed in the constructor from the column layout. The click
 * listeners and the ad binding cast getContext() to Activity, so the adapter needs an Activity
 * context.
 */
package jp.dallevan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import jp.fenvavel.android.model.AdCompatible;
import jp.fenvavel.databind.AdContent;
import jp.dallevan.R;
import jp.dallevan.activity.EntryDetailActivity;
import jp.dallevan.activity.TagFeedActivity;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.EventSource;
import jp.dallevan.api.response.TagName;
import jp.dallevan.constant.ApiConst;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.IntentLogic;
import jp.dallevan.logic.NiceLogic;
import jp.dallevan.logic.SNSShareLogic;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.model.ViewUtil;
import jp.dallevan.model.image.ImageLoader;
import jp.dallevan.view.AdViewHolder;
import jp.dallevan.view.WrapLayout;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseEntryListAdapter<T extends AdCompatible> extends BaseListAdapter<T> {

    protected static final int VIEW_TYPE_ARTICLE = 0;
    protected static final int VIEW_TYPE_ADVERTISEMENT = 1;
    /**
     * ListView requires getItemViewType to return values from 0 to getViewTypeCount() - 1, so the
     * count is the largest type plus one, which is 2.
     */
    protected static final int VIEW_TYPE_COUNT = VIEW_TYPE_ADVERTISEMENT + 1;

    /**
     * Values for the constructor's type argument; they only decide how wide advertisement photos
     * are bound.
     */
    protected static final int LIST_TYPE_1COLUMN = 1;
    protected static final int LIST_TYPE_2COLUMN = LIST_TYPE_1COLUMN + 1;

    private final int mUserThumbnailSize;
    private final int mEntryPhotoSize;
    private final int mAdPhotoSize;

    /**
     * When false, setEntryCardData leaves the click listeners of the name and thumbnail as they
     * are instead of pointing them at the owner's user page.
     */
    private boolean mOpenUserPage = true;

    public BaseEntryListAdapter(Context context, List<T> entries, int type, int feedViewInterval, String trackingAction) {
        super(context, 0, entries, feedViewInterval, trackingAction);

        mUserThumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.user_thumbnail_small);
        // Entry photos are requested at the full screen width in pixels, the same in both column
        // layouts.
        mEntryPhotoSize = context.getResources().getDisplayMetrics().widthPixels;

        switch (type) {
            case LIST_TYPE_1COLUMN:
                // For example, a 1080 px screen with margin_basic 16 px and a 1 px border gives
                // 1080 - (16 + 1) * 2 = 1046 px, removing one margin and one border on each side.
                mAdPhotoSize = mEntryPhotoSize - (
                        (context.getResources().getDimensionPixelSize(R.dimen.margin_basic)
                                + context.getResources().getDimensionPixelSize(R.dimen.article_card_border_width)
                        ) * 2
                );
                break;
            case LIST_TYPE_2COLUMN:
                // Takes half the screen less a half margin and a border on both sides: 1080 / 2 -
                // (8 + 1) * 2 = 522 px with margin_half 8 px and a 1 px border. Integer division
                // drops the odd pixel of an odd width.
                mAdPhotoSize = mEntryPhotoSize / 2 - (
                        (context.getResources().getDimensionPixelSize(R.dimen.margin_half)
                                + context.getResources().getDimensionPixelSize(R.dimen.article_card_border_width)
                        ) * 2
                );
                break;
            default:
                mAdPhotoSize = 0;
                break;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Returns VIEW_TYPE_ADVERTISEMENT only for an in-range item whose isAdvertisement is true. The
     * bounds test runs first, so position -1 or getCount() returns VIEW_TYPE_ARTICLE without
     * calling getItem.
     */
    @Override
    public int getItemViewType(int position) {
        // 範囲外アクセスを避ける
        return (position >= 0 && position < getCount()) && getItem(position).isAdvertisement() ? VIEW_TYPE_ADVERTISEMENT : VIEW_TYPE_ARTICLE;
    }

    public void setOpenUserPage(boolean openUserPage) {
        mOpenUserPage = openUserPage;
    }

    public boolean isOpenUserPage() {
        return mOpenUserPage;
    }

    /**
     * Holds the views of one entry card so a recycled row need not look them up again.
     * ButterKnife.inject fills every field from the given content view, and each id must exist
     * there.
     */
    class EntryViewHolder {
        @InjectView(R.id.follow_tag_wrapper)
        LinearLayout followTagWrapper;
        @InjectView(R.id.follow_tag_content)
        WrapLayout followTagContent;
        @InjectView(R.id.card_content_thumbnail)
        ImageView thumbnail;
        @InjectView(R.id.card_content_photo_frame)
        FrameLayout photoFrame;
        @InjectView(R.id.card_content_photo)
        ImageView photo;
        @InjectView(R.id.photo_progress)
        ProgressBar photoProgress;
        @InjectView(R.id.card_content_user_name)
        TextView nickName;
        @InjectView(R.id.card_content_privacy)
        ImageView privacy;
        @InjectView(R.id.card_content_post_time)
        TextView postTime;
        @InjectView(R.id.card_content_location)
        TextView locationText;
        @InjectView(R.id.card_content_text)
        TextView entryText;
        @InjectView(R.id.card_content_tag)
        ViewGroup tags;
        @InjectView(R.id.button_nice)
        ImageButton niceButton;
        @InjectView(R.id.button_comment)
        ImageButton commentButton;
        @InjectView(R.id.text_nice_count)
        TextView niceCount;
        @InjectView(R.id.text_comment_count)
        TextView commentCount;
        @InjectView(R.id.btn_sns_share)
        ImageButton snsShareButton;

        public EntryViewHolder(View contentView) {
            ButterKnife.inject(this, contentView);
        }
    }

    protected void setEntryCardData(final EntryAll entry, final EntryViewHolder viewHolder) {

        // Recycled rows still carry the follow tags of the entry bound before, so those tags are
        // removed before the new ones are added.
        viewHolder.followTagContent.removeAllViews();
        if (entry.getEventSources() != null) {
            for (final EventSource eventSource : entry.getEventSources()) {
                // Only event sources of type TAG become follow-tag chips. Each chip opens the tag
                // feed for its own tag text, which is captured in a final local.
                if (eventSource.getType().equals("TAG")) {
                    final String tag = eventSource.getTagText();
                    View tagView = View.inflate(getContext(), R.layout.view_follow_tag_text, null);
                    TextView textView = (TextView) tagView.findViewById(R.id.tag_name);
                    textView.setText(StringFormatter.getInstance().getTag(tag));
                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TagFeedActivity.start((Activity) getContext(), tag);
                        }
                    });
                    viewHolder.followTagContent.addView(tagView);
                }
            }
        }
        // The wrapper shows only when at least one TAG source added a chip, so an entry with null
        // or tag-free event sources hides the whole area.
        if (viewHolder.followTagContent.getChildCount() > 0) {
            viewHolder.followTagWrapper.setVisibility(View.VISIBLE);
        } else {
            viewHolder.followTagWrapper.setVisibility(View.GONE);
        }

        // Stays null when the entry has no owner, so the setOnClickListener calls below then
        // remove any listener left from an earlier entry.
        View.OnClickListener userListener = null;

        if (entry.getOwner() != null) {
            userListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserPageActivity.start((Activity) getContext(), entry.getOwner().getUserId());
                }
            };
            viewHolder.nickName.setText(entry.getOwner().getNickName());
            ImageLoader.getInstance().loadPublicImage(getContext(), entry.getOwner().getThumbnailPhotoUrl(), mUserThumbnailSize, viewHolder.thumbnail, R.drawable.ic_no_photo_user, R.drawable.ic_no_photo_user);
        } else {
            viewHolder.nickName.setText("");
            viewHolder.thumbnail.setImageResource(R.drawable.ic_no_photo_user);
        }

        // Listeners are set only when this is enabled; otherwise the name and thumbnail keep
        // whatever listeners they already had.
        if (mOpenUserPage) {
            viewHolder.nickName.setOnClickListener(userListener);
            viewHolder.thumbnail.setOnClickListener(userListener);
        }

        // アクセス権限
        viewHolder.privacy.setVisibility(View.VISIBLE);
        // Because the icon starts visible, only NORMAL hides it. FOLLOWERS and ONLY_ME each choose
        // their own icon, and any other value keeps the icon visible with the image it already
        // had.
        switch (entry.getPrivacyType()) {
            case ApiConst.ENTRY_PRIVACY_TYPE_NORMAL:
                viewHolder.privacy.setVisibility(View.GONE);
                break;
            case ApiConst.ENTRY_PRIVACY_TYPE_FOLLOWERS:
                viewHolder.privacy.setImageResource(R.drawable.ic_follow_user);
                break;
            case ApiConst.ENTRY_PRIVACY_TYPE_ONLY_ME:
                viewHolder.privacy.setImageResource(R.drawable.ic_private_user);
                break;
        }

        // Used by the text, time and photo. When the entry has a thumbnail URL, it also passes
        // that URL and the photo view to EntryDetailActivity.start.
        View.OnClickListener detailListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entry.getEntry().getThumbnailPhotoUrl() != null) {
                    EntryDetailActivity.start((Activity) getContext(), entry.getPostId(), entry.getPostNo(), entry.getEntry().getThumbnailPhotoUrl(), viewHolder.photo);
                } else {
                    EntryDetailActivity.start((Activity) getContext(), entry.getPostId(), entry.getPostNo());
                }
            }
        };

        // Blank text, such as only spaces, hides the view. Otherwise leading and trailing
        // whitespace is trimmed, so text with surrounding spaces and newlines shows without them.
        if (StringUtils.isNotBlank(entry.getEntry().getEntryTextShort())) {
            viewHolder.entryText.setText(entry.getEntry().getEntryTextShort().trim());
            viewHolder.entryText.setOnClickListener(detailListener);
            viewHolder.entryText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.entryText.setVisibility(View.GONE);
        }

        if (entry.getGeo() != null) {
            viewHolder.locationText.setText(entry.getGeo().getName());
            viewHolder.locationText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.locationText.setVisibility(View.GONE);
        }

        // The map listener reads entry.getGeo() when clicked, not when bound, and it is set
        // whether or not a location is shown.
        viewHolder.locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLogic.getInstance().openMap((Activity) getContext(), entry.getGeo().getLat(), entry.getGeo().getLon(), entry.getGeo().getName());
            }
        });

        viewHolder.postTime.setText(StringFormatter.getInstance().getRelativeDateTime(entry.getEntry().getDatetimeTag()));
        viewHolder.postTime.setOnClickListener(detailListener);

        // An entry with at least one photo loads its thumbnail at screen width, passing
        // photoProgress and R.drawable.no_image to the loader. Without photos, the frame is hidden
        // and the listener and bitmap are cleared, so a recycled row neither shows nor opens the
        // previous entry's photo.
        if (entry.getEntry().getPhotoCount() > 0) {
            viewHolder.photoFrame.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadPublicImageWithProgress(getContext(), entry.getEntry().getThumbnailPhotoUrl(), mEntryPhotoSize, viewHolder.photo, viewHolder.photoProgress, R.drawable.no_image);
            viewHolder.photo.setOnClickListener(detailListener);
        } else {
            viewHolder.photoFrame.setVisibility(View.GONE);
            viewHolder.photo.setOnClickListener(null);
            viewHolder.photo.setImageBitmap(null);
        }

        // Visibility follows getTotal, while the chips come from getData, one chip per TagName,
        // each opening the tag feed for its name.
        if (entry.getTags() != null && entry.getTags().getTotal() > 0) {
            viewHolder.tags.setVisibility(View.VISIBLE);
            for (final TagName tag : entry.getTags().getData()) {
                final String tagName = tag.getName();
                View tagView = View.inflate(getContext(), R.layout.view_tag_text, null);
                TextView textView = (TextView) tagView.findViewById(R.id.tag_name);
                textView.setText(StringFormatter.getInstance().getTag(tagName));
                viewHolder.tags.addView(tagView);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagFeedActivity.start((Activity) getContext(), tagName);
                    }
                });
            }
        } else {
            viewHolder.tags.setVisibility(View.GONE);
        }

        // Nice and comment counts show only when above zero, and hidden counts are also emptied so
        // a recycled row keeps no old number.
        viewHolder.niceButton.setSelected(entry.isNiced());
        if (entry.getNices().getTotal() > 0) {
            viewHolder.niceCount.setVisibility(View.VISIBLE);
            viewHolder.niceCount.setText(Integer.toString(entry.getNices().getTotal()));
        } else {
            viewHolder.niceCount.setVisibility(View.GONE);
            viewHolder.niceCount.setText("");
        }

        viewHolder.commentButton.setSelected(entry.isCommented());
        if (entry.getComments().getTotal() > 0) {
            viewHolder.commentCount.setVisibility(View.VISIBLE);
            viewHolder.commentCount.setText(Integer.toString(entry.getComments().getTotal()));
        } else {
            viewHolder.commentCount.setVisibility(View.GONE);
            viewHolder.commentCount.setText("");
        }

        // Follows the same route as detailListener, with true added as the last argument to both
        // start calls.
        viewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (entry.getEntry().getThumbnailPhotoUrl() != null) {
                    EntryDetailActivity.start((Activity) getContext(), entry.getPostId(), entry.getPostNo(), entry.getEntry().getThumbnailPhotoUrl(), viewHolder.photo, true);
                } else {
                    EntryDetailActivity.start((Activity) getContext(), entry.getPostId(), entry.getPostNo(), true);
                }
            }
        });

        // The button is re-enabled on each bind, so a recycled button is clickable whatever its
        // earlier state was.
        viewHolder.niceButton.setEnabled(true);
        viewHolder.niceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // switchNice receives the entry and both nice views. On success, the count text is
                // read back with 0 as the default and shown only if positive: text 3 shows the
                // count, text 0 hides it.
                NiceLogic.getInstance().switchNice(entry, viewHolder.niceButton, viewHolder.niceCount, new ApiLogic.Callbacks.OnActionListener() {
                    @Override
                    public void onSuccess(Object o) {
                        if (ViewUtil.getNum(viewHolder.niceCount, 0) > 0) {
                            viewHolder.niceCount.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.niceCount.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {

                    }
                });
            }
        });

        // The share listener is attached only when the layout already shows the button, since this
        // method never changes the button's visibility.
        if (viewHolder.snsShareButton.getVisibility() == View.VISIBLE) {
            viewHolder.snsShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SNSShareLogic.getInstance().openEntryShareSelector((Activity) getContext(), entry);
                }
            });
        }
    }

    /**
     * Reuses the recycled row's AdViewHolder after clear(), or inflates layoutId without a parent
     * and tags a new holder, then binds the item's AdContent at mAdPhotoSize. The item at position
     * must be an advertisement, and convertView must come from an ad row, because its tag is cast
     * to AdViewHolder.
     */
    protected View getAdvertisementView(int position, View convertView, ViewGroup parent, int layoutId) {
        AdViewHolder viewHolder;
        View view;

        if (convertView != null) {
            view = convertView;
            viewHolder = (AdViewHolder) view.getTag();
            viewHolder.clear();
        } else {
            view = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
            viewHolder = new AdViewHolder(view);
            view.setTag(viewHolder);
        }

        AdContent adContent = getItem(position).getAdvertisement();
        viewHolder.bind((Activity) getContext(), adContent, mAdPhotoSize);

        return view;
    }

}
