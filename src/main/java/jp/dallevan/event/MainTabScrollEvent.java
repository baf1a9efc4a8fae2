/*
 * Scroll event for a main tab, carrying the scroll offset, the change since the previous step and
 * the tab position. All three are set in create, with no setters.
 */
package jp.dallevan.event;

public class MainTabScrollEvent {
	private int scrollY;
	private int deltaY;
	private int position;

	/**
	 * Values are stored unchecked, so a negative delta or any position passes through.
	 */
	public static MainTabScrollEvent create(int scrollY, int deltaY, int position) {
        MainTabScrollEvent event = new MainTabScrollEvent();
        event.scrollY = scrollY;
        event.deltaY = deltaY;
        event.position = position;
        return event;
    }

	public int getScrollY() {
		return scrollY;
	}

	public int getDeltaY() {
		return deltaY;
	}

	public int getPosition() {
		return position;
	}


}
