/*
 * Carries two flags, followed and requested, fixed by the constructor; there are no setters to
 * change them afterwards.
 */
package jp.dallevan.event;

public class FollowStatusChangedEvent {
	private boolean isFollowed;
	private boolean isRequested;

	public FollowStatusChangedEvent(boolean isFollowed, boolean isRequested) {
		this.isFollowed = isFollowed;
		this.isRequested = isRequested;
	}

	public boolean isFollowed() {
		return isFollowed;
	}

	public boolean isRequested() {
		return isRequested;
	}

}
