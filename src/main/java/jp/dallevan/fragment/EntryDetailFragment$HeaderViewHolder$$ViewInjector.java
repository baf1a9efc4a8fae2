/*
 * Binds the twenty header views of the entry-detail list to a HeaderViewHolder and connects seven
 * of them to the holder's click handlers. The views are: owner thumbnail and name, date, privacy
 * icon, divider, text, location, cover photo and its progress bar, follow, tags, comment title and
 * "more" link, nice and comment buttons with their counts, the nice-user row and the edit button.
 * inject runs once per holder against whichever header layout it is given, so both header layouts
 * must contain every id below.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class EntryDetailFragment$HeaderViewHolder$$ViewInjector<T extends EntryDetailFragment.HeaderViewHolder>
  implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Every id is required. A header layout missing any of them makes inject throw, and the
		// quoted field name is used in the error.
		view = finder.findRequiredView(source, R.id.user_thumbnail, "field 'userThumbnail'");
		target.userThumbnail = finder.castView(view, R.id.user_thumbnail, "field 'userThumbnail'");
		view = finder.findRequiredView(source, R.id.user_nickname, "field 'nickname'");
		target.nickname = finder.castView(view, R.id.user_nickname, "field 'nickname'");
		view = finder.findRequiredView(source, R.id.user_sub_text, "field 'userSubText'");
		target.userSubText = finder.castView(view, R.id.user_sub_text, "field 'userSubText'");
		view = finder.findRequiredView(source, R.id.entry_privacy, "field 'entryPrivacy'");
		target.entryPrivacy = finder.castView(view, R.id.entry_privacy, "field 'entryPrivacy'");
		// The divider is stored as a plain View with no cast, because the holder only toggles its
		// visibility.
		view = finder.findRequiredView(source, R.id.action_text_divider, "field 'divider'");
		target.divider = view;
		view = finder.findRequiredView(source, R.id.article_text, "field 'entryText'");
		target.entryText = finder.castView(view, R.id.article_text, "field 'entryText'");
		view = finder.findRequiredView(source, R.id.text_location, "field 'locationText'");
		target.locationText = finder.castView(view, R.id.text_location, "field 'locationText'");
		// Tapping the cover photo opens the photo dialog. The handler itself checks whether the
		// loaded entry has photos.
		view = finder.findRequiredView(source, R.id.article_detail_photo, "field 'entryCoverPhoto' and method 'showPhotoDialog'");
		target.entryCoverPhoto = finder.castView(view, R.id.article_detail_photo, "field 'entryCoverPhoto'");
		view.setOnClickListener(
			new butterknife.internal.DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					target.showPhotoDialog();
				}
			});
		view = finder.findRequiredView(source, R.id.photo_progress, "field 'photoProgress'");
		target.photoProgress = finder.castView(view, R.id.photo_progress, "field 'photoProgress'");
		// The follow button is both stored and clicked. followUser reads its selected state to
		// decide between follow and unfollow.
		view = finder.findRequiredView(source, R.id.btn_follow, "field 'followButton' and method 'followUser'");
		target.followButton = finder.castView(view, R.id.btn_follow, "field 'followButton'");
		view.setOnClickListener(
			new butterknife.internal.DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					target.followUser();
				}
			});
		view = finder.findRequiredView(source, R.id.article_tag, "field 'tags'");
		target.tags = finder.castView(view, R.id.article_tag, "field 'tags'");
		view = finder.findRequiredView(source, R.id.comment_title, "field 'commentTitle'");
		target.commentTitle = finder.castView(view, R.id.comment_title, "field 'commentTitle'");
		// The "more comments" link loads the next page of comments, using the cursor saved from
		// the previous page.
		view = finder.findRequiredView(source, R.id.comment_more, "field 'commentMore' and method 'loadMoreComments'");
		target.commentMore = finder.castView(view, R.id.comment_more, "field 'commentMore'");
		view.setOnClickListener(
			new butterknife.internal.DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					target.loadMoreComments();
				}
			});
		// The nice button toggles the entry's nice state. niceCount, bound just below, is updated
		// by that toggle.
		view = finder.findRequiredView(source, R.id.btn_nice, "field 'niceButton' and method 'switchNice'");
		target.niceButton = finder.castView(view, R.id.btn_nice, "field 'niceButton'");
		view.setOnClickListener(
			new butterknife.internal.DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					target.switchNice();
				}
			});
		view = finder.findRequiredView(source, R.id.text_nice_count, "field 'niceCount'");
		target.niceCount = finder.castView(view, R.id.text_nice_count, "field 'niceCount'");
		// The comment button only focuses the comment input and shows the keyboard.
		view = finder.findRequiredView(source, R.id.btn_comment, "field 'commentButton' and method 'entryComment'");
		target.commentButton = finder.castView(view, R.id.btn_comment, "field 'commentButton'");
		view.setOnClickListener(
			new butterknife.internal.DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					target.entryComment();
				}
			});
		view = finder.findRequiredView(source, R.id.text_comment_count, "field 'commentCount'");
		target.commentCount = finder.castView(view, R.id.text_comment_count, "field 'commentCount'");
		view = finder.findRequiredView(source, R.id.nice_user_container, "field 'niceUserContainer'");
		target.niceUserContainer = finder.castView(view, R.id.nice_user_container, "field 'niceUserContainer'");
		// Tapping the nice-user count opens the list of users who gave a nice.
		view = finder.findRequiredView(source, R.id.nice_user_count, "field 'niceUserCount' and method 'showNiceUserList'");
		target.niceUserCount = finder.castView(view, R.id.nice_user_count, "field 'niceUserCount'");
		view.setOnClickListener(
			new butterknife.internal.DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					target.showNiceUserList();
				}
			});
		// The edit button's handler is the only one here that receives the clicked view. It uses
		// that view as the anchor for its popup menu.
		view = finder.findRequiredView(source, R.id.btn_edit_entry, "field 'editEntryButton' and method 'onEditButtonClicked'");
		target.editEntryButton = finder.castView(view, R.id.btn_edit_entry, "field 'editEntryButton'");
		view.setOnClickListener(
			new butterknife.internal.DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					// Passes the clicked view itself so the popup menu appears next to the button.
					target.onEditButtonClicked(p0);
				}
			});
	}
	
	/**
	 * Nulls all twenty fields set by inject. The click listeners stay attached to the views
	 * themselves.
	 */
	@Override public void reset(T target) {
		target.userThumbnail = null;
		target.nickname = null;
		target.userSubText = null;
		target.entryPrivacy = null;
		target.divider = null;
		target.entryText = null;
		target.locationText = null;
		target.entryCoverPhoto = null;
		target.photoProgress = null;
		target.followButton = null;
		target.tags = null;
		target.commentTitle = null;
		target.commentMore = null;
		target.niceButton = null;
		target.niceCount = null;
		target.commentButton = null;
		target.commentCount = null;
		target.niceUserContainer = null;
		target.niceUserCount = null;
		target.editEntryButton = null;
	}
}
