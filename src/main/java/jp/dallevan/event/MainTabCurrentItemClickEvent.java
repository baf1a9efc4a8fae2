/*
 * Carries the position of the clicked tab item, set only by create.
 */
package jp.dallevan.event;

public class MainTabCurrentItemClickEvent {
	private int position;

	/**
	 * The position is stored as given, without any range check.
	 */
	public static MainTabCurrentItemClickEvent create(int position) {
        MainTabCurrentItemClickEvent event = new MainTabCurrentItemClickEvent();
        event.position = position;
        return event;
    }

	public int getPosition() {
		return position;
	}
}
