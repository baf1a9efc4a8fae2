/*
 * Edits a post's date and time through two buttons, one for the date and one for the time, plus a
 * third that sets the current moment. The value is held as a 12-character tag in yyyyMMddHHmm
 * form, for example "201503071405". The date button shows the tag as year, month and day with
 * localized unit labels, such as 2015, 3 and 7 each followed by its label. The time button shows
 * "14:05". A picker dialog is seeded by parsing the button text back into numbers. Each accepted
 * change rewrites the tag and passes it to a listener that is held statically.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

import jp.dallevan.R;
import jp.dallevan.manager.PostEntryDateSelectLogic;
import jp.dallevan.utils.DateUtil;
import jp.dallevan.utils.MessageUtil;

/**
 * The date, time and now buttons share this fragment as their click listener, and onClick tells
 * them apart by view id.
 */
public class PostEntryDateTimeEditFragment extends Fragment implements View.OnClickListener {

  public static final String TAG = PostEntryDateTimeEditFragment.class.getSimpleName();

  /**
   * The field is static, so every instance reports to the listener given by the most recent
   * newInstance call.
   */
  private static OnDateTimeSelectCompleteListener mOnDateTimeSelectCompleteListener;

  private Button mDateEditBtn;
  private Button mTimeEditBtn;
  private Button mNowSetBtn;

  private static final String KEY_DATE_TAG = "KEY_DATE_TAG";

  /**
   * dateStr must be at least 12 characters in yyyyMMddHHmm form, because onCreateView slices it by
   * fixed offsets.
   */
  public static PostEntryDateTimeEditFragment newInstance(String dateStr,
      OnDateTimeSelectCompleteListener onDateTimeSelectCompleteListener) {
    PostEntryDateTimeEditFragment f = new PostEntryDateTimeEditFragment();

    Bundle args = new Bundle();
    args.putString(KEY_DATE_TAG, dateStr);
    f.setArguments(args);

    mOnDateTimeSelectCompleteListener = onDateTimeSelectCompleteListener;

    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.item_post_entry_datetime_edit, container, false);

    mDateEditBtn = (Button)view.findViewById(R.id.post_entry_date_edit_btn);
    mTimeEditBtn = (Button)view.findViewById(R.id.post_entry_time_edit_btn);
    mNowSetBtn = (Button)view.findViewById(R.id.post_entry_now_time_btn);

    mDateEditBtn.setOnClickListener(this);
    mTimeEditBtn.setOnClickListener(this);
    mNowSetBtn.setOnClickListener(this);

    // The unit labels are read before the first setText because the date text is built from them
    // and later split on them.
    mYearStr = getString(R.string.year);
    mMonthStr = getString(R.string.month);
    mDayOfMonthStr = getString(R.string.dayOfMonth);

    mDateTag = getArguments().getString(KEY_DATE_TAG);
    // Month and day go through parseInt, which drops the leading zero, so "03" shows as 3 while
    // the year keeps its four digits.
    mDateEditBtn.setText(mDateTag.substring(0, 4) + mYearStr
                       + Integer.parseInt(mDateTag.substring(4, 6)) + mMonthStr
                       + Integer.parseInt(mDateTag.substring(6, 8)) + mDayOfMonthStr);
    // The time keeps the tag's zero-padded digits, so "1405" shows as "14:05".
    mTimeEditBtn.setText(mDateTag.substring(8, 10) + ":" + mDateTag.substring(10, 12));

