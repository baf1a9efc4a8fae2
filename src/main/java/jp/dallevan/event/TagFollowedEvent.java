/*
 * Carries a tag id and whether that tag is now followed. Values are fixed at creation through
 * create, since the constructor is private.
 */
package jp.dallevan.event;

public class TagFollowedEvent {
	private long tagId;
	private boolean isFollowed;

	public static final TagFollowedEvent create(long tagId,
			boolean isFollowed) {
    	return new TagFollowedEvent(tagId, isFollowed);
    }

	private TagFollowedEvent(long tagId, boolean isFollowed) {
    	this.tagId = tagId;
    	this.isFollowed = isFollowed;
    }

	public long getTagId() {
		return tagId;
	}

	public boolean isFollowed() {
		return isFollowed;
	}
}
