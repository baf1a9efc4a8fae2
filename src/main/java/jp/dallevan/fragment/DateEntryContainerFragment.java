/*
 * Hosts a day-by-day ViewPager of DateEntryFragment pages for one user, starting on the date tag
 * passed in the arguments. Each page position maps to a calendar day offset from that starting
 * date. Selecting a page updates the title, the current date tag, the post-entry button and
 * tracking. Child pages report how many entries their date has through notifyDataCount, and this
 * fragment keeps those counts in a per-tag map. The next and previous buttons move the pager one
 * page and mark the change as button-driven, so it is not tracked as a flick.
 */
package jp.dallevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.dallevan.R;
import jp.dallevan.activity.PostEntryActivity;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.utils.DateUtil;

public class DateEntryContainerFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener,
        DateEntryFragment.OnGetEntryListener {

    /**
     * These are the Bundle keys read back in onCreate; DateEntryFragment uses the same literal
     * keys for its own arguments.
     */
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_DATE_TAG = "date_tag";

    @InjectView(R.id.calendar_date) TextView mCalendarDate;
    @InjectView(R.id.btn_entry) ImageButton mEntryButton;
    @InjectView(R.id.entry_container) ViewPager mContainer;

    private String mUserIdSynonym;
    /**
     * This is the date tag of the page now shown. It starts equal to mInitDateTag and changes on
     * each page selection.
     */
    private String mViewDateTag;
    /**
     * This is the fixed starting tag. Page positions are offsets from it, so it must not change
     * while the adapter is in use.
     */
    private String mInitDateTag;
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mDateTagFormat;
    private DateEntryPagerAdapter mPagerAdapter;
    /**
     * Holds entry counts reported by child pages, keyed by date tag. A tag absent from the map
     * means its count is not known yet.
     */
    private Map<String, Integer> mEntryCntMap;
    /**
     * nextDay and prevDay set this just before moving the pager, so onPageSelected can skip the
     * flick event for button moves.
     */
    private boolean mButtonClicked;
    /**
     * Calendar for mInitDateTag, used here only for the first title.
     */
    private Calendar mTargetDate;

    public static DateEntryContainerFragment newInstance(String userIdSynonym, String dateTag) {
        DateEntryContainerFragment fragment = new DateEntryContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_USER_ID, userIdSynonym);
        bundle.putString(ARG_DATE_TAG, dateTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserIdSynonym = getArguments().getString(ARG_USER_ID);
        mViewDateTag = getArguments().getString(ARG_DATE_TAG);
        mInitDateTag = mViewDateTag;
        mDateFormat = new SimpleDateFormat(getString(R.string.format_date_ymd));
        mDateTagFormat = new SimpleDateFormat(getString(R.string.format_date_tag));
        // Must come after mDateTagFormat is created, because dateTagToCalendar reads it. An
        // unparseable tag throws IllegalArgumentException here.
        mTargetDate = dateTagToCalendar(mInitDateTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_date_entry, container, false);
        ButterKnife.inject(this, v);

        // init calendar title
        mCalendarDate.setText(calendarToTitleString(mTargetDate));

        // init viewpager
        mPagerAdapter = new DateEntryPagerAdapter(getChildFragmentManager());
        mContainer.setAdapter(mPagerAdapter);

        // Starts on the middle page, which getCalendarByPosition maps to mInitDateTag itself.
        mContainer.setCurrentItem(DateEntryPagerAdapter.INITIAL_POSITION);
        mContainer.setOnPageChangeListener(this);

        // init entry counter map
        mEntryCntMap = new HashMap<>();
        // Must run after the map is created, because a logged-in user's past date reaches the
        // containsKey check.
        setPostEntryButtonVisibility();
        return v;
    }

    /**
     * The checks run in order: another user's page, a future date, or a date reported with zero
     * entries hides the button, and an unreported date shows it. It is called again whenever the
     * viewed tag changes or a count for that tag arrives.
     */
    private void setPostEntryButtonVisibility() {
        // post entry button
        if (!LoginUserLogic.getInstance().isDallevanLoginUser(mUserIdSynonym)) {
            // when access other's page
            mEntryButton.setVisibility(View.GONE);
        } else if (DateUtil.isFuture(mViewDateTag)) {
            // when future
            mEntryButton.setVisibility(View.GONE);
        } else if (mEntryCntMap.containsKey(mViewDateTag) &&
                mEntryCntMap.get(mViewDateTag) == 0) {
            // when the date is known to have no entries
            mEntryButton.setVisibility(View.GONE);
        } else {
            mEntryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // The date comes from the position, so the title and tag follow the same offset rule that
        // the adapter uses to build pages.
        Calendar selectedCalendar = mPagerAdapter.getCalendarByPosition(position);
        mCalendarDate.setText(calendarToTitleString(selectedCalendar));
        mViewDateTag = calendarToDateTag(selectedCalendar);

        setPostEntryButtonVisibility();

        // Button moves set mButtonClicked first, so only swipes send the flick event. Clearing the
        // flag afterwards makes the next swipe count again.
        if (!mButtonClicked) {
            TrackingLogic.getInstance().send("flick", "calendar_detail");
        }
        mButtonClicked = false;

        // send page view tracking
        sendPageViewTracking();
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void notifyDataCount(String dateTag, int entryCount) {
        // Counts for any date are stored, even dates not on screen, so the button check can use
        // them when that date is selected later.
        mEntryCntMap.put(dateTag, entryCount);

        // Only a count for the date now shown can change the button, so the visibility check is
        // skipped for other dates.
        if (dateTag.equals(mViewDateTag)) {
            setPostEntryButtonVisibility();
        }
    }

    @OnClick(R.id.btn_entry)
    public void onEntryClicked() {
        Intent i = new Intent(getActivity(), PostEntryActivity.class);
        // Passes the tag currently viewed, not the initial one, as the post date.
        i.putExtra("POST_DATE", mViewDateTag);
        startActivity(i);
    }

    @OnClick(R.id.btn_next)
    public void nextDay() {
        mButtonClicked = true;
        // ViewPager clamps out-of-range positions, so pressing next on the last page or previous
        // on page 0 leaves the page unchanged.
        mContainer.setCurrentItem(mContainer.getCurrentItem() + 1);
    }

    @OnClick(R.id.btn_prev)
    public void prevDay() {
        mButtonClicked = true;
        mContainer.setCurrentItem(mContainer.getCurrentItem() - 1);
    }

    /**
     * Parses a tag with mDateTagFormat into a new Calendar on each call, so callers can add days
     * without touching shared state.
     */
    private Calendar dateTagToCalendar(String dateTag) {
        Calendar dateSynonymCalendar = Calendar.getInstance();
        try {
            dateSynonymCalendar.setTime(mDateTagFormat.parse(dateTag));
        } catch (ParseException e) {
            throw new IllegalArgumentException("parameter is not date tag string. [" + dateTag + "]");
        }
        return dateSynonymCalendar;
    }

    private String calendarToDateTag(Calendar target) {
        return mDateTagFormat.format(target.getTime());
    }

    private String calendarToTitleString(Calendar target) {
        return mDateFormat.format(target.getTime());
    }

    /**
     * Provides one page per day: position p shows the day p - INITIAL_POSITION days after
     * mInitDateTag.
     */
    class DateEntryPagerAdapter extends FragmentPagerAdapter {
        // one page per date, starting from the middle so both directions can be paged
        public static final int PAGER_ITEM_MAX = 5000;
        /**
         * This is 2500, so page 0 is 2500 days before the start date and the last page, 4999, is
         * 2499 days after it.
         */
        public static final int INITIAL_POSITION = PAGER_ITEM_MAX / 2;

        public DateEntryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a date tag built from its own position, and this fragment as its
            // count listener.
            DateEntryFragment f = DateEntryFragment.newInstance(mUserIdSynonym, calendarToDateTag(getCalendarByPosition(position)));
            f.setOnGetEntryListener(DateEntryContainerFragment.this);
            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the fragment manager already holds
            // without calling getItem, for example after recreation. The listener is attached here
            // too so those pages still report counts.
            Object item = super.instantiateItem(container, position);
            ((DateEntryFragment) item).setOnGetEntryListener(DateEntryContainerFragment.this);
            return item;
        }

        @Override
        public int getCount() {
            return PAGER_ITEM_MAX;
        }

        /**
         * Parses mInitDateTag anew on each call. For example, position 2501 adds one day and 2499
         * subtracts one, and Calendar.add rolls months and years over as needed.
         */
        public Calendar getCalendarByPosition(int position) {
            Calendar c = dateTagToCalendar(mInitDateTag);
            c.add(Calendar.DATE, position - INITIAL_POSITION);
            return c;
        }
    }

    @Override
    protected void sendPageViewTracking() {
        // onPageSelected sends this on every page change, including button moves.
        TrackingLogic.getInstance().sendPageView("display_calendar_detail");
    }
}
