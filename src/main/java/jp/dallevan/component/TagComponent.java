/*
 * Builds and fills one tag row. The constructor inflates the row layout and binds its views, and
 * setUp shows a Tag's name, follower count, an info line chosen by display type and up to three
 * entry thumbnails. getView hands the row to the caller to attach. The follow button sends a
 * follow or unfollow request and, on success, posts a TagFollowedEvent without changing the row;
 * setFollowed applies a new state to the stored tag and the visible count. mTag stays null until
 * setUp runs on a live activity.
 */
package jp.dallevan.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import jp.dallevan.R;
import jp.dallevan.activity.EntryDetailActivity;
import jp.dallevan.activity.TagFeedActivity;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.Tag;
import jp.dallevan.event.TagFollowedEvent;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.TagLogic;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.model.image.ImageLoader;

public class TagComponent {

	/**
	 * These are the display types passed to setUp. TYPE_FRIENDS_RECOMMEND selects the
	 * friend-follower line, while the other two and any other value select the last-day-follower
	 * line.
	 */
	public static final int TYPE_FRIENDS_RECOMMEND = 1;
	public static final int TYPE_POPULAR = 2;
	public static final int TYPE_RANKING = 3;

	@InjectView(R.id.tag_name)
	TextView mTagName;

	@InjectView(R.id.tag_follower_count)
	TextView mFollowerCount;

	@InjectView(R.id.tag_information)
	TextView mTagInformation;

	@InjectView(R.id.tag_images_container)
	ViewGroup mTagImageContainer;

	@InjectView(R.id.tag_image_1)
	ImageView mTagImage1;

	@InjectView(R.id.tag_image_2)
	ImageView mTagImage2;

	@InjectView(R.id.tag_image_3)
	ImageView mTagImage3;

	@InjectView(R.id.button_follow)
	ImageButton mFollowButton;

	@InjectView(R.id.tag_rank)
	TextView mRank;

	private Activity mActivity;
	private View mContentView;

	private Tag mTag;
	private static final int MAX_PHOTO_COUNT = 3;
	/**
	 * A pixel size read once from a dimension resource and passed to the image loader for each
	 * thumbnail.
	 */
	private final int mTagThumbnailSize;

	public TagComponent(Activity activity) {
		mActivity = activity;
		// The row is inflated without a parent, so it is not attached here; callers add getView()
		// to their own container.
		mContentView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_tag, null, false);
		ButterKnife.inject(this, mContentView);

		mTagThumbnailSize = activity.getResources().getDimensionPixelSize(R.dimen.tag_list_thumbnail_size);
	}

	public void setUp(Tag tag, int tagType) {
		// When the activity is missing or finishing, nothing is bound and mTag keeps its previous
		// value, which is null on a fresh component.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}

		mTag = tag;

		// タグ名
		mTagName.setText(StringFormatter.getInstance().getTag(tag.getName()));

		// ボタン
		mFollowButton.setSelected(tag.isFollowed());

		// フォロワー数
		mFollowerCount.setText(StringFormatter.getInstance().getFollowerCount(tag.getFollowers().getTotal()));

		mTagName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TagFeedActivity.start(mActivity, mTag.getName());
			}
		});

		// タグ情報
		switch (tagType) {
			case TYPE_FRIENDS_RECOMMEND: {
				if (tag.getFriendFollowers() != null && tag.getFriendFollowers().getTotal() > 0) {
					mTagInformation.setVisibility(View.VISIBLE);
					mTagInformation.setText(
							String.format(mActivity.getString(R.string.tag_info_friend_follower), tag.getFriendFollowers().getTotal()));
				} else {
					mTagInformation.setVisibility(View.GONE);
				}
				break;
			}
			case TYPE_RANKING:
			case TYPE_POPULAR:
			default: {
				if (tag.getLastDayFollowers() != null && tag.getLastDayFollowers().getTotal() > 0) {
					mTagInformation.setVisibility(View.VISIBLE);
					mTagInformation.setText(
							String.format(mActivity.getString(R.string.tag_info_last_day_follower), tag.getLastDayFollowers().getTotal()));
				} else {
					mTagInformation.setVisibility(View.GONE);
				}
				break;
			}
		}

		// タグ画像
		if (tag.getEntries().getData() != null && !tag.getEntries().getData().isEmpty()) {
			mTagImageContainer.setVisibility(View.VISIBLE);

			int displayCount = 0;
			ImageView[] tagImages = new ImageView[]{mTagImage1, mTagImage2, mTagImage3};

			// Fills the image slots in order, skipping entries without photos and using each
			// entry's first photo. For example, entries [no photos, A, B, C, D] put A, B and C in
			// slots 1 to 3, and D is never reached.
			for (final EntryAll entry : tag.getEntries().getData()) {
				if (displayCount >= MAX_PHOTO_COUNT) {
					break;
				}

				if (entry.getPhotos() == null || entry.getPhotos().getData().isEmpty()) {
					continue;
				}

				ImageLoader.getInstance().load(mActivity, entry.getPhotos().getData().get(0).getPhotoUrl(), mTagThumbnailSize, tagImages[displayCount]);
				tagImages[displayCount].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EntryDetailActivity.start(mActivity, entry.getPostId(), entry.getPostNo());
					}
				});
				displayCount++;
			}

			// Entries existed but none had a photo, so the container made visible above is hidden
			// again.
			if (displayCount == 0) {
				mTagImageContainer.setVisibility(View.GONE);
			}

		} else {
			mTagImageContainer.setVisibility(View.GONE);
		}

	}

	public View getView() {
		return mContentView;
	}

	@OnClick(R.id.button_follow)
	public void switchFollow(View view) {
		if (mTag != null) {
			if (mTag.isFollowed()) {
				// The call is chosen from the tag's current follow flag. The row itself is not
				// changed here, and a failure does nothing, so the button and count keep their
				// values.
				TagLogic.getInstance().unFollowTag(mTag.getId(), view, new ApiLogic.Callbacks.OnActionListener<Boolean>() {
					@Override
					public void onSuccess(Boolean result) {
						EventBus.getDefault().post(TagFollowedEvent.create(mTag.getId(), false));
					}

					@Override
					public void onFailure(Exception e) {
					}
				});
			} else {
				TagLogic.getInstance().followTag(mTag.getId(), view, new ApiLogic.Callbacks.OnActionListener<Boolean>() {
					@Override
					public void onSuccess(Boolean result) {
						EventBus.getDefault().post(TagFollowedEvent.create(mTag.getId(), true));
					}

					@Override
					public void onFailure(Exception e) {
					}
				});
			}
		}
	}

	public void setFollowed(boolean isFollowed) {
		if (mTag != null) {
			mTag.setFollowed(isFollowed);
			// The total moves by one toward the new state and is then redisplayed; calling this
			// twice with the same value changes the count twice.
			addFollowCount(isFollowed ? 1 : -1);
			mFollowButton.setSelected(isFollowed);
			mFollowerCount.setText(StringFormatter.getInstance().getFollowerCount(mTag.getFollowers().getTotal()));
		}
	}

	private void addFollowCount(int count) {
		int afterCount = mTag.getFollowers().getTotal() + count;
		// Clamps at zero: a total of 0 with count -1 gives 0, not -1.
		if (afterCount < 0) {
			afterCount = 0;
		}
		mTag.getFollowers().setTotal(afterCount);
	}

	public Tag getTag() {
		return mTag;
	}
}
