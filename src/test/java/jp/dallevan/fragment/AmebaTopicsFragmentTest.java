/*
 * Robolectric tests of the topics screen. It is reached from item 6 of the settings menu. Its
 * fragment loads topics from the test server, puts the first four into header frames and the rest
 * into list rows, and marks hot rows with a visible badge. Tapping a topic starts an activity
 * whose "target_url" extra ends with the topic's path. A second test closes the screen before the
 * answer arrives, to check that nothing crashes.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.activity.AmebaTopicsActivity;
import jp.dallevan.activity.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AmebaTopicsFragmentTest extends AppTestBase {

    /**
     * Returns the text of the TextView with this id under the view; a missing id fails with a
     * NullPointerException.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void topicsShowFourOnTopTheRestAsRowsAndOpenTheirPages() throws Exception {
        signIn("taro", "Taro");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView menu = (ListView) settings.findViewById(R.id.common_list);
        // performItemClick needs a row view, so one is built through the adapter. Position and id
        // are both 6.
        menu.performItemClick(menu.getAdapter().getView(6, null, menu), 6, 6);
        final Activity topics = next(settings);
        assertEquals(AmebaTopicsActivity.class, topics.getClass());
        final ListView list = (ListView) topics.findViewById(R.id.common_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter's count includes the header views, so loading counts as done only
                // once the count passes the header count.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
            }
        });

        String[] top = {"梅雨入りの前に洗濯物を片付けよう", "週末に行きたい近場の公園", "簡単な朝ごはんのレシピ", "夏に向けた自転車の手入れ"};
        int[] frames = {R.id.topics_header_item_1, R.id.topics_header_item_2, R.id.topics_header_item_3, R.id.topics_header_item_4};
        for (int i = 0; i < 4; i++) {
            assertEquals(top[i], text(topics.findViewById(frames[i]), R.id.topic_title));
        }
        View first = ((ViewGroup) topics.findViewById(frames[0])).getChildAt(0);
        assertEquals("Amebaニュース", text(first, R.id.topic_provider));
        assertEquals("2時間前", text(first, R.id.topic_post_time));

        // Exactly two topic rows follow the header. Rows are read at positions 1 and 2, so one
        // header view comes before them.
        assertEquals(list.getHeaderViewsCount() + 2, list.getAdapter().getCount());
        View hot = list.getAdapter().getView(1, null, list), plain = list.getAdapter().getView(2, null, list);
        assertEquals("今週末の花火大会まとめ", text(hot, R.id.topic_title));
        assertEquals(View.VISIBLE, hot.findViewById(R.id.topic_hot).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.topic_hot).getVisibility());

        first.performClick();
        // The first header frame opens topic 1, and the plain row, tapped next, opens topic 6.
        assertTrue(shadowOf(topics).getNextStartedActivity().getStringExtra("target_url").endsWith("/topics/1"));
        list.performItemClick(plain, 2, 2);
        assertTrue(shadowOf(topics).getNextStartedActivity().getStringExtra("target_url").endsWith("/topics/6"));
    }

    @Test
    public void leavingBeforeTheTopicsArriveDoesNotCrash() throws Exception {
        signIn("taro", "Taro");
        closeBeforeItsAnswers(AmebaTopicsActivity.class);
    }
}
