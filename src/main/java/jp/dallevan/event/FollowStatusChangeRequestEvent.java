/*
 * Has no fields; the event type alone carries the signal.
 */
package jp.dallevan.event;

public class FollowStatusChangeRequestEvent {
}
