/*
 * Loads localized format strings and date patterns from resources once and uses them to format
 * relative times, date ranges, counts, tags and IDs. init must run before getInstance, which
 * throws until then; calling init again replaces the shared instance. The relative-time methods
 * sort the elapsed milliseconds into four buckets: just now, minutes, hours and days.
 */
package jp.dallevan.model;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.dallevan.R;

import timber.log.Timber;

/**
 * 日時、数値を文字列に整形するクラス。
 */
public class StringFormatter {

    /**
     * Null until init is called.
     */
    private static StringFormatter sStringFormatter;

    public static final void init(Context context) {
        sStringFormatter = new StringFormatter(context);
    }

    public static final StringFormatter getInstance() {
        if (sStringFormatter == null) {
            throw new IllegalStateException("StringFormatter is not initialized.");
        }
        return sStringFormatter;
    }

    /**
     * フォロワー数文字列の設定を行う
     */
    public final String FORMAT_FOLLOWER_COUNT;

    /**
     * お知らせ 返信文字列
     */
    public final String FORMAT_REPLY_USER_NAME;

    /**
     * お知らせ コメント数文字列
     */
    public final String FORMAT_COMMENT_COUNT;

    /**
     * お知らせ 未読コメント数文字列
     */
    public final String FORMAT_COMMENT_COUNT_UNREAD;

    /**
     * 1時間未満(1-60)の日時は"〇分前"と表示する
     */
    public final String FORMAT_DATE_RELATIVE_IN_HOUR;

    /**
     * 1日未満(1-24)の日時は"〇時間前"と表示する
     */
    public final String FORMAT_DATE_RELATIVE_IN_DAY;

    /**
     * 24時間以上の日時は"〇日前"と表示する
     */
    public final String FORMAT_DATE_RELATIVE_OVER_DAY;

    /**
     * 開始日と終了日の期間文字列
     */
    public final String FORMAT_DATE_DISTANCE_START_END;

    /**
     * PV数文字列を整形
     */
    public final String FORMAT_PAGE_VIEW;

    /**
     * 1分未満(0)の時は"たった今"と表示する。
     */
    public final String DATE_RELATIVE_JUST_NOW;

    /**
     * 年月のフォーマッタ
     */
    private final SimpleDateFormat FORMATTER_DATE_YM;
    /**
     * SimpleDateFormat holds mutable state, so these shared formatters must be used by one thread
     * at a time.
     */
    private final SimpleDateFormat FORMATTER_DATE_YMD;
    private final SimpleDateFormat FORMATTER_DATE_YMDHMS;

    private StringFormatter(Context context) {
        FORMAT_FOLLOWER_COUNT = context.getString(R.string.format_follower_count);
        FORMAT_REPLY_USER_NAME = context.getString(R.string.format_reply_user_name);
        FORMAT_COMMENT_COUNT = context.getString(R.string.format_comment_count);
        FORMAT_COMMENT_COUNT_UNREAD = context.getString(R.string.format_comment_count_unread);
        FORMAT_DATE_RELATIVE_IN_HOUR = context.getString(R.string.format_date_relative_in_hour);
        FORMAT_DATE_RELATIVE_IN_DAY = context.getString(R.string.format_date_relative_in_day);
        FORMAT_DATE_RELATIVE_OVER_DAY = context.getString(R.string.format_date_relative_over_day);
        FORMAT_DATE_DISTANCE_START_END = context.getString(R.string.format_date_distance_start_end);
        FORMAT_PAGE_VIEW = context.getString(R.string.format_page_view);
        DATE_RELATIVE_JUST_NOW = context.getString(R.string.date_relative_just_now);

        // The patterns come from string resources and use the default locale.
        FORMATTER_DATE_YM = new SimpleDateFormat(context.getString(R.string.format_date_ym));
        FORMATTER_DATE_YMD = new SimpleDateFormat(context.getString(R.string.format_date_ymd));
        FORMATTER_DATE_YMDHMS = new SimpleDateFormat(context.getString(R.string.format_date_ymdhms));
    }

