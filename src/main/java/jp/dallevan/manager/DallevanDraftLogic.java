/*
 * Reads draft rows through DallevanDraftDao cursors and copies each column into an
 * EntryPostFormDto wrapped in a LocalEntryPostFormDto. It can do this for the full list, for a
 * list that leaves out one draft id, or for a single draft. getDraftJsonString walks the filtered
 * cursor to build an escaped JSON string of drafts in a calendar display range and on one chosen
 * day. Every reading method closes its cursor in a finally block, so the cursor is released on a
 * normal return and on an exception alike. draftClean hands removal of unneeded rows to the DAO.
 */
package jp.dallevan.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.dallevan.api.response.EntryPostFormDto;
import jp.dallevan.db.DallevanDraftCursor;
import jp.dallevan.db.DallevanDraftDao;
import jp.dallevan.db.StampManager;
import jp.dallevan.db.dto.LocalEntryPostFormDto;
import jp.dallevan.utils.DateUtil;
import jp.dallevan.utils.PreferenceUtil;
import jp.dallevan.utils.StringUtil;

import net.arnx.jsonic.JSON;

/**
 * Turns rows from DallevanDraftDao into DTOs, and builds the draft JSON for the calendar and day
 * views.
 */
public class DallevanDraftLogic {
	private static final String TAG = DallevanDraftLogic.class.getSimpleName();

	/**
	 * Builds one LocalEntryPostFormDto per cursor row, in cursor order; a null or empty cursor
	 * yields an empty list, never null. Device-side values (draft id, save date, location name,
	 * local photo ids) go on the outer DTO, and post form values go on the inner one.
	 */
	public static ArrayList<LocalEntryPostFormDto> getDraftList(Context context) {
		DallevanDraftDao dao = new DallevanDraftDao(context);
		DallevanDraftCursor sdc = dao.selectDraftList();

		try {
			ArrayList<LocalEntryPostFormDto> resultList = new ArrayList<LocalEntryPostFormDto>();

			// moveToFirst returns false for an empty cursor, so the do-while body never runs on
			// zero rows.
			if (sdc != null && sdc.moveToFirst()) {
				do {
					// A fresh DTO pair is made per row; reusing one pair would leave every list
					// entry pointing at the last row's values.
					LocalEntryPostFormDto entryLocalData = new LocalEntryPostFormDto();
					EntryPostFormDto entryData = new EntryPostFormDto();

					// 共通
					entryLocalData.setDraftId(sdc.getLocalDraftId());
					entryLocalData.setDraftSaveDate(sdc.getLocalDraftSaveDate());
					entryLocalData.setLocationName(sdc.getLocalLocationName());
					entryLocalData.setThumbnailPhotoLocalId(sdc.getLocalThumbnailPhotoIds());
					entryLocalData.setPhotoLocalIds(sdc.getLocalPhotoIds());
					entryData.setDateTag(sdc.getDateTag());
					entryData.setEntryText(sdc.getEntryText());
					entryData.setPhotoIds(sdc.getPhotoIds());
					entryData.setThumbnailPhotoId(sdc.getThumbnailPhotoId());
					entryData.setLatLong(sdc.getLatLong());
					entryData.setLocationId(sdc.getLocationId());
					entryData.setFacebookPostFlag(sdc.getFacebookPostFlag());
					entryData.setTwitterPostFlag(sdc.getTwitterPostFlag());
					entryData.setAmebaPostFlag(sdc.getAmebaPostFlag());
					entryData.setPhotoLayoutTypeForDraft(sdc.getLocalPhotoLayout());

					// タイトル
					entryData.setTitle(sdc.getEntryTitle());

					// プライバシー設定
					entryData.setPrivacyType(sdc.getPrivacyType());

					entryLocalData.setEntryPostFormDto(entryData);

					resultList.add(entryLocalData);
				} while (sdc.moveToNext());
			}
			return resultList;
		} finally {
			if (sdc != null) {
				sdc.close();
			}
		}
	}

