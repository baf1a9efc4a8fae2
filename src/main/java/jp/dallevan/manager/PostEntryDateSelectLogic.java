package jp.dallevan.manager;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

import jp.dallevan.constant.PreferenceKeyConst;
import jp.dallevan.utils.DateUtil;
import jp.dallevan.utils.PreferenceUtil;

/**
 * 投稿日時の選択チェック. Results: 0 accepted, 1 before the minimum entry date, 2 in the future.
 */
public class PostEntryDateSelectLogic {

	/** Checks a picked date; monthOfYear is 0-based, as DatePicker gives it. */
	public static int checkDateChange(Context context, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		String date = String.format(Locale.US, "%04d%02d%02d", year, monthOfYear + 1, dayOfMonth);
		String minDate = getEntryMinDate(context);
		if (minDate.length() > 0 && date.compareTo(minDate) < 0) {
			return 1;
		}
		return date.compareTo(DateUtil.getToday("yyyyMMdd")) > 0 ? 2 : 0;
	}

	/** Checks a picked time of today: 2 when it is later than now. */
	public static int checkTimeChange(TimePicker view, int hourOfDay, int minute) {
		Calendar now = Calendar.getInstance();
		return hourOfDay * 60 + minute > now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) ? 2 : 0;
	}

	/** The earliest entry date (yyyyMMdd) the system info gave, or "" when none is stored. */
	public static String getEntryMinDate(Context context) {
		return PreferenceUtil.getUserPreference(context).getString(PreferenceKeyConst.MINIMUM_ENTRY_DATE, "");
	}
}
