/*
 * Robolectric tests of the calendar dialog and the date screen it opens. Entries posted through
 * EntryLogic appear as per-day counts in a month grid. Tapping a day opens DateEntryActivity,
 * whose day page lists the entries the viewer may see, and whose post button starts
 * PostEntryActivity for that date. The helpers build dates relative to now, wait for asynchronous
 * loads (Act, monthGrid, dayPage), and find the dialog by tag, searching child fragment managers
 * recursively. The tests cover the user's own page, another user's page with privacy filtering,
 * earlier months with their colours, and empty past days against future days.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.activity.DateEntryActivity;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.activity.PostEntryActivity;
import jp.dallevan.activity.SplashActivity;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.DateEntry;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.EntryFieldsDto;
import jp.dallevan.api.response.EntryPostFormDto;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.EntryLogic;

import retrofit.RetrofitError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class CalendarDialogFragmentTest extends AppTestBase {

    /**
     * Computed once when the class loads, in the yyyyMMdd form that day tags are compared against;
     * post appends "1200" as the time.
     */
    static final String TODAY = date(Calendar.DATE, 0, "yyyyMMdd");

    /** Now moved by this amount of the field (the 15th for months), in this pattern. */
    static String date(int field, int amount, String pattern) {
        Calendar c = Calendar.getInstance();
        // For month shifts the day is first set to the 15th, so the result is always a mid-month
        // day of the target month; for example, on the 31st of a month, -1 gives the 15th of the
        // month before.
        if (field == Calendar.MONTH) {
            c.set(Calendar.DAY_OF_MONTH, 15);
        }
        c.add(field, amount);
        // Locale.US keeps Western digits; characters such as 年 and 月 are not pattern letters, so
        // they are copied into the result as they stand.
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    /** Waits for a logic call's answer and gives its result (or throws its error). */
    static class Act<T> implements ApiLogic.Callbacks.OnActionListener<T> {
        T result;
        Exception error;
        /**
         * Either callback sets done, and await polls this flag; a second callback would overwrite
         * the first result.
         */
        boolean done;

        @Override
        public void onSuccess(T r) {
            result = r;
            done = true;
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
            done = true;
        }

        T await() throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
            // A failure is rethrown, so the test stops on the logic's own exception instead of
            // going on with a null result.
            if (error != null) {
                throw error;
            }
            return result;
        }
    }

    /** Posts as the signed-in user through the app's EntryLogic, as the post service does; gives the post id. */
    static long post(String text, String dateTag, int privacy) throws Exception {
        EntryPostFormDto dto = new EntryPostFormDto();
        dto.setEntryText(text);
        dto.setDateTag(dateTag + "1200");
        dto.setPrivacyType(privacy);
        // EntryLogic reports failures as RetrofitError through its own listener type; the
        // anonymous listener forwards both outcomes into Act.
        final Act<EntryFieldsDto> act = new Act<>();
        EntryLogic.getInstance().postEntry(dto, new RequestCallback.Listener<EntryFieldsDto>() {
            @Override
            public void onSuccess(EntryFieldsDto r) {
                act.onSuccess(r);
            }

            @Override
            public void onFailure(RetrofitError e) {
                act.onFailure(e);
            }
        });
        return act.await().getPostId();
    }

    /** Registers and signs in, with the app's login-user cache filled as the start does. */
    static long enter(String amebaId, String name) throws Exception {
        long id = signIn(amebaId, name);
        actAs(amebaId);
        return id;
    }

    /** The calendar dialog shown by the activity or one of its fragments. */
    static CalendarDialogFragment dialog(FragmentManager fm) {
        Fragment f = fm.findFragmentByTag("dialog_calendar");
        // The loop runs only until a match is found. It goes into the child manager of each
        // fragment still attached to a host (null entries and detached ones are skipped), so a
        // dialog shown from a nested fragment is found as well. The result is null when no manager
        // holds it.
        for (int i = 0; f == null && fm.getFragments() != null && i < fm.getFragments().size(); i++) {
            Fragment child = fm.getFragments().get(i);
            f = child == null || child.getHost() == null ? null : dialog(child.getChildFragmentManager());
        }
        return (CalendarDialogFragment) f;
    }

    static CalendarDialogFragment dialog(Activity a) {
        return dialog(((FragmentActivity) a).getSupportFragmentManager());
    }

    /** The loaded grid of the month so many months back (its second week lies in that month). */
    static GridView monthGrid(final CalendarDialogFragment dialog, int monthsAgo) throws Exception {
        // The target month as yyyyMM, compared with the start of each loaded grid's date tags.
        final String ym = date(Calendar.MONTH, -monthsAgo, "yyyyMM");
        final GridView[] grid = new GridView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup pager = (ViewGroup) dialog.getView().findViewById(R.id.calendar_contain);
                for (int i = 0; i < pager.getChildCount(); i++) {
                    GridView g = (GridView) pager.getChildAt(i).findViewById(R.id.calendar_grid);
                    // The pager keeps several month pages, so every page is checked. Cell 10 lies
                    // in the second week, which belongs to the shown month, so it identifies the
                    // page. If more than one page matches, the last one checked is kept.
                    if (g.getAdapter() != null && ((DateEntry) g.getAdapter().getItem(10)).getDateTag().startsWith(ym)) {
                        grid[0] = g;
                    }
                }
                return grid[0] != null;
            }
        });
        return grid[0];
    }

    static int position(GridView grid, String dateTag) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((DateEntry) grid.getAdapter().getItem(i)).getDateTag().equals(dateTag)) {
                return i;
            }
        }
        // Tags are compared with equals, so the date tag passed in must match a cell's tag
        // exactly; the error names the tag that was not found.
        throw new AssertionError(dateTag);
    }

    static DateEntry day(GridView grid, String dateTag) {
        return (DateEntry) grid.getAdapter().getItem(position(grid, dateTag));
    }

    static Activity openDay(Activity from, GridView grid, String dateTag) throws Exception {
        int p = position(grid, dateTag);
        // The cell view is built through the adapter because performItemClick needs one; the
        // position also serves as the id.
        grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
        return next(from);
    }

    /** The view of the day page the date screen shows, once its list has loaded. */
    static View dayPage(Activity dateScreen) throws Exception {
        Fragment container = ((FragmentActivity) dateScreen).getSupportFragmentManager().findFragmentById(R.id.container);
        // The pager's fragments are tagged "android:switcher:<pager id>:<position>", so the shown
        // day page is found from the pager's current item.
        final DateEntryFragment page = (DateEntryFragment) container.getChildFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.entry_container + ":" + ((ViewPager) dateScreen.findViewById(R.id.entry_container)).getCurrentItem());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page counts as loaded once it reports no transaction in progress.
                return !page.isTransactionStarted();
            }
        });
        return page.getView();
    }

    static String firstText(View dayPage) {
        return ((EntryAll) ((ListView) dayPage.findViewById(R.id.entry_list)).getAdapter().getItem(0)).getEntry().getEntryText();
    }

    static View postButton(Activity dateScreen) {
        // The post button is found as the second child of the pager's parent, by position rather
        // than by id.
        return ((ViewGroup) dateScreen.findViewById(R.id.entry_container).getParent()).getChildAt(1);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the main screen, its My Page tab, and the calendar button it shows there. */
    static Activity mainCalendar() throws Exception {
        // next is applied twice: the main screen is the second activity started after the splash.
        Activity main = next(next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(MainActivity.POSITION_MY_PAGE).performClick();
        // Idling the looper runs the posted fragment work, so the My Page views exist before child
        // 1 of the container, the calendar button, is clicked.
        ShadowLooper.idleMainLooper();
        ((ViewGroup) main.findViewById(R.id.main_container)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void calendarOfMyPageOpensTheDayWhosePostButtonPostsForIt() throws Exception {
        signIn("hanako", "Hanako");
        post("朝ごはん #日記", TODAY, 0);
        Activity main = mainCalendar();
        GridView grid = monthGrid(dialog(main), 0);
        assertEquals(1, day(grid, TODAY).getEntryCount());
        // A day that has an entry shows a photo view in its cell.
        assertNotNull(grid.getAdapter().getView(position(grid, TODAY), null, grid).findViewById(R.id.calendar_cell_photo));

        Activity date = openDay(main, grid, TODAY);
        assertEquals("朝ごはん #日記", firstText(dayPage(date)));
        assertEquals(View.VISIBLE, postButton(date).getVisibility());
        postButton(date).performClick();
        ShadowLooper.idleMainLooper();
        Intent post = shadowOf(date).getNextStartedActivity();
        assertEquals(PostEntryActivity.class.getName(), post.getComponent().getClassName());
        // The post screen gets the day's yyyyMMdd tag as its POST_DATE extra.
        assertEquals(TODAY, post.getStringExtra(PostEntryActivity.POST_DATE));
    }

    @Test
    public void calendarOfAnotherUsersPageShowsOnlyWhatTheViewerMaySee() throws Exception {
        long hanako = signIn("hanako", "Hanako");
        // Privacy 0 and privacy 2 posts on the same day: the other user sees only the privacy 0
        // one, as the count of 1 and the single list row below show.
        post("みんなへ", TODAY, 0);
        post("自分だけ", TODAY, 2);
        enter("taro", "Taro");
        Activity page = Robolectric.buildActivity(UserPageActivity.class,
                UserPageActivity.createIntent(RuntimeEnvironment.getApplication(), hanako)).setup().get();
        page.findViewById(R.id.btn_calendar).performClick();
        ShadowLooper.idleMainLooper();

        GridView grid = monthGrid(dialog(page), 0);
        assertEquals(1, day(grid, TODAY).getEntryCount());
        Activity date = openDay(page, grid, TODAY);
        View day = dayPage(date);
        assertEquals(1, ((ListView) day.findViewById(R.id.entry_list)).getAdapter().getCount());
        assertEquals("みんなへ", firstText(day));
        // The post button is hidden on a day page of another user's entries.
        assertEquals(View.GONE, postButton(date).getVisibility());
    }

    @Test
    public void earlierMonthsShowTheirEntriesWithPrivacyAndWeekdayColours() throws Exception {
        signIn("hanako", "Hanako");
        String lastMonth = date(Calendar.MONTH, -1, "yyyyMMdd");
        // Last month's 15th, posted with privacy 1.
        post("先月の日記", lastMonth, 1);
        Activity main = mainCalendar();
        CalendarDialogFragment dialog = dialog(main);
        dialog.getView().findViewById(R.id.btn_prev).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(date(Calendar.MONTH, -1, "yyyy年M月"), text(dialog.getView(), R.id.calendar_month));

        GridView grid = monthGrid(dialog, 1);
        View cell = grid.getAdapter().getView(position(grid, lastMonth), null, grid);
        // The calendar_cell_new view shows on the cell of the day holding the privacy 1 entry.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.calendar_cell_new).getVisibility());
        int last = grid.getAdapter().getCount() - 1;
        // The last cell is in the next month when the grid pads its final week; this decides which
        // colour to expect there.
        boolean nextMonth = !((DateEntry) grid.getAdapter().getItem(last)).getDateTag().startsWith(lastMonth.substring(0, 6));
        // Cells 7, 8 and 13 are the first, second and last of the second week, expected in the
        // Sunday, weekday and Saturday colours. The last cell is also a Saturday, but it uses the
        // sub colour when it lies in the next month.
        int[] cells = {7, 8, 13, last};
        int[] colours = {R.color.text_calendar_sunday, R.color.text_calendar_weekday, R.color.text_calendar_saturday,
                nextMonth ? R.color.text_sub : R.color.text_calendar_saturday};
        for (int i = 0; i < cells.length; i++) {
            TextView date = (TextView) grid.getAdapter().getView(cells[i], null, grid).findViewById(R.id.calendar_cell_date);
            assertEquals(main.getResources().getColor(colours[i]), date.getCurrentTextColor());
        }
    }

    @Test
    public void emptyPastDaysOfferPostingFromTheirPageAndFutureDaysNowhere() throws Exception {
        enter("hanako", "Hanako");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the signed-in user's date screen ("me") for yesterday.
        DateEntryActivity.start(host, "me", date(Calendar.DATE, -1, "yyyyMMdd"));
        Activity date = next(host);
        View page = dayPage(date);
        assertEquals(View.GONE, page.findViewById(R.id.entry_list).getVisibility());
        assertEquals(View.GONE, postButton(date).getVisibility());
        // Child 1 of the page is the empty view, with a post button of its own that shows for a
        // past day with no entries.
        View emptyPost = ((ViewGroup) page).getChildAt(1).findViewById(R.id.btn_entry);
        assertEquals(View.VISIBLE, emptyPost.getVisibility());
        emptyPost.performClick();
        Activity post = Robolectric.buildActivity(PostEntryActivity.class, shadowOf(date).getNextStartedActivity()).setup().get();
        // The post screen opened from the empty view shows yesterday's date in the "yyyy年M月d日"
        // form on its date button.
        assertEquals(date(Calendar.DATE, -1, "yyyy年M月d日"), text(post.getWindow().getDecorView(), R.id.post_entry_date_edit_btn));

        // Two clicks move the screen from yesterday to today, then to tomorrow, which the
        // "yyyy/MM/dd" header below confirms.
        for (int i = 0; i < 2; i++) {
            date.findViewById(R.id.btn_next).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(date(Calendar.DATE, 1, "yyyy/MM/dd"), text(date.getWindow().getDecorView(), R.id.calendar_date));
        page = dayPage(date);
        assertEquals(View.GONE, postButton(date).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) page).getChildAt(1).findViewById(R.id.btn_entry).getVisibility());
    }
}
