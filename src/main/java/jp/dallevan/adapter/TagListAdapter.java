/*
 * Renders tag rows with the tag name, follower count, up to three entry thumbnails and a follow
 * toggle. Clicking the name opens the tag feed, and clicking a thumbnail opens that entry's detail
 * screen. Row views are held in a holder bound by ButterKnife. The follow button changes the
 * displayed follower count at once and asks the tag logic to follow or unfollow. Its tag is set on
 * every bind to the item now shown, so a callback that arrives after the row is reused can tell.
 */
package jp.dallevan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.EntryDetailActivity;
import jp.dallevan.activity.TagFeedActivity;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.Tag;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.TagLogic;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.model.image.ImageLoader;

/**
 * タグList画面用のAdapter
 */
public class TagListAdapter<T extends Tag> extends BaseListAdapter<T> {

    private final int mTagThumbnailSize;

    private static final int FEED_VIEW_COUNT = 6;

    public TagListAdapter(Context context, List<T> list, String trackingAction) {
        super(context, 0, list, FEED_VIEW_COUNT, trackingAction);
        mTagThumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.tag_list_thumbnail_size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse convertView if we can.
        View view;
        final ViewHolder viewHolder;
        final Tag item = getItem(position);

        // Recycled rows have their thumbnails cleared first, since a tag with fewer photos fills
        // fewer slots and would otherwise show the previous tag's images.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
            // ImageViewの画像を一旦null
            for (ImageView tagImage : viewHolder.tagImages) {
                tagImage.setImageBitmap(null);
            }
        } else {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.list_item_tag, null, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        viewHolder.tagName.setText(StringFormatter.getInstance().getTag(item.getName()));

        viewHolder.follower.setText(StringFormatter.getInstance().getFollowerCount(item.getFollowers().getTotal()));

        viewHolder.tagName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners cast the context to Activity, so the adapter must be created with an
                // Activity context.
                TagFeedActivity.start((Activity) getContext(), item.getName());
            }
        });

        if (item.getEntries().getData() != null && !item.getEntries().getData().isEmpty()) {
            viewHolder.tagImageContainer.setVisibility(View.VISIBLE);
            int index = 0;
            // index counts only the slots actually filled, because entries without photos are
            // skipped. For example, entries [no photo, A, B, C, D] fill the three slots with A, B
            // and C.
            for (final EntryAll entry : item.getEntries().getData()) {
                // 3枚しか表示しない
                if (index > 2) {
                    break;
                }
                // Only the first photo of each entry is loaded, at the thumbnail size read in the
                // constructor.
                if (entry.getPhotos() != null && !entry.getPhotos().getData().isEmpty()) {
                    ImageLoader.getInstance().load(getContext(),
                            entry.getPhotos().getData().get(0).getPhotoUrl(),
                            mTagThumbnailSize,
                            viewHolder.tagImages.get(index));
                    viewHolder.tagImages.get(index).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // エントリー詳細画面へ遷移
                            EntryDetailActivity.start((Activity) getContext(), entry.getPostId(), entry.getPostNo());
                        }
                    });
                    index++;
                }
            }
        } else {
            viewHolder.tagImageContainer.setVisibility(View.GONE);
        }

        viewHolder.followButton.setSelected(item.isFollowed());
        // The button's tag records which tag this row now shows; the callbacks compare it with
        // their own item.
        viewHolder.followButton.setTag(item);

        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state at click time decides between unfollow and follow.
                if (viewHolder.followButton.isSelected()) {
                    // The unfollow request is sent, and the follower total below is lowered at
                    // once, without waiting for the result.
                    TagLogic.getInstance().unFollowTag(item.getId(), viewHolder.followButton, new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            // The item's follow flag changes only on success. If the row now shows
                            // another tag, its button is set to that tag's own state.
                            item.setFollowed(false);
                            // A row recycled for another tag gets that tag's state back.
                            if (viewHolder.followButton.getTag() != item) {
                                viewHolder.followButton.setSelected(((Tag) viewHolder.followButton.getTag()).isFollowed());
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                    // フォロワーの表示数を-1
                    item.getFollowers().setTotal(item.getFollowers().getTotal() - 1);
                } else {
                    // フォローAPIを実行
                    TagLogic.getInstance().followTag(item.getId(), viewHolder.followButton, new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            // On success the item is marked as followed, and the same recycling
                            // check as for unfollow follows.
                            item.setFollowed(true);
                            if (viewHolder.followButton.getTag() != item) {
                                viewHolder.followButton.setSelected(((Tag) viewHolder.followButton.getTag()).isFollowed());
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                    // フォロワーの表示数を+1
                    item.getFollowers().setTotal(item.getFollowers().getTotal() + 1);
                }
                // フォロワーの表示変更
                viewHolder.follower.setText(StringFormatter.getInstance().getFollowerCount(item.getFollowers().getTotal()));
            }
        });

        // Feedビュートラッキング
        sendFeedViewTracking(position);

        return view;
    }

    /**
     * リストのViewHolder
     */
    class ViewHolder {

        /**
         * タグ名ボタン
         */
        @InjectView(R.id.tag_name)
        TextView tagName;

        /**
         * フォロワー数ボタン
         */
        @InjectView(R.id.tag_follower_count)
        TextView follower;

        /**
         * タグの說明文
         */
        @InjectView(R.id.tag_information)
        TextView tagInformation;

        /**
         * フォローボタン
         */
        @InjectView(R.id.button_follow)
        ImageButton followButton;

        /**
         * タグImage3枚のコンテナ
         */
        @InjectView(R.id.tag_images_container)
        View tagImageContainer;

        /**
         * タグImage
         */
        @InjectViews({R.id.tag_image_1, R.id.tag_image_2, R.id.tag_image_3})
        List<ImageView> tagImages;

        public ViewHolder(View view) {
            // Binds the annotated fields from the row view; this must run before any field is
            // used.
            ButterKnife.inject(this, view);
        }
    }

}
