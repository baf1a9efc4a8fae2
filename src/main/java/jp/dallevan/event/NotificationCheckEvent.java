/*
 * Immutable event reporting a check of one kind, identified by an int type, whether unread items
 * exist, and whether a tab change is involved. Instances come only from create, since the
 * constructor is private.
 */
package jp.dallevan.event;

public class NotificationCheckEvent {
    /**
     * create does not restrict checkType to these two values; any int is stored and returned by
     * getCheckType.
     */
    public static final int CHECK_TYPE_FEED = 2;
    public static final int CHECK_TYPE_NOTIFICATION = 1;

    public static final NotificationCheckEvent create(int checkType, boolean hasUnRead, boolean isChangeTab) {
    	return new NotificationCheckEvent(checkType, hasUnRead, isChangeTab);
    }

    private final int checkType;
    private final boolean hasUnRead;
    private final boolean isChangeTab;
    private NotificationCheckEvent(int checkType, boolean hasUnRead, boolean isChangeTab) {
    	this.checkType = checkType;
    	this.hasUnRead = hasUnRead;
    	this.isChangeTab = isChangeTab;
    }

    public int getCheckType() {
    	return checkType;
    }

    public boolean hasUnRead() {
    	return hasUnRead;
    }

    public boolean isChangeTab() {
    	return isChangeTab;
    }
}
