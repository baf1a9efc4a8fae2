/*
 * Adds a separator check to the advertisement queries inherited from AdCompatible.
 */
package jp.dallevan.model.dto;

import jp.fenvavel.android.model.AdCompatible;

public interface NotificationViewable extends AdCompatible {
	public boolean isSeparator();
}
