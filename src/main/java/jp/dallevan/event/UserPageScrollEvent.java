/*
 * Carries the current and maximum scroll offsets for a user page. Values are set only through
 * create, since the constructor is private.
 */
package jp.dallevan.event;

public class UserPageScrollEvent {

	public static final UserPageScrollEvent create(int scrollY, int maxScrollY) {
    	return new UserPageScrollEvent(scrollY, maxScrollY);
    }

	private int scrollY;
	private int maxScrollY;

	/**
	 * No check that scrollY lies between zero and maxScrollY; both values are stored as given.
	 */
	private UserPageScrollEvent(int scrollY, int maxScrollY) {
    	this.scrollY = scrollY;
    	this.maxScrollY = maxScrollY;
    }

	public int getScrollY() {
		return scrollY;
	}

	public int getMaxScrollY() {
		return maxScrollY;
	}

}
