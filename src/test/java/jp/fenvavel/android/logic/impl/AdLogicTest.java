package jp.fenvavel.android.logic.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.R;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.host.AdServer;
import jp.dallevan.host.ApiServer;
import jp.fenvavel.android.FenvaVelFactory;
import jp.fenvavel.android.model.AdCompatible;
import jp.fenvavel.android.util.Urls;
import jp.fenvavel.databind.AdClick;
import jp.fenvavel.databind.AdContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdLogicTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adsLoadAtStartAndShowInTheFeedAndNotificationsWithImpressionAndClick() throws Exception {
        AdServer.ACTIONS.clear();
        signIn("maki", "Maki");
        ApiServer.addUser("fan", "Fan");
        for (int i = 1; i <= 4; i++) {
            long id = serverSend("maki", "POST", "entry", "entryText=day+" + i).getAsJsonObject().getAsJsonObject("result")
                    .get("postId").getAsLong();
            serverSend("fan", "POST", "1/entries/" + id + "-1/nices", "");
        }
        startAds("feed", "noti");
        Activity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app)).setup().get();
        ListView feed = (ListView) main.findViewById(R.id.entry_list);
        assertAdAfterThirdItem(feed, 2); // below the two headers
        feed.setSelection(5);
        ShadowLooper.idleMainLooper();
        waitForAction("type=imp&ad=1");
        feed.getChildAt(5 - feed.getFirstVisiblePosition()).findViewById(R.id.ad_content).performClick();
        waitForAction("type=click&ad=1");
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("type=link&ad=1"));

        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(MainActivity.POSITION_NOTIFICATION);
        ShadowLooper.idleMainLooper();
        assertAdAfterThirdItem((ListView) main.findViewById(R.id.common_list), 2); // below the header and the separator
    }

    @Test
    public void anotherUsersPageShowsAnAdAfterTheThirdEntry() throws Exception {
        signIn("ayako", "Ayako");
        long poster = ApiServer.addUser("poster", "Poster");
        for (int i = 1; i <= 4; i++) {
            serverSend("poster", "POST", "entry", "entryText=day+" + i);
        }
        startAds("user_page");
        Activity page = Robolectric.buildActivity(UserPageActivity.class, UserPageActivity.createIntent(app, poster)).setup().get();
        assertAdAfterThirdItem((ListView) page.findViewById(R.id.mypage_entry_list), 1);
    }

    @Test
    public void adsGoAtTheConfiguredPlacesAcrossPagesWhileTheStockLasts() throws Exception {
        startAds("user_page");
        jp.dallevan.logic.AdLogic userPage = jp.dallevan.logic.AdLogic.getInstance("user_page");
        List<AdCompatible> first = userPage.weaveAdToList(entries(10), 0);
        // places after the 3rd and 8th entry; after the first the stock (3) is below three: the 8th gets none, a refill is asked
        assertEquals(11, first.size());
        assertTrue(first.get(3).isAdvertisement());
        waitForStock("user_page");
        // a first page of 4 entries and an ad (5 rows): the next ad follows the 8th entry
        List<AdCompatible> second = userPage.weaveAdToList(entries(5), 5);
        assertEquals(6, second.size());
        assertTrue(second.get(4).isAdvertisement());
        List<AdCompatible> entryPage = entries(3);
        assertSame(entryPage, jp.dallevan.logic.AdLogic.getInstance("entry").weaveAdToList(entryPage, 0)); // interval 0
    }

    @Test
    public void withStartZeroTheAdFollowsTheIntervalthItemOnTheNextPage() throws Exception {
        startAds("user_page");
        FenvaVelFactory.get().mLocationMap.get("user_page").setShowStart((byte) 0); // ads after the 5th, 10th… entry
        // a first page of 4 entries (4 rows): the 5th entry opens the next page and the ad follows it
        List<AdCompatible> second = jp.dallevan.logic.AdLogic.getInstance("user_page").weaveAdToList(entries(5), 4);
        assertEquals(6, second.size());
        assertTrue(second.get(1).isAdvertisement());
    }

    @Test
    public void clickToItsOwnLinkAndAdWithoutImpressionSendNothing() throws Exception {
        AdContent same = new AdContent();
        String url = Urls.BASE_URL + "/v1/track?type=click&ad=98";
        same.setClick(new AdClick(url, url, url, "web"));
        jp.dallevan.logic.AdLogic.sendClick(same);
        jp.dallevan.logic.AdLogic.sendImpression(same);
        AdContent other = new AdContent();
        other.setClick(new AdClick(url + "&to=web", url, url.replace("98", "99"), "web"));
        jp.dallevan.logic.AdLogic.sendClick(other);
        waitForAction("type=click&ad=99");
        assertFalse(AdServer.ACTIONS.contains("type=click&ad=98"));
    }

    private static List<AdCompatible> entries(int count) {
        List<AdCompatible> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new EntryAll());
        }
        return list;
    }

    /** The start's ad set-up, run again to see its loading from the beginning; waits for the locations and these lists' ads. */
    private void startAds(String... locations) throws Exception {
        jp.dallevan.logic.AdLogic.init(app);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !FenvaVelFactory.get().mLocationMap.isEmpty();
            }
        });
        for (String location : locations) {
            waitForStock(location);
        }
    }

    /** Waits for the list's rows and checks that only the row after the third item below the headers is an ad. */
    private static void assertAdAfterThirdItem(final ListView list, final int headers) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= headers + 5;
            }
        });
        ListAdapter rows = list.getAdapter();
        for (int i = headers; i < rows.getCount(); i++) {
            assertEquals("row " + i, i == headers + 3, ((AdCompatible) rows.getItem(i)).isAdvertisement());
        }
    }

    private static void waitForStock(final String location) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FenvaVelFactory.get().mStockLogicMap.get("provider").has(location);
            }
        });
    }

    private static void waitForAction(final String query) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdServer.ACTIONS.contains(query);
            }
        });
    }
}