	/**
	 * Maps rows like getDraftList, but the DAO query is given targetDraftId to leave out, and the
	 * mixi post flag is also copied.
	 */
	public static ArrayList<LocalEntryPostFormDto> getDraftListExceptPosting(Context context, long targetDraftId) {
		DallevanDraftDao dao = new DallevanDraftDao(context);
		DallevanDraftCursor sdc = dao.selectDraftListExceptPosting(targetDraftId);

		try {
			ArrayList<LocalEntryPostFormDto> resultList = new ArrayList<LocalEntryPostFormDto>();

			if (sdc != null && sdc.moveToFirst()) {
				do {
					LocalEntryPostFormDto entryLocalData = new LocalEntryPostFormDto();
					EntryPostFormDto entryData = new EntryPostFormDto();

					// 共通
					entryLocalData.setDraftId(sdc.getLocalDraftId());
					entryLocalData.setDraftSaveDate(sdc.getLocalDraftSaveDate());
					entryLocalData.setLocationName(sdc.getLocalLocationName());
					entryLocalData.setThumbnailPhotoLocalId(sdc.getLocalThumbnailPhotoIds());
					entryLocalData.setPhotoLocalIds(sdc.getLocalPhotoIds());
					entryData.setDateTag(sdc.getDateTag());
					entryData.setEntryText(sdc.getEntryText());
					entryData.setPhotoIds(sdc.getPhotoIds());
					entryData.setThumbnailPhotoId(sdc.getThumbnailPhotoId());
					entryData.setLatLong(sdc.getLatLong());
					entryData.setLocationId(sdc.getLocationId());
					entryData.setFacebookPostFlag(sdc.getFacebookPostFlag());
					entryData.setTwitterPostFlag(sdc.getTwitterPostFlag());
					entryData.setMixiPostFlag(sdc.getMixiPostFlag());
					entryData.setAmebaPostFlag(sdc.getAmebaPostFlag());
					entryData.setPhotoLayoutTypeForDraft(sdc.getLocalPhotoLayout());

					// タイトル
					entryData.setTitle(sdc.getEntryTitle());

					// プライバシー設定
					entryData.setPrivacyType(sdc.getPrivacyType());

					entryLocalData.setEntryPostFormDto(entryData);

					resultList.add(entryLocalData);
				} while (sdc.moveToNext());
			}
			return resultList;
		} finally {
			if (sdc != null) {
				sdc.close();
			}
		}
	}

	/**
	 * Returns a DTO even when no row matches the id. In that case it is freshly constructed and
	 * setEntryPostFormDto is never called, so a non-null result does not prove the draft exists.
	 */
	public static LocalEntryPostFormDto getDraftData(Context context, long targetDraftId) {
		DallevanDraftDao dao = new DallevanDraftDao(context);
		DallevanDraftCursor sdc = dao.selectDraftData(targetDraftId);

		try {
			LocalEntryPostFormDto entryLocalData = new LocalEntryPostFormDto();
			EntryPostFormDto entryData = new EntryPostFormDto();

			if (sdc != null && sdc.moveToFirst()) {
				// 共通
				entryLocalData.setDraftId(sdc.getLocalDraftId());
				entryLocalData.setDraftSaveDate(sdc.getLocalDraftSaveDate());
				entryLocalData.setLocationName(sdc.getLocalLocationName());
				entryLocalData.setThumbnailPhotoLocalId(sdc.getLocalThumbnailPhotoIds());
				entryLocalData.setPhotoLocalIds(sdc.getLocalPhotoIds());
				// Boolean.parseBoolean gives true only for the text "true" in any letter case;
				// null or any other stored value gives false.
				entryLocalData.setLongHieghtPhoto(Boolean.parseBoolean(sdc.getLongHieghtPhotot()));
				entryData.setDateTag(sdc.getDateTag());
				entryData.setEntryText(sdc.getEntryText());
				entryData.setPhotoIds(sdc.getPhotoIds());
				entryData.setThumbnailPhotoId(sdc.getThumbnailPhotoId());
				entryData.setLatLong(sdc.getLatLong());
				entryData.setLocationId(sdc.getLocationId());
				entryData.setFacebookPostFlag(sdc.getFacebookPostFlag());
				entryData.setTwitterPostFlag(sdc.getTwitterPostFlag());
				entryData.setMixiPostFlag(sdc.getMixiPostFlag());
				entryData.setAmebaPostFlag(sdc.getAmebaPostFlag());
				entryData.setPhotoLayoutTypeForDraft(sdc.getLocalPhotoLayout());

				// タイトル
				entryData.setTitle(sdc.getEntryTitle());

				// プライバシー設定
				entryData.setPrivacyType(sdc.getPrivacyType());

				entryLocalData.setEntryPostFormDto(entryData);
			}
			return entryLocalData;
		} finally {
			if (sdc != null) {
				sdc.close();
			}
		}
	}

