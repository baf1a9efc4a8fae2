/*
 * Loads the notification-android resource bundle once, when the class is first used, and exposes
 * its entries as trimmed public constants for the Android client factory. The key, secret, URL,
 * game ID and both timeouts are required, and the numeric ones are parsed. So a missing key or bad
 * number makes class initialization fail. TEST_FLAG alone is optional: a missing entry becomes
 * null, which Boolean.valueOf turns into false.
 */
package jp.co.cyberagent.notification.client.impl.android;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Android用のプッシュ配信SDKコンフィグレーションクラス。
 *
 */
public class NotificationAndroidConfig {
	private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("notification-android");

	/**
	 * The value is trimmed before parsing, so an entry of " 42 " gives 42L.
	 */
	public static final long GAME_ID	= Long.valueOf(getPropertyString(resourceBundle, "GAME_ID"));
	public static final String GAME_KEY	= getPropertyString(resourceBundle, "GAME_KEY");
	public static final String GAME_SECRET	= getPropertyString(resourceBundle, "GAME_SECRET");
	public static final String SERVER_URL	= getPropertyString(resourceBundle, "SERVER_URL");
	/**
	 * Boolean.valueOf gives true only for "true" in any letter case; "yes", "1" or a missing entry
	 * (null) all give false.
	 */
	public static final Boolean TEST_FLAG = Boolean.valueOf(getPropertyStringOrNull(resourceBundle, "TEST_FLAG"));
	public static final int CONNECTION_TIMEOUT = Integer.valueOf(getPropertyString(resourceBundle, "CONNECTION_TIMEOUT"));
	public static final int SOCKET_TIMEOUT = Integer.valueOf(getPropertyString(resourceBundle, "SOCKET_TIMEOUT"));
	
	/**
	 * Holds only static values, so no instances are created.
	 */
	private NotificationAndroidConfig(){}

	/**
	 * Throws MissingResourceException when the key is absent.
	 */
	private static String getPropertyString(ResourceBundle resourceBundle, String key) {
		return resourceBundle.getString(key).trim();
	}
	/**
	 * Returns null instead of throwing when the key is absent, so optional entries can be read.
	 */
	private static String getPropertyStringOrNull(ResourceBundle resourceBundle, String key) {
		String property = null;
		try {
			property = resourceBundle.getString(key).trim();
		} catch (MissingResourceException e) {
			property = null;
		}
		return property;
	}
	/**
	 * Falls back to the given constant only when the key is absent; a present but blank entry is
	 * returned as an empty string.
	 */
	private static String getPropertyStringOrConst(ResourceBundle resourceBundle, String key, String consValue) {
		String property = getPropertyStringOrNull(resourceBundle, key);
		if (property == null) {
			property = consValue;
		}
		return property;
	}	
}
