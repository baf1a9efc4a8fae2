/*
 * Three distinct int codes for the app modes, numbered 1 to 3.
 */
package jp.dallevan.constant;

public class AppModeConst {

	/** 検証 */
	public static final int MODE_DEV = 1;

	/** ステージング */
	public static final int MODE_STAGING = 2;

	/** 本番 */
	public static final int MODE_PRODUCT = 3;
}
