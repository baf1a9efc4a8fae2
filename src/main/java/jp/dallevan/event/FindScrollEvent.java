/*
 * Scroll event carrying an absolute scroll offset, the change since the previous step and a tag
 * string. Values are assigned only in create; there are no setters.
 */
package jp.dallevan.event;

public class FindScrollEvent {
	private int scrollY;
	private int deltaY;
	private String tag;

	/**
	 * Arguments are stored unchecked; a null tag and negative offsets pass through unchanged.
	 */
	public static FindScrollEvent create(int scrollY, int deltaY, String tag) {
        FindScrollEvent event = new FindScrollEvent();
        event.scrollY = scrollY;
        event.deltaY = deltaY;
        event.tag = tag;
        return event;
    }

	public int getScrollY() {
		return scrollY;
	}

	public int getDeltaY() {
		return deltaY;
	}

	public String getTag() {
		return tag;
	}
}