    /**
     * 日時の表示用文字列を設定する。経過時間に応じて以下の表示を行う。
     * 「たった今」「〇分前」「〇時間前」「〇日前」
     *
     * @param datetime 日時
     */
    public String getRelativeDateTime(long datetime) {
        final long nowTime = System.currentTimeMillis();
        // A timestamp in the future gives a negative difference, which falls into the just-now
        // case.
        long differenceTime = nowTime - datetime;

        if (differenceTime < 60000L) {
            return DATE_RELATIVE_JUST_NOW;
        } else if (differenceTime < 3600000L) {
            // Integer division truncates: 150000 ms shows as 2 minutes, and 3599999 ms as 59
            // minutes.
            return String.format(FORMAT_DATE_RELATIVE_IN_HOUR, differenceTime / 60000L);
        } else if (differenceTime < 86400000L) {
            return String.format(FORMAT_DATE_RELATIVE_IN_DAY, differenceTime / 3600000L);
        } else {
            // Whole days, truncated: 3 days and 23 hours shows as 3.
            return String.format(FORMAT_DATE_RELATIVE_OVER_DAY, differenceTime / 86400000L);
        }
    }

    /**
     * Uses the same buckets as getRelativeDateTime, except that a day or more shows the absolute
     * date instead of a day count. A parse failure is logged and gives "".
     */
    public String getRelativeDateTimeForOverDayFullDate(final String strDatetime) {
        String dateString;
        try {
            long datetime = FORMATTER_DATE_YMDHMS.parse(strDatetime).getTime();
            final long nowTime = System.currentTimeMillis();
            long differenceTime = nowTime - datetime;

            if (differenceTime < 60000L) {
                dateString = DATE_RELATIVE_JUST_NOW;
            } else if (differenceTime < 3600000L) {
                dateString = String.format(FORMAT_DATE_RELATIVE_IN_HOUR, differenceTime / 60000L);
            } else if (differenceTime < 86400000L) {
                dateString = String.format(FORMAT_DATE_RELATIVE_IN_DAY, differenceTime / 3600000L);
            } else {
                // DateFormat.format accepts a Number as epoch milliseconds, so the long can be
                // passed directly.
                dateString = FORMATTER_DATE_YMD.format(datetime);
            }
        } catch (ParseException e) {
            Timber.e("datetime: " + strDatetime);
            dateString = "";
        }
        return dateString;
    }

    /**
     * 日程の期間テキストを作成する。
     * 「startTime+endTime」
     *
     * @param startTime 開始日時
     * @param endTime   終了日時
     * @return 日程期間
     */
    public String getDistanceDateTime(String startTime, String endTime) {
        String dateString;
        try {
            Date start = FORMATTER_DATE_YMDHMS.parse(startTime);
            // 終了日時がなければ開始日時を使う。
            Date end = endTime == null ? start : FORMATTER_DATE_YMDHMS.parse(endTime);

            dateString = String.format(FORMAT_DATE_DISTANCE_START_END,
                    FORMATTER_DATE_YMD.format(start),
                    FORMATTER_DATE_YMD.format(end));
        } catch (ParseException e) {
            Timber.e("startTime: " + startTime);
            Timber.e("endTime: " + endTime);
            // If either string fails to parse, the result is "".
            dateString = "";
        }

        return dateString;
    }

    /**
     * 年月日を表示する。
     *
     * @param datetime 日時
     */
    public String getAbsoluteDateFull(long datetime) {
        return FORMATTER_DATE_YMD.format(new Date(datetime));
    }

    /**
     * 年月を表示する。
     *
     * @param datetime 日時
     */
    public String getAbsoluteDateYm(Calendar datetime) {
        return FORMATTER_DATE_YM.format(datetime.getTime());
    }

    /**
     * フォロワー数文字列の設定を行う
     *
     * @param followerCount フォロワー数
     */
    public String getFollowerCount(int followerCount) {
        return String.format(FORMAT_FOLLOWER_COUNT, followerCount);
    }

    /**
     * ハッシュタグ文字列を設定する
     */
    public String getTag(String tag) {
        // Adds "#" only when it is missing: "neko" becomes "#neko", and "#neko" is left as it is.
        if (!tag.startsWith("#")) {
            tag = "#" + tag;
        }
        return tag;
    }

    /**
     * 日付文字列の末尾から日にちのみを抜き出す。
     */
    public String sliceDay(String dateStr) {
        if (dateStr.length() < 2) {
            throw new IllegalArgumentException("Date string must have more than one characters.");
        }

        // Takes the last two characters and drops a leading zero: a string ending in "07" gives
        // "7", and one ending in "17" gives "17".
        String day = dateStr.substring(dateStr.length() - 2);
        if (day.startsWith("0")) {
            day = day.substring(1);
        }
        return day;
    }
    public String getEntryId(long postId, long postNo) {
        // Example: 12 and 3 give "12-3".
        return postId + "-" + postNo;
    }
}