    return view;
  }

  private String mYearStr;
  private String mMonthStr;
  private String mDayOfMonthStr;
  private String mDateTag;

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.post_entry_date_edit_btn: {
      String date = ((Button)view).getText().toString();
      // The year is the text before the year label, the month is the text before the month label,
      // and the day is what is left once the day label is removed. The month has 1 subtracted
      // because DatePickerDialog counts months from 0.
      int year = Integer.parseInt(date.split(mYearStr)[0]);
      int month = Integer.parseInt(date.split(mYearStr)[1].split(mMonthStr)[0]) - 1;
      int day = Integer.parseInt(date.split(mYearStr)[1].split(mMonthStr)[1].replace(mDayOfMonthStr, ""));

      DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
          Activity activity = getActivity();
          // Only result 0 changes anything. Results 1 and 2 show a message and leave both the
          // button and mDateTag unchanged.
          int result = PostEntryDateSelectLogic.checkDateChange(activity, view, year, monthOfYear, dayOfMonth);
          switch (result) {
          case 0: // 成功
            // monthOfYear is zero-based, so a March pick of 2 is shown as 3.
            mDateEditBtn.setText(String.valueOf(year) + mYearStr
                               + String.valueOf(monthOfYear + 1) + mMonthStr
                               + String.valueOf(dayOfMonth) + mDayOfMonthStr);

            // The month and day are zero-padded to two digits so the tag keeps its fixed offsets,
            // for example 3 becomes "03".
            String strMonthOfYear = String.valueOf(monthOfYear + 1);
            String strDayOfMonth = String.valueOf(dayOfMonth);
            if (strMonthOfYear.length() == 1) {
              strMonthOfYear = "0" + strMonthOfYear;
            }
            if (strDayOfMonth.length() == 1) {
              strDayOfMonth = "0" + strDayOfMonth;
            }
            // The new date replaces the first 8 characters, and the old hour and minute,
            // characters 8 to 11, are kept.
            mDateTag = year + strMonthOfYear + strDayOfMonth + mDateTag.substring(8, 12);
            mOnDateTimeSelectCompleteListener.onDateTimeSelectComplete(mDateTag);
            break;

          case 1: // 最少登録可能日付より前の日付
            // The minimum date comes back as yyyyMMdd and is reformatted as yyyy/M/d for the error
            // message.
            MessageUtil.notifyMessage(activity, getString(R.string.post_entry_select_min_date_error_msg,
                DateUtil.getStrDateFromDate(DateUtil.getDateFromString(PostEntryDateSelectLogic.getEntryMinDate(activity), "yyyyMMdd"), "yyyy/M/d")));
            break;

          case 2: // 最大登録可能日付より後ろの日付
            MessageUtil.notifyMessage(activity, R.string.post_entry_select_max_date_error_msg);
            break;
          }
        }
      }, year, month, day);
      datePickerDialog.show();
      break;
    }

    case R.id.post_entry_time_edit_btn: {
      String time = ((Button)view).getText().toString();
      // The hour and minute are split from the button's "HH:mm" text to seed the 24-hour picker.
      int hour = Integer.parseInt(time.split(":")[0]);
      int minute = Integer.parseInt(time.split(":")[1]);

      TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
          Activity activity = getActivity();

          // The date is parsed from the date button as it stands now, so a date changed since the
          // picker opened is the one checked.
          String date = mDateEditBtn.getText().toString();
          int year = Integer.parseInt(date.split(mYearStr)[0]);
          int month = Integer.parseInt(date.split(mYearStr)[1].split(mMonthStr)[0]) - 1;
          int day = Integer.parseInt(date.split(mYearStr)[1].split(mMonthStr)[1].replace(mDayOfMonthStr, ""));

          // 今日と同じ日にしていした場合は、選択された時間が現在時刻よりも未来でないことを確認する
          Calendar calendarToDay = Calendar.getInstance();
          // The time check runs only when the chosen date is today's. For any other date, every
          // time is accepted.
          if (year == calendarToDay.get(Calendar.YEAR)
              && month == calendarToDay.get(Calendar.MONTH)
              && day == calendarToDay.get(Calendar.DAY_OF_MONTH)) {
            int result = PostEntryDateSelectLogic.checkTimeChange(view, hourOfDay, minute);
            switch (result) {
            case 0: // 成功
              break;
            // Result 2 shows the message, and any other non-zero result returns without a message.
            // Either way the time is left unchanged.
            case 2: // 最大登録可能日付より後ろの日付
              MessageUtil.notifyMessage(activity, R.string.post_entry_select_max_date_error_msg);
              return;
            default:
              return;
            }
          }

          // The hour and minute are zero-padded so the tag stays 12 characters, for example 9:5
          // becomes "0905".
          String strHour = String.valueOf(hourOfDay);
          String strMinute = String.valueOf(minute);
          if (strHour.length() == 1) {
            strHour = "0" + strHour;
          }
          if (strMinute.length() == 1) {
            strMinute = "0" + strMinute;
          }
          mTimeEditBtn.setText(strHour + ":" + strMinute);
          // The new time replaces the last 4 characters, and the date part is kept.
          mDateTag = mDateTag.substring(0, 8) + strHour + strMinute;
          mOnDateTimeSelectCompleteListener.onDateTimeSelectComplete(mDateTag);
        }
      }, hour, minute, true);
      timePickerDialog.show();
      break;
    }

    case R.id.post_entry_now_time_btn: {
      // Sets the date, the time and the tag from the device clock in one step, with no range
      // check.
      Calendar calendar = Calendar.getInstance();
      String year = "" + calendar.get(Calendar.YEAR);
      String month = "" + (calendar.get(Calendar.MONTH) + 1);
      String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
      String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
      String minute = "" + calendar.get(Calendar.MINUTE);
      mDateEditBtn.setText(year + mYearStr + month + mMonthStr + day + mDayOfMonthStr);
      // The button text is set before padding, so 9:05 shows as "9:5", while the tag gets "0905".
      mTimeEditBtn.setText(hour + ":" + minute);
      if (month.length() == 1) {
        month = "0" + month;
      }
      if (day.length() == 1) {
        day = "0" + day;
      }
      if (hour.length() == 1) {
        hour = "0" + hour;
      }
      if (minute.length() == 1) {
        minute = "0" + minute;
      }
      mDateTag = year + month + day + hour + minute;
      mOnDateTimeSelectCompleteListener.onDateTimeSelectComplete(mDateTag);
      break;
    }
    }
  }

  /**
   * The listener receives the full 12-character tag after each accepted date, time or now change.
   */
  public interface OnDateTimeSelectCompleteListener {
    /** 日時が選択完了した際に呼ばれる */
    public void onDateTimeSelectComplete(String dateTag);
  }
}
