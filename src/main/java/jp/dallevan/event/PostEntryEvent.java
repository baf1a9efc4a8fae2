/*
 * Event with no data; the private constructor allows creation only through createEvent.
 */
package jp.dallevan.event;

public class PostEntryEvent {

    /**
     * Each call returns a new instance.
     */
    public static PostEntryEvent createEvent() {
        PostEntryEvent postEntryEvent = new PostEntryEvent();
        return postEntryEvent;
    }

    private PostEntryEvent() {
    }
}
