/*
 * Tests the location picker for posts. here() sets a device fix, and open() builds the screen and
 * waits for the nearby places to fill its list. Tests pick a place by tapping its map marker or
 * the current-location header, and read the choice from the result intent. They also check that a
 * disabled GPS provider brings up a settings prompt, and that a new fix leaves the list without
 * duplicates.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import jp.dallevan.R;
import jp.dallevan.api.response.GeolocationDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class LocationSelectActivityTest extends PostTestBase {

    @Test
    public void aMarkerTappedTwiceOrTheCurrentPointIsChosenAndNoFixAsksForSettings() throws Exception {
        signIn("taro", "Taro");
        here(35.6812, 139.7671);
        Activity place = open();
        // The first list row is the nearest place; its marker is the one tapped on the map.
        GeolocationDto nearest = (GeolocationDto) ((ListView) place.findViewById(R.id.location_list_listview)).getItemAtPosition(0);
        MapView map = (MapView) place.findViewById(R.id.location_list_map);
        // GeoPoint takes microdegrees, so 35.6812 becomes 35681200. The projection turns that
        // point into view pixels for the tap.
        Point p = map.getProjection().toPixels(new GeoPoint((int) (Double.parseDouble(nearest.getLat()) * 1E6),
                (int) (Double.parseDouble(nearest.getLon()) * 1E6)), null);
        tap(map, p.x, p.y - 5);
        // One tap only focuses the marker and keeps the screen open. A second tap on the same spot
        // chooses the place and sets the result.
        assertFalse(place.isFinishing()); // the first tap focuses the marker
        tap(map, p.x, p.y - 5);
        GeolocationDto chosen = (GeolocationDto) shadowOf(place).getResultIntent().getSerializableExtra("POST_LOCATION_DTO");
        assertEquals(nearest.getName(), chosen.getName());
        assertEquals(nearest.getLocationId(), chosen.getLocationId());

        place = open();
        place.findViewById(R.id.sub_header_current_location).performClick();
        // Choosing the current location returns a place named after the fix's coordinates.
        assertEquals("35.6812, 139.7671", ((GeolocationDto) shadowOf(place).getResultIntent().getSerializableExtra("POST_LOCATION_DTO")).getName());

        // With GPS disabled, a newly built picker shows an alert asking to open the location
        // settings.
        shadowOf((LocationManager) place.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(LocationSelectActivity.class, new Intent(RuntimeEnvironment.getApplication(), LocationSelectActivity.class)).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals(place.getString(R.string.location_select_setting_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aNewFixKeepsTheListedPlacesOnce() throws Exception {
        signIn("taro", "Taro");
        here(35.6812, 139.7671);
        Activity place = open();
        final View progress = place.findViewById(R.id.location_list_progress_bar);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(35.6813);
        l.setLongitude(139.7672);
        l.setTime(System.currentTimeMillis());
        // A second fix close to the first arrives while the list is shown. Idling the main looper
        // delivers the location update to the activity.
        shadowOf((LocationManager) place.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        ShadowLooper.idleMainLooper();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The progress bar hides once the reload for the new fix has finished.
                return progress.getVisibility() == View.GONE;
            }
        });
        // The count stays at seven after the reload, so places already listed are not added a
        // second time.
        assertEquals(7, ((ListView) place.findViewById(R.id.location_list_listview)).getCount());
    }

    private static Activity open() throws Exception {
        Activity place = Robolectric.buildActivity(LocationSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationSelectActivity.class)).setup().get();
        // Six places plus the footer, so seven rows mean the first load has finished.
        waitCount((ListView) place.findViewById(R.id.location_list_listview), 7); // six places and the footer
        return place;
    }

    private static void tap(MapView map, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart in event time, make a tap on the map.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
