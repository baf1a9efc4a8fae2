/*
 * Binds LocationSelectActivity's map, progress bar, list and search box from the layout into its
 * fields, and sends clicks on the current-location header to onClickCurrentLocation.
 * ButterKnife.inject calls inject, and reset sets the fields back to null.
 */
package jp.dallevan.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.maps.MapView;

import jp.dallevan.R;

public class LocationSelectActivity$$ViewInjector<T extends jp.dallevan.activity.LocationSelectActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout; the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.location_list_map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.location_list_map, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.location_list_progress_bar, "field 'mProgressbar'");
    target.mProgressbar = finder.castView(view, R.id.location_list_progress_bar, "field 'mProgressbar'");
    view = finder.findRequiredView(source, R.id.location_list_listview, "field 'mlistView'");
    target.mlistView = finder.castView(view, R.id.location_list_listview, "field 'mlistView'");
    view = finder.findRequiredView(source, R.id.location_list_search_edit, "field 'mSearchEdit'");
    target.mSearchEdit = finder.castView(view, R.id.location_list_search_edit, "field 'mSearchEdit'");
    view = finder.findRequiredView(source, R.id.sub_header_current_location, "method 'onClickCurrentLocation'");
    // The debouncing listener drops a click that arrives right after an earlier one, so a quick
    // double tap runs onClickCurrentLocation once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickCurrentLocation();
      }
    });
  }

  /**
   * Only the four fields are cleared; the click listener stays on the header view.
   */
  @Override public void reset(T target) {
    target.mMapView = null;
    target.mProgressbar = null;
    target.mlistView = null;
    target.mSearchEdit = null;
  }
}
