/*
 * Reads the Ameba maintenance window from user preferences to tell whether the current time falls
 * inside it and to build the matching notice, and compares dotted version strings part by part.
 * checkAmebaMentenace and getAmebaMentenaceMessage read and parse the same two preference keys in
 * the same way, so they agree on whether a window is active. SystemInfoDialogData holds a dialog
 * type, title and message fixed in its constructor.
 */
package jp.dallevan.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import java.util.Date;

import jp.dallevan.R;
import jp.dallevan.utils.DateUtil;
import jp.dallevan.utils.PreferenceUtil;

public class SystemInfoLogic {
	private static final String TAG = SystemInfoLogic.class.getSimpleName();

	public static final int REVIEW_STATUS_NONE = -1;
	public static final int REVIEW_STATUS_DONE = -10;
	public static final int REVIEW_STATUS_LATER_COUNT = 3;

	public static class SystemInfoDialogData {
		private int mDialogType;
		private String mTitle;
		private String mMessage;

		public SystemInfoDialogData(int type, String title, String msg) {
			mDialogType = type;
			mTitle = title;
			mMessage = msg;
		}

		public int getDialogType() {
			return mDialogType;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getMessage() {
			return mMessage;
		}
	}

	/**
	 * アメーバブログの現在メンテ時間かを返します。
	 *
	 * @param context
	 * @return boolean 現在、メンテ時間の場合、true
	 */
	public static boolean checkAmebaMentenace(Context context) {
		// Ameba メンテナンス期間か確認
		boolean isAmebaMaintenanceFlg = false;

		SharedPreferences pref = PreferenceUtil.getUserPreference(context);
		// 開始時刻、終了時刻
		String amebaMentenanceStartStr = pref.getString("AMEBA_MAINTENANCE_START_DATE", "");
		String amebaMentenanceEndStr = pref.getString("AMEBA_MAINTENANCE_END_DATE", "");

		Date today = new Date();
		Date maintenanceStartDate = DateUtil.getDateFromString(amebaMentenanceStartStr, "yyyyMMddHHmm");
		Date maintenanceEndDate = DateUtil.getDateFromString(amebaMentenanceEndStr, "yyyyMMddHHmm");

		// A window counts only when both strings parse. The test is strict, so the exact start
		// minute and the exact end minute both fall outside.
		if (maintenanceStartDate != null && maintenanceEndDate != null) {
			if (today.after(maintenanceStartDate) && today.before(maintenanceEndDate)) {
				isAmebaMaintenanceFlg = true;
			}
		}

		return isAmebaMaintenanceFlg;
	}

	/**
	 * アメーバブログの現在メンテ時間の場合、メッセージを取得します。
	 *
	 * @param context
	 * @return 取得したメンテ時間のメッセージ
	 */
	public static String getAmebaMentenaceMessage(Context context) {
		String amebaMaintenanceMsg = "";
		SharedPreferences pref = PreferenceUtil.getUserPreference(context);
		// 開始時刻、終了時刻
		String amebaMentenanceStartStr = pref.getString("AMEBA_MAINTENANCE_START_DATE", "");
		String amebaMentenanceEndStr = pref.getString("AMEBA_MAINTENANCE_END_DATE", "");

		Date today = new Date();
		Date maintenanceStartDate = DateUtil.getDateFromString(amebaMentenanceStartStr, "yyyyMMddHHmm");
		Date maintenanceEndDate = DateUtil.getDateFromString(amebaMentenanceEndStr, "yyyyMMddHHmm");

		// Uses the same window test as checkAmebaMentenace; outside the window, or when a date
		// fails to parse, the empty string is returned.
		if (maintenanceStartDate != null && maintenanceEndDate != null) {
			if (today.after(maintenanceStartDate) && today.before(maintenanceEndDate)) {
				// Both window ends are formatted as yyyy/MM/dd HH:mm and passed as the two format
				// arguments of the string resource.
				amebaMaintenanceMsg = context.getString(R.string.post_entry_ameba_maintenance_msg, DateFormat.format("yyyy/MM/dd HH:mm", maintenanceStartDate), DateFormat.format("yyyy/MM/dd HH:mm", maintenanceEndDate));
			}

		}
		return amebaMaintenanceMsg;
	}

	/**
	 * 現在のバージョンの方が古いか調べます
	 *
	 * @param curVesrionStr     int.int.intの形
	 * @param targetVersionStr  int.int.intの形
	 * @return isOlder    現在のバージョンの方が古ければTRUE
	 */
	private static boolean isOlderVersion(String curVesrionStr, String targetVersionStr) {
		boolean isOlder = false;
		int numDigit;
		// digitを補完
		numDigit = curVesrionStr.split("\\.").length;;
		switch (numDigit) {
		case 1:
			// 1桁の場合
			curVesrionStr = curVesrionStr + ".0.0";
			break;
		case 2:
			// 2桁の場合
			curVesrionStr = curVesrionStr + ".0";
			break;
		case 3:
			break;
		default:
			return isOlder;
		}

		// 比較対象バージョン
		numDigit = targetVersionStr.split("\\.").length;
		switch (numDigit) {
		case 1:
			// 1桁の場合
			targetVersionStr = targetVersionStr + ".0.0";
			break;
		case 2:
			// 2桁の場合
			targetVersionStr = targetVersionStr + ".0";
			break;
		case 3:
			break;
		default:
			return isOlder;
		}

		String[] versionStrArray;
		String[] targetVersionStrArray;

		int curVersionNo;
		int targetVersionNo;

		versionStrArray = curVesrionStr.split("\\.");
		targetVersionStrArray = targetVersionStr.split("\\.");

		// Parts are compared from the left; the first unequal part decides, and setting i to 3
		// ends the loop. For "2.1" against "2.1.3": 2 equals 2, 1 equals 1, then 0 is less than 3,
		// giving true. For "3.0" against "2.9" the loop stops at 3 > 2 with false, and equal
		// versions give false.
		for (int i = 0; i < 3; i++) {
			// バージョン番号
			curVersionNo = Integer.parseInt(versionStrArray[i]);
			targetVersionNo = Integer.parseInt(targetVersionStrArray[i]);

			switch (compareVersionStatus(curVersionNo, targetVersionNo)) {
			case 1:
				// 古いバージョン
				isOlder = true;
				i = 3;
				break;
			case 2:
				i = 3;
				break;
			default:
				break;
			}
		}

		return isOlder;
	}

	/**
	 *  version1とversion2を比較します
	 *
	 * @return iStatus 0:等価 1:version1が小さい 2:version1が大きい
	 */
	private static int compareVersionStatus(int version1, int version2) {
		// iStatus:0 初期化
		int iStatus = 0;

		// version1>version2の場合
		if (version1 > version2) {
			iStatus = 2;
		} else if (version1 < version2) {
			iStatus = 1;
		}
		return iStatus;
	}

}
