/*
 * Shows a month-by-month calendar for one user as a dialog, with a ViewPager where each page loads
 * that month's entries from CalendarLogic into a grid. The pager has 5000 pages and opens on page
 * 2500, which maps to the current month, so the user can page about 2500 months each way. Page
 * changes update the month title and send tracking, and mButtonClicked tells a button tap apart
 * from a flick. Tapping a day opens DateEntryActivity for that entry. showCalendarDialog removes
 * any dialog already shown under the same tag before showing a new one.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.DateEntryActivity;
import jp.dallevan.adapter.CalendarGridAdapter;
import jp.dallevan.api.response.DateEntry;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.CalendarLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.model.StringFormatter;

@SuppressWarnings("unused")
public class CalendarDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
    @InjectView(R.id.calendar_month)
    TextView mMonth;
    @InjectView(R.id.calendar_contain)
    ViewPager mPager;
    /**
     * Read from the arguments in onCreate; every page load and every day tap uses it.
     */
    private String mUserIdSynonym;
    private static final String ARG_USER_ID = "user_id";

    /**
     * Set by the next and previous buttons just before they change page; onPageSelected reads it
     * to skip the flick event and then clears it.
     */
    private boolean mButtonClicked;

    // ViewPagerAdapter内で再利用されるカレンダーレイアウト
    public class CalendarViewHolder {
        @InjectView(R.id.calendar_grid)
        GridView mCalendar;

        public CalendarViewHolder(View rootView) {
            ButterKnife.inject(this, rootView);
        }

        public void getCalendar(Calendar targetMonth) {
            // Empties a reused grid at once, so the last month's days are not shown while the
            // request runs.
            mCalendar.setAdapter(null);
            CalendarLogic.getInstance().getCalendar(mUserIdSynonym, targetMonth, new ApiLogic.Callbacks.OnGetCalendarListener() {
                @Override
                public void onSuccess(jp.dallevan.api.response.Calendar calendar, String targetYm) {
                    Activity activity = getActivity();
                    // The reply can come after the dialog has left its activity, or after
                    // destroyItem reset this holder and set mCalendar to null; either way the
                    // result is dropped.
                    if (activity == null || mCalendar == null) {
                        return;
                    }

                    List<DateEntry> calendarData = calendar.getData();
                    CalendarGridAdapter adapter = new CalendarGridAdapter<>(activity, calendarData, targetYm);

                    mCalendar.setAdapter(adapter);
                }

                @Override
                public void onFailure(Exception e) {
                }

                @Override
                public void onDataNotFound() {
                }
            });
        }
    }

    class CalendarPagerAdapter extends PagerAdapter {
        public static final int PAGER_ITEM_MAX = 5000;
        public static final int INITIAL_POSITION = 2500;

        /**
         * Pool of page views. destroyItem puts views back, and instantiateItem reuses them,
         * inflating a new one only when the pool is empty.
         */
        private LinkedList<View> recycled = new LinkedList<>();

        @Override
        public int getCount() {
            return PAGER_ITEM_MAX;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view.equals(o);
        }

        public Object instantiateItem(ViewGroup container, int position) {
            if (recycled.isEmpty()) {
                recycled.offer(LayoutInflater.from(getActivity()).inflate(R.layout.component_calendar, null, false));
            }

            View view = recycled.pop();
            // Each new holder is kept in the view's tag, so destroyItem can undo its binding
            // before the view is reused.
            CalendarViewHolder holder = new CalendarViewHolder(view);
            view.setTag(holder);
            holder.getCalendar(getCalendarByPosition(position));
            holder.mCalendar.setOnItemClickListener(CalendarDialogFragment.this);
            container.addView(view);
            return view;
        }

        public void destroyItem(ViewGroup container, int position, Object obj) {
            View view = (View) obj;
            container.removeView(view);
            // ViewHolder -> Viewでのバインド解除を行わないとバインドが残る
            ButterKnife.reset(view.getTag());
            recycled.offer(view);
        }

        /**
         * Months are counted from today. Example: position 2501 gives next month and 2499 gives
         * last month; Calendar trims the day when the target month is shorter.
         */
        public Calendar getCalendarByPosition(int position) {
            Calendar result = Calendar.getInstance();
            result.add(Calendar.MONTH, position - INITIAL_POSITION);

            return result;
        }
    }

    public static CalendarDialogFragment newInstance(String userIdSynonym) {
        CalendarDialogFragment fragment = new CalendarDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userIdSynonym);
        fragment.setArguments(args);
        return fragment;
    }

    private CalendarPagerAdapter mCalendarAdapter;

    public CalendarDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments that newInstance set.
        mUserIdSynonym = getArguments().getString(ARG_USER_ID);

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_calendar, container, false);
        ButterKnife.inject(this, view);
        mCalendarAdapter = new CalendarPagerAdapter();
        mPager.setAdapter(mCalendarAdapter);
        mPager.setCurrentItem(CalendarPagerAdapter.INITIAL_POSITION);  // adapterが要設定

        mPager.setOnPageChangeListener(this);
        mMonth.setText(StringFormatter.getInstance().getAbsoluteDateYm(mCalendarAdapter.getCalendarByPosition(CalendarPagerAdapter.INITIAL_POSITION)));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick(R.id.btn_next)
    public void showNextMonth() {
        mButtonClicked = true;
        // ViewPager keeps the index within 0 to 4999, so a tap at either end has no effect.
        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
    }

    @OnClick(R.id.btn_prev)
    public void showPrevMonth() {
        mButtonClicked = true;
        mPager.setCurrentItem(mPager.getCurrentItem() - 1);
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mMonth.setText(StringFormatter.getInstance().getAbsoluteDateYm(mCalendarAdapter.getCalendarByPosition(position)));
        if (!mButtonClicked) {
            TrackingLogic.getInstance().send("flick", "calendar");
        }

        mButtonClicked = false;

        // A page view is sent on every page change, whether it came from a tap or a flick.
        sendPageViewTracking();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 押したItemを渡す
        DateEntry targetDateEntry = (DateEntry) adapterView.getAdapter().getItem(position);
        DateEntryActivity.start(getActivity(), mUserIdSynonym, targetDateEntry.getDateTag());
    }

    private static final String TAG_DIALOG_CALENDAR = "dialog_calendar";

    public static void showCalendarDialog(FragmentManager fragmentManager, String userIdSynonym) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG_DIALOG_CALENDAR);
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets Back reverse it and close the dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        CalendarDialogFragment newFragment = CalendarDialogFragment.newInstance(userIdSynonym);
        newFragment.show(ft, TAG_DIALOG_CALENDAR);
    }

    /**
     * カレンダー表示 or not
     */
    public static boolean isShowing(FragmentManager fragmentManager) {
        // True whenever a fragment with this tag is in the manager.
        Fragment prev = fragmentManager.findFragmentByTag(TAG_DIALOG_CALENDAR);
        return prev != null;
    }

    @Override
    protected void sendPageViewTracking() {
        TrackingLogic.getInstance().sendPageView("display_calendar");
    }
}
