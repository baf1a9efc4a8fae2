/*
 * Robolectric test of the curation list screen. CurationListFragment loads curations from the test
 * server into the list, newest first; each row shows a title, a date and a page-view count.
 * Tapping a row starts ExternalWebActivity at BASE_URL plus "curation/<id>". Calling onRefresh
 * reloads the same three rows rather than appending to them.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.activity.CurationListActivity;
import jp.dallevan.activity.ExternalWebActivity;
import jp.dallevan.constant.DallevanResourceConstant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CurationListFragmentTest extends AppTestBase {

    /**
     * Builds every row through the adapter and reads its curation_title text, in list order.
     */
    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.curation_title)).getText().toString());
        }
        return out;
    }

    @Test
    public void curationsListNewestFirstOpenTheirPagesAndRefreshInPlace() throws Exception {
        signIn("taro", "Taro");
        Activity screen = Robolectric.buildActivity(CurationListActivity.class,
                CurationListActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.common_list);
        final CurationListFragment f = (CurationListFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.container);
        Callable<Boolean> loaded = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After a refresh the old rows are still counted, so the check also waits until
                // the fragment reports no load in progress.
                return list.getAdapter().getCount() > 0 && !f.isTransactionStarted();
            }
        };
        waitFor(loaded);
        List<String> seed = Arrays.asList("朝を楽しむ日記", "週末のカフェ巡り", "小さな旅の記録");
        assertEquals(seed, titles(list));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2015/06/03", ((TextView) first.findViewById(R.id.curation_date)).getText().toString());
        assertEquals("1200 PV", ((TextView) first.findViewById(R.id.curation_pv)).getText().toString());

        first.findViewById(R.id.curation_container).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExternalWebActivity.class.getName(), open.getComponent().getClassName());
        // The newest curation, shown first, has id 3.
        assertEquals(DallevanResourceConstant.BASE_URL + "curation/3", open.getStringExtra("target_url"));

        f.onRefresh();
        waitFor(loaded);
        // The same three titles after the reload show that refreshing replaces the rows rather
        // than adding to them.
        assertEquals(seed, titles(list));
    }
}
