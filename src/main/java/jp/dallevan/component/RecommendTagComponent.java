/*
 * Fills up to three tag slots, each with an image, a formatted name and a tap that opens that
 * tag's feed. setUp loads pick-up tags from the server and places the first three thumbnails.
 * setTags instead takes tags that were already fetched and uses each tag's first entry photo. Both
 * go through setTag, which writes slot index i of the three parallel view lists, so the index must
 * be 0 to 2.
 */
package jp.dallevan.component;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.TagFeedActivity;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.Tag;
import jp.dallevan.api.response.Thumbnail;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.TagLogic;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.model.image.ImageLoader;

public class RecommendTagComponent {

    /**
     * Limits setUp to the three slots the layout provides: five pick-up thumbnails fill slots 0, 1
     * and 2 only.
     */
    private static final int MAX_PHOTO_COUNT = 3;
    @InjectViews({R.id.tag_frame_1, R.id.tag_frame_2, R.id.tag_frame_3}) List<FrameLayout> mTagWrappers;
    @InjectViews({R.id.tag_image_1, R.id.tag_image_2, R.id.tag_image_3}) List<ImageView> mTagImages;
    @InjectViews({R.id.tag_name_1, R.id.tag_name_2, R.id.tag_name_3}) List<TextView> mTagNames;
    @InjectView(R.id.tag_block_title) TextView mTagBlockTitle;

    private Activity mActivity;
    private final int mTagThumbnailSize;

    public RecommendTagComponent(Activity activity, View content) {
        mActivity = activity;
        ButterKnife.inject(this, content);
        mTagThumbnailSize = activity.getResources().getDimensionPixelSize(R.dimen.tag_thumbnail_pickup);
    }

    public void setUp() {
        TagLogic.getInstance().getPickUpTagList(new ApiLogic.Callbacks.OnGetThumbnailListListener() {
            @Override
            public void onSuccess(List<Thumbnail> thumbnailList) {
                // Responses that arrive after the activity starts finishing are ignored.
                if (!mActivity.isFinishing()) {
                    for (int i = 0; i < MAX_PHOTO_COUNT && i < thumbnailList.size(); i++) {
                        Thumbnail thumbnail = thumbnailList.get(i);
                        setTag(i, thumbnail.getName(), thumbnail.getImageUrl());
                    }
                }
            }

            // With no data or a failure, the slots keep what they already show.
            @Override
            public void onDataNotFound() {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    private void setTag(int index, String tagName, String tagImageUrl) {
        ImageLoader.getInstance().load(mActivity, tagImageUrl, mTagThumbnailSize, mTagImages.get(index));
        mTagNames.get(index).setText(StringFormatter.getInstance().getTag(tagName));

        // A new listener replaces any earlier one, so a reused slot opens the latest tag.
        mTagWrappers.get(index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagFeedActivity.start(mActivity, tagName);
            }
        });
    }

    public void setTags(List<Tag> tags) {
        if (!mActivity.isFinishing()) {
            for (int i = 0; i < tags.size(); i++) {
                Tag tag = tags.get(i);
                // Tags with no entries leave their slot untouched: with tags a, b (no entries) and
                // c, slots 0 and 2 are filled and slot 1 keeps what it had.
                if(tag.getEntries().getTotal() != 0) {
                    EntryAll entryAll = tag.getEntries().getData().get(0);
                    setTag(i, tag.getName(), entryAll.getEntry().getThumbnailPhotoUrl());
                }
            }
        }
    }

    public void setTitleVisibility(int visibility) {
        mTagBlockTitle.setVisibility(visibility);
    }
}
