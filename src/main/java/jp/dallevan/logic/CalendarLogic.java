/*
 * Fetches a user's calendar for a month and the entries for a single day, as a shared singleton on
 * the common API base. Every overload first reduces its input to a java.util.Calendar, then
 * formats that into the strings the API takes: a yyyyMM year-month and, for entries, a two-digit
 * day. Results go to the listeners from ApiLogic.Callbacks. For day entries, an empty list and an
 * HTTP 404 both become onDataNotFound.
 */
package jp.dallevan.logic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.StatusCode;
import jp.dallevan.api.UserApi;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.DallevanApiResponse;

import retrofit.RetrofitError;

public class CalendarLogic extends ApiLogic {

    private static final CalendarLogic sService = new CalendarLogic();

    public static CalendarLogic getInstance() {
        return sService;
    }

    private CalendarLogic () {}

    /**
     * yyyyMM and dd are the forms the API receives; yyyyMMdd parses the string accepted by
     * getDateEntries.
     */
    private final SimpleDateFormat mMonthFormat4Api = new SimpleDateFormat("yyyyMM");
    private final SimpleDateFormat mMonthFormat4View = new SimpleDateFormat("yyyy/M");
    private final SimpleDateFormat mDateFormat4Api = new SimpleDateFormat("dd");
    private final SimpleDateFormat mDateTagFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * カレンダー情報を取得する
     *
     * @param listener GetCalendarリスナ
     */
    public void getCalendar(String userId, int year, int month, final Callbacks.OnGetCalendarListener listener) {
        // The day is pinned to 1 so today's day of month cannot push the date into the following
        // month. The month argument is 1-based while Calendar's is 0-based, so month 2 is stored
        // as 1.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.DAY_OF_MONTH, 1);
        calendar.set(java.util.Calendar.YEAR, year);
        calendar.set(java.util.Calendar.MONTH, month - 1);
        getCalendar(userId, calendar, listener);
    }

    /**
     * カレンダー情報を取得する
     *
     * @param listener GetCalendarリスナ
     */
    public void getCalendar(String userId, java.util.Calendar cal, final Callbacks.OnGetCalendarListener listener) {
        // The same year-month string is sent to the API and handed back to the listener along with
        // the response.
        final String ymParam = mMonthFormat4Api.format(cal.getTime());

        getRestAdapter().create(UserApi.class)
                .getCalendar(userId, ymParam, new RequestCallback<>(new RequestCallback.Listener<jp.dallevan.api.response.Calendar>() {
                    @Override
                    public void onSuccess(jp.dallevan.api.response.Calendar response) {
                        listener.onSuccess(response, ymParam);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));

    }

    /**
     * Expects a yyyyMMdd string. A ParseException is reported through onFailure, and no request is
     * made.
     */
    public void getDateEntries(String userId, String date, String sinceId, Callbacks.OnGetListListener<EntryAll> listener) {
        try {
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(mDateTagFormat.parse(date));
            getDateEntries(userId, cal, sinceId, listener);
        } catch (ParseException e) {
            listener.onFailure(e);
        }
    }

    /**
     * 指定した日付の記事一覧を取得する
     *
     * @param userId ユーザID
     * @param year 年
     * @param month 月（1-12）
     * @param dayOfMonth 日
     * @param sinceId SinceId
     * @param listener 取得用リスナ
     */
    public void getDateEntries(String userId, int year, int month, int dayOfMonth, String sinceId,
                               Callbacks.OnGetListListener<EntryAll> listener) {
        // Fields not set here keep the current time's values, but only the year, month and day
        // reach the API.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.YEAR, year);
        calendar.set(java.util.Calendar.MONTH, month - 1);
        calendar.set(java.util.Calendar.DAY_OF_MONTH, dayOfMonth);
        getDateEntries(userId, calendar, sinceId, listener);
    }

    /**
     * 指定した日付の記事一覧を取得する
     *
     * @param userId ユーザID
     * @param date 日付
     * @param sinceId SinceId
     * @param listener 取得用リスナ
     */
    public void getDateEntries(String userId, java.util.Calendar date, String sinceId,
            final Callbacks.OnGetListListener<EntryAll> listener) {
        // Year-month and day are sent as separate parameters; the argument after sinceId is passed
        // as null.
        final String ymParam = mMonthFormat4Api.format(date.getTime());
        final String dateParam = mDateFormat4Api.format(date.getTime());

        getRestAdapter().create(UserApi.class)
                .getDateEntries(userId, ymParam, dateParam, sinceId, null,
                        new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<EntryAll>>() {
                            @Override
                            public void onSuccess(DallevanApiResponse<EntryAll> response) {
                                List<EntryAll> data = response.getData();
                                // A null or empty data list is reported as not found rather than
                                // as a success with nothing in it. On success, the paging since id
                                // is passed on for fetching the next page.
                                if (data != null && !data.isEmpty()) {
                                    listener.onSuccess(data, response.getPaging().getSinceId());
                                } else {
                                    listener.onDataNotFound();
                                }
                            }

                            @Override
                            public void onFailure(RetrofitError error) {
                                // A 404 status maps to onDataNotFound. Any other error, or one
                                // with no HTTP response, goes to onFailure.
                                if (error.getResponse() != null) {
                                    StatusCode stCode = StatusCode.getStatusCodeFromCode(error.getResponse().getStatus());
                                    if (StatusCode.NOT_FOUND.equals(stCode)) {
                                        listener.onDataNotFound();
                                        return;
                                    }
                                }
                                listener.onFailure(error);
                            }
                        }));

    }

}