	/**
	 * 下書きの一覧をJSON形式で取得
	 *
	 * @param context
	 * @param showDateStr 表示日付(yyyyMMdd)
	 * @param isCalendar カレンダー指定の場合はTRUE
	 * @return 下書きの保存日時・日付タグのない下書きがある場合はnull
	 */
	public static String getDraftJsonString(Context context, String showDateStr, boolean isCalendar) {
		// 選択年月
		int targetYear = Integer.parseInt(showDateStr.substring(0, 4));
		// Characters 4 to 6 hold the month, so "20150302" yields year 2015 and month 3; shorter or
		// non-digit input throws from substring or parseInt.
		int targetMonth = Integer.parseInt(showDateStr.substring(4, 6));
		// 対象月の開始日区分
		int startStateDay = DateUtil.getStartDayOfTargetMonth(targetYear, targetMonth);
		// 対象月の終了日区分
		int endStateDay = DateUtil.getEndDayOfTargetMonth(targetYear, targetMonth);

		// 前月末日取得
		int beforeEndDate = DateUtil.getEndDateOfTargetMonth(targetYear, targetMonth - 1);
		// 対象月の前月度の開始日
		int beforeStartDate = 0;
		// When the month's start-day index is above 1, the range reaches back into the previous
		// month. For a previous month ending on the 28th with startStateDay 4, beforeStartDate is
		// 28 - (4 - 2) = 26. Otherwise it stays 0 and the range starts on day 1 of the target
		// month.
		if (startStateDay > 1) {
			beforeStartDate = beforeEndDate - (startStateDay - 2);
		}
		// 対象月の翌月度の終了日
		int nextStartDate = 7 - endStateDay;
		// 表示範囲の開始日(YYYYMMDD)
		int saveCalStartDate;
		if (beforeStartDate == 0) {
			saveCalStartDate = DateUtil.getTargetDateNo(targetYear, targetMonth, 1, 0);
		} else {
			saveCalStartDate = DateUtil.getTargetDateNo(targetYear, targetMonth, beforeStartDate, -1);
		}
		// 表示範囲の終了日(YYYYMMDD)
		int saveCalEndDate;
		// nextStartDate is 7 minus the end-day index, so an index of 5 gives 2 and the range ends
		// on day 2 with offset 1. An index of 7 gives 0, and the range stops on the target month's
		// last day.
		if (nextStartDate == 0) {
			saveCalEndDate = DateUtil.getTargetDateNo(targetYear, targetMonth, DateUtil.getEndDateOfTargetMonth(targetYear, targetMonth), 0);
		} else {
			saveCalEndDate = DateUtil.getTargetDateNo(targetYear, targetMonth, nextStartDate, 1);
		}

		SharedPreferences pref = PreferenceUtil.getUserPreference(context);
		// The id saved under POST_DRAFT_ID, or 0 when absent, is passed as the draft to leave out
		// of the query.
		long mEntryDraftId = pref.getLong("POST_DRAFT_ID", 0);

		String darftJsonStr = "";
		String resultJsonStr;
		DallevanDraftDao dao = new DallevanDraftDao(context);
		DallevanDraftCursor sdc = dao.selectDraftListExceptPosting(mEntryDraftId);

		Map<String, Object> darftJsonMap = new HashMap<>();
		ArrayList<String> selectDraftDayList = new ArrayList<>();
		ArrayList<Map<String, String>> draftDataList = new ArrayList<>();
		Map<String, String> displayData;

		StampManager stampManager = StampManager.getInstance();
		StampManager.Stamp firstStamp;

		try {
			if (sdc != null && sdc.moveToFirst()) {
				do {
					displayData = new HashMap();
					// A single draft with no save date or an empty date tag makes the whole method
					// return null, even if that draft lies outside the range; the finally block
					// still closes the cursor.
					if (sdc.getLocalDraftSaveDate() == null || TextUtils.isEmpty(sdc.getDateTag())) {
						return null;
					}
					// The first eight date-tag characters are compared as a yyyyMMdd integer,
					// which sorts like the calendar, e.g. 20150226 lies between 20150222 and
					// 20150404.
					int targetDraftDate = Integer.parseInt(sdc.getDateTag().substring(0, 8));
					if (targetDraftDate >= saveCalStartDate && targetDraftDate <= saveCalEndDate) {
						// カレンダー用のみ
						if (isCalendar) {
							// カレンダー表示する日を追加
							if (!selectDraftDayList.contains(targetDraftDate + "")) {
								selectDraftDayList.add(targetDraftDate + "");
							}
						}
						// Only drafts on exactly the shown day get a detail map; other in-range
						// days count only toward the calendar day list.
						if (Integer.parseInt(showDateStr) == targetDraftDate) {
							String entryText = stampManager.trimStampTag(sdc.getEntryText());
							firstStamp = stampManager.fetchFirstStamp(context, sdc.getEntryText());
							displayData.put("draftId", sdc.getLocalDraftId() + "");
							// The tag is read as yyyyMMddHHmm and reformatted, so "201503021405"
							// becomes "14:05" and a 09:05 tag becomes "9:05".
							displayData.put("displayTime", DateUtil.getStrDateFromDate(DateUtil.getDateFromString(sdc.getDateTag(), "yyyyMMddHHmm"), "H:mm"));
							displayData.put("entryTextShort", StringUtil.getSingleLineShortText(entryText, 30));
							if (!isCalendar) {
								// 今日用の場合
								displayData.put("entryText", entryText);
							}
							displayData.put("locationName", StringUtil.getSingleLineShortText(sdc.getLocalLocationName(), 13));
							displayData.put("thumbnailPhotoUrl", "");
							if (firstStamp != null) {
								// スタンプ
								displayData.put("stampId", String.valueOf(firstStamp.getStampId()));
							}
							draftDataList.add(displayData);
						}
					}
				} while (sdc.moveToNext());

				// 表示日
				if (draftDataList.size() > 0) {
					darftJsonMap.put("draftData", draftDataList);
				}

				// カレンダ-選択日
				if (isCalendar) {
					// In calendar mode draftDate is added even when the list is empty, so the map
					// is never empty then and JSON is produced whenever the cursor had rows.
					darftJsonMap.put("draftDate", selectDraftDayList);
				}
				// 表示データが存在する場合に処理を行う
				if (darftJsonMap.size() > 0) {
					darftJsonStr = JSON.encode(darftJsonMap);
				}
			}
			// Backslashes are doubled first so that the backslashes placed before quotes
			// afterwards are not doubled again, e.g. {"a":"b"} becomes {\"a\":\"b\"}. With an
			// empty cursor or an empty map the result stays an empty string.
			resultJsonStr = darftJsonStr.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
		} finally {
			if (sdc != null) {
				sdc.close();
			}
		}

		return resultJsonStr;
	}

	/**
	 * Delegates to the DAO's deleteNotNeededData, which decides which rows count as not needed.
	 */
	public static void draftClean(Context context) {
		DallevanDraftDao dao = new DallevanDraftDao(context);
		dao.deleteNotNeededData();
	}
}
