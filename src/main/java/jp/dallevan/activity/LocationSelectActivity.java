/*
 * Lets the user pick a location on a screen that has a map above a list, and returns it to the
 * caller as a GeolocationDto under POST_LOCATION_DTO. A LocationClient connects in onStart and
 * streams fixes. Each fix recenters the map and redraws the markers, and the first fix fetches
 * page 1 of nearby places. Results build up in mLocationList, which feeds both the list and the
 * map overlay. Scrolling to a page boundary loads the next page, and Enter in the search box
 * resets paging and searches by keyword around the current coordinates. Dialogs and
 * onActivityResult reconnect the client when location settings or Play services get in the way.
 */
package jp.dallevan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.adapter.LocationListAdapter;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.GeolocationDto;
import jp.dallevan.api.response.GeolocationFieldsDto;
import jp.dallevan.logic.GeolocationLogic;
import jp.dallevan.map.BalloonItemizedOverlay;
import jp.dallevan.utils.NetworkUtil;
import jp.dallevan.utils.TrackingLogUtil;

import retrofit.RetrofitError;

import timber.log.Timber;

/**
 * MEMO:背景にマップを置いたリスト画面の位置情報選択画面.
 */
public class LocationSelectActivity extends MapActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {
    private static final String TAG = LocationSelectActivity.class.getSimpleName();

    /**
     * Dialog ids reuse the values 1 and 2 of the request codes below, but they live in separate
     * spaces: showDialog/onCreateDialog for dialogs and onActivityResult for request codes.
     */
    private static final int DIALOG_ID_LOCATION_SETTING = 1;
    private static final int DIALOG_ID_RECONNECT_LOCATION_CLIENT = 2;

    /**
     * Extra key for the chosen GeolocationDto in the result intent, set both by a list tap and by
     * the current-location header.
     */
    public static final String POST_LOCATION_DTO = "POST_LOCATION_DTO";

    public static final String POST_LOCATION_LAT = "POST_LOCATION_LAT";
    public static final String POST_LOCATION_LON = "POST_LOCATION_LON";
    public static final String POST_LOCATION_NAME = "POST_LOCATION_NAME";

    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 1;
    private static final int LOCATION_SOURCE_SETTINGS_REQUEST = 2;

    /**
     * Holds every page loaded for the current query. The adapter is built on this list, and each
     * change is made in place and followed by notifyDataSetChanged.
     */
    private ArrayList<GeolocationDto> mLocationList = new ArrayList<GeolocationDto>();
    /**
     * Page number for the next request; onScroll recomputes it as mLoadedItemCount / mLimit + 1.
     */
    private int mPageNo = 1;
    /**
     * List index of the last row that started a page load. onScroll only fires for an index above
     * it, and failed loads move it back one page.
     */
    private int mLoadedItemCount = 0;
    /**
     * Page size used by the paging arithmetic. It starts at 30 and is replaced by the size of the
     * first page when the server reports more pages.
     */
    private int mLimit = 30;

    private BalloonItemizedOverlay mItemizedOverlay;
    private Location mCurLocation;
    /**
     * Latitude and longitude both at 0 mean no fix has arrived yet; the search key handler and
     * makeUseOfNewLocation test for this.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * The server's next-page flag from the latest response; onScroll loads nothing while it is
     * false.
     */
    private boolean mNextFlag;
    /**
     * Query of the current search, reused for every later page of the same result set.
     */
    private String mSearchText;
    private LocationListAdapter mAdapter;
    private LocationClient mLocationClient;

    @InjectView(R.id.location_list_map)
    protected MapView mMapView;
    @InjectView(R.id.location_list_progress_bar)
    protected ProgressBar mProgressbar;
    @InjectView(R.id.location_list_listview)
    protected ListView mlistView;
    @InjectView(R.id.location_list_search_edit)
    protected EditText mSearchEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_select);
        // ButterKnifeのおまじない
        ButterKnife.inject(this);
        // レイアウト初期化
        initLayout();
        // 初期化処理
        init();

        // The activity is both the connection callback and the failure listener. The client must
        // exist before onStart connects it, and onStop disconnects it.
        mLocationClient = new LocationClient(this, this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingLogUtil.postDekaPageViewTracking(getApplicationContext(), getString(R.string.deca_tracking_page_post_entry_location_select));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLocationClient.connect();
    }

    @Override
    protected void onStop() {
        mLocationClient.disconnect();
        super.onStop();
    }

    // 現在地をロケーションとして設定し、投稿画面に返す
    @OnClick(R.id.sub_header_current_location)
    protected void onClickCurrentLocation() {
        // A tap before any fix does nothing. After a fix, the name is the coordinates joined by a
        // comma, for example "35.1, 139.2", and lat/lon hold the same values as strings.
        if (mCurLocation != null) {
            Intent intent = new Intent();
            GeolocationDto item = new GeolocationDto();
            item.setName(mLatitude + ", " + mLongitude);
            item.setLat(String.valueOf(mLatitude));
            item.setLon(String.valueOf(mLongitude));
            intent.putExtra(POST_LOCATION_DTO, item);
            setResult(RESULT_OK, intent);
            // アクティビティを終了
            finish();
        }
    }

    /**
     * レイアウト初期化.
     */
    private void initLayout() {
        mlistView.setOnItemClickListener(this);
        mMapView.setClickable(true);
        mlistView.setOnScrollListener(this);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        ViewGroup.LayoutParams params = mMapView.getLayoutParams();
        // Map height is half the screen height minus 160 pixels; for example, a 1920 px tall
        // display gives 960 - 160 = 800.
        params.height = (outMetrics.heightPixels / 2) - 160;
        mMapView.setLayoutParams(params);
        // Keeps the keyboard hidden when the screen opens, even though the search box is on it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * 初期化処理.
     */
    private void init() {
        // 地図の初期設定(地図の近接表示、拡大の設定)
        mMapView.setBuiltInZoomControls(false);
        MapController mapController = mMapView.getController();
        mapController.setZoom(19);

        // ピン画像でマーカー表示用のオーバーレイを生成
        Drawable marker = getResources().getDrawable(R.drawable.icon_geo);
        // The overlay is created once and reused. Its items are cleared and re-added on each fix
        // or search, and makeUseOfNewLocation attaches it to the map.
        mItemizedOverlay = new BalloonItemizedOverlay(marker, mMapView, 14);

        mSearchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter starts a search, so one press sends one request;
                // the matching key-up falls through and returns false.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    //緯度経度が0の場合はGPSから取得されていないので検索しない
                    if (mLatitude != 0 && mLongitude != 0) {
                        // Clearing the list and notifying at once keeps old rows off screen while
                        // the request runs; resetting the count and page makes the response page 1
                        // of a fresh set.
                        mLocationList.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        mLoadedItemCount = 0;
                        mPageNo = 1;
                        mSearchText = mSearchEdit.getText().toString().trim();
                        TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_post_entry_location_search));
                        // isSearch true makes the response clear the map markers and re-add the
                        // current point before the new places are drawn.
                        getGeolocation(mLatitude, mLongitude, mSearchText, mPageNo, true);
                    } else {
                        Toast.makeText(LocationSelectActivity.this, getString(R.string.location_keyword_find_no_lat_lon_errror_msg), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        // 追加のためのリストは選択できないようにする
        if (position == (listView.getCount() - 1)) {
            return;
        }
        // クリックしたリストから選択されたロケーションを設定し、投稿画面に返す
        Intent intent = new Intent();
        GeolocationDto item = (GeolocationDto) listView.getItemAtPosition(position);
        // Deleted or NG-flagged entries are ignored: the tap does nothing and the screen stays
        // open.
        if (!item.isDeleteFlag() && !item.isNgFlag()) {
            intent.putExtra(POST_LOCATION_DTO, item);
            setResult(RESULT_OK, intent);
            // アクティビティを終了
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 戻る、の場合
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 終了するのでresultをセットする
            setResult(RESULT_OK);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ロケーションを地図のオーバーレイに追加.
     *
     * @param fieldsBody ロケーション一覧
     */
    private void makeLocations(ArrayList<GeolocationDto> fieldsBody) {
        GeoPoint geoPoint;
        OverlayItem overlayItem;
        for (GeolocationDto loc : fieldsBody) {
            // String coordinates are parsed and scaled to the microdegree integers GeoPoint takes;
            // for example, "35.6" becomes 35600000.
            geoPoint = new GeoPoint((int) (Double.valueOf(loc.getLat()) * 1E6),
                    (int) (Double.valueOf(loc.getLon()) * 1E6));
            // The marker's snippet carries the location id as text.
            overlayItem = new OverlayItem(geoPoint, loc.getName(), String.valueOf(loc.getLocationId()));
            mItemizedOverlay.addItem(overlayItem);
        }
    }

    /**
     * 指定APIの呼び出し.
     *
     * @param lat      APIパラメータ lat
     * @param lon      APIパラメータ lon
     * @param query    APIパラメータ query
     * @param page     APIパラメータ page
     * @param isSearch 検索時はtrue
     */
    private void getGeolocation(double lat, double lon, final String query, int page, final boolean isSearch) {
        // 通信環境がOFFの場合、トースト出力し、何もしない
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // When offline, only a toast is shown: no request is sent and the progress bar stays
            // as it was.
            Toast.makeText(this, getString(R.string.location_network_error_msg), Toast.LENGTH_LONG).show();
        } else {
            // プログレス表示
            mProgressbar.setVisibility(View.VISIBLE);
            // The callback runs after the request completes; both branches return early once the
            // activity is finishing, so a late reply cannot touch views of a closing screen.
            GeolocationLogic.getInstance().getGeolocation(
                    lat, lon, query, page,
                    new RequestCallback.Listener<GeolocationFieldsDto>() {
                        @Override
                        public void onSuccess(GeolocationFieldsDto fieldsBody) {
                            if (isFinishing()) {
                                return;
                            }
                            mProgressbar.setVisibility(View.GONE);
                            if (fieldsBody == null) {
                                Timber.e("getGeolocation 200 error：no response data");
                                TrackingLogUtil.postApiErrorLog(TAG + ".getGeolocation", "200/-1:no response data");
                                Toast.makeText(LocationSelectActivity.this,
                                        getString(R.string.common_get_error_msg),
                                        Toast.LENGTH_LONG).show();
                                // Moving the count back one page lets the same scroll position
                                // start the load again. For example, with 60 loaded and a limit of
                                // 30 it drops to 30, so index 60 passes onScroll's ">
                                // mLoadedItemCount" test again.
                                mLoadedItemCount = mLoadedItemCount - mLimit;
                                return;
                            }
                            Timber.v("getGeolocation success");
                            mNextFlag = fieldsBody.getNextFlag();
                            if (fieldsBody.getLocationList() != null) {
                                // データ件数分リスト表示
                                mLocationList.addAll(fieldsBody.getLocationList());
                                // 検索時は現在値はキーワード関係なく位置情報を表示
                                if (isSearch) {
                                    mItemizedOverlay.clearItems();
                                    GeoPoint geoPoint =
                                            new GeoPoint((int) (mLatitude * 1E6), (int) (mLongitude * 1E6));
                                    OverlayItem overlayItem = new OverlayItem(geoPoint, getString(R.string.location_select_curennt_point), null);
                                    mItemizedOverlay.addItem(overlayItem);
                                }
                                makeLocations(fieldsBody.getLocationList());
                            }
                            // 次ページが存在する場合は、ページ指定可能なカウント数を設定
                            if (mNextFlag && mPageNo == 1) {
                                // The page size is learned from the first page when more follow.
                                // For example, 20 rows makes mLimit 20, so onScroll's modulo test
                                // matches index 20, 40 and so on.
                                mLimit = fieldsBody.getLocationList().size();
                            }
                            // For an empty result, the message depends on the query: no query
                            // gives the lat/lon message, and a keyword gives the keyword message.
                            if (mLocationList == null || mLocationList.size() == 0) {
                                if (TextUtils.isEmpty(query)) {
                                    Toast.makeText(LocationSelectActivity.this,
                                            R.string.location_lat_lon_find_error_msg,
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(LocationSelectActivity.this,
                                            R.string.location_keyword_find_error_msg,
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // 初回の場合
                                if (mAdapter == null) {
                                    // The footer is added before setAdapter, as older ListView
                                    // versions require, and only on the first non-empty result, so
                                    // it is added once.
                                    mlistView.addFooterView(makeFooterView());
                                    mAdapter = new LocationListAdapter(LocationSelectActivity.this,
                                            R.layout.list_item_location, mLocationList);
                                    mlistView.setAdapter(mAdapter);
                                } else if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure(RetrofitError error) {
                            if (isFinishing()) {
                                return;
                            }
                            Timber.e(error, "getGeolocation onFailure");
                            Toast.makeText(LocationSelectActivity.this,
                                    R.string.location_select_msg_err_get_location_name,
                                    Toast.LENGTH_LONG).show();
                            mProgressbar.setVisibility(View.GONE);
                            // Same one-page rollback as the empty-body case, so scrolling back to
                            // the boundary retries the page.
                            mLoadedItemCount = mLoadedItemCount - mLimit;
                        }
                    }
            );
        }
    }

    /**
     * フッタ生成.
     *
     * @return レイアウトVIEW
     */
    private View makeFooterView() {
        // フッターのレイアウトを生成
        LayoutInflater lifler = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the ListView supplies the layout params when it adds the
        // footer.
        LinearLayout footerView = (LinearLayout) lifler.inflate(R.layout.list_fotter_location, null);
        return footerView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With the footer, totalItemCount is the row count + 1, so lastItemIndex equals the number
        // of loaded rows. For example, 30 rows give index 30; 30 % 30 == 0 and 30 > 0, so page
        // 30/30 + 1 = 2 loads.
        int lastItemIndex = totalItemCount - 1;
        if (mNextFlag && lastItemIndex == (firstVisibleItem + (visibleItemCount - 1))
                && (lastItemIndex != firstVisibleItem)
                && (lastItemIndex % mLimit == 0)
                && (lastItemIndex > mLoadedItemCount)) {
            // The index is recorded before the request, so the many onScroll calls at the same
            // position do not start the same page again.
            mLoadedItemCount = lastItemIndex;
            mPageNo = (mLoadedItemCount / mLimit) + 1;
            TrackingLogUtil.postDekaFeedViewTracking(getApplicationContext(), getString(R.string.deca_tracking_page_post_entry_location_more));
            getGeolocation(mLatitude, mLongitude, mSearchText, mPageNo, false);
        }
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * 位置情報取得に必要なプロバイダ（GPS設定、Googleマップ位置情報取得API）が無効の場合のダイアログを生成.
     *
     * @param id ダイアログID
     * @return ダイアログ
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Both dialogs are non-cancelable, so the user must either act or leave the screen.
        switch (id) {
            case DIALOG_ID_LOCATION_SETTING:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.confirmation)
                        .setMessage(getString(R.string.location_select_setting_msg))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.setting),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // 設定画面の起動を行う
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // The settings screen's return reaches
                                            // onActivityResult with
                                            // LOCATION_SOURCE_SETTINGS_REQUEST, which reconnects
                                            // the client.
                                            startActivityForResult(intent, LOCATION_SOURCE_SETTINGS_REQUEST);
                                        } catch (ActivityNotFoundException e) {
                                            // 該当するアプリがなかった場合、何もしない
                                        }
                                        TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining to open settings closes the screen, because
                                        // without a fix there is nothing to list.
                                        finish();
                                        TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
                                    }
                                }
                        )
                        .create();
                break;
            case DIALOG_ID_RECONNECT_LOCATION_CLIENT:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.error)
                        .setMessage(R.string.location_failed_to_find_msg)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.retry),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Skips connect while a connection attempt is already
                                        // running, to avoid starting a second one.
                                        if (mLocationClient != null && !mLocationClient.isConnecting()) {
                                            mLocationClient.connect();
                                        }
                                        TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        TrackingLogUtil.postDekaTracking(getApplicationContext(), getString(R.string.deca_tracking_page_popup_selection));
                                        finish();
                                    }
                                })
                        .create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CONNECTION_FAILURE_RESOLUTION_REQUEST:
                // 位置情報取得ライブラリが接続失敗の場合の対処として表示されたダイアログの処理
                if (resultCode == RESULT_OK) {
                    if (mLocationClient != null && !mLocationClient.isConnecting()) {
                        mLocationClient.connect();
                    }
                }
                break;
            case LOCATION_SOURCE_SETTINGS_REQUEST:
                // 位置情報取得に必要なシステム設定を有効にするの処理
                if (mLocationClient != null && !mLocationClient.isConnecting()) {
                    mLocationClient.connect();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取得した現在地を設定.
     *
     * @param location 位置情報
     */
    private void makeUseOfNewLocation(Location location) {
        // Computed before the coordinates are overwritten. Only a fix arriving while both are
        // still 0 counts as first, so later fixes recenter and redraw but do not refetch.
        boolean firstFix = mLatitude == 0 && mLongitude == 0;
        //現在地を緯度経度で設定
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        // 地図の始点を設定
        MapController mapController = mMapView.getController();
        GeoPoint geoPoint = new GeoPoint((int) (mLatitude * 1E6), (int) (mLongitude * 1E6));
        mapController.animateTo(geoPoint);

        // 初期表示の時は現在値以外の位置情報を表示しない
        List<Overlay> mapOverlays = mMapView.getOverlays();
        // 地図に表示
        mItemizedOverlay.clearItems();
        OverlayItem overlayItem = new OverlayItem(geoPoint,
                getString(R.string.location_select_curennt_point), null);
        mItemizedOverlay.addItem(overlayItem);
        makeLocations(mLocationList);
        // The same overlay object is added to the map's overlay list only once.
        if (!mapOverlays.contains(mItemizedOverlay)) {
            mapOverlays.add(mItemizedOverlay);
        }
        // On the first fix, paging and the query are reset and page 1 of nearby places is fetched
        // with an empty query.
        if (firstFix) {
            // 検索位置情報は初期値に戻す
            mLoadedItemCount = 0;
            mPageNo = 1;
            mSearchText = "";
            // ロケーション取得処理を呼び出し
            getGeolocation(mLatitude, mLongitude, mSearchText, mPageNo, false);
        }
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        // Asks for continuous high-accuracy updates; each reconnect registers a new listener.
        LocationRequest request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationClient.requestLocationUpdates(request, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // A null location is treated as location sources being off, and the user is
                // offered the settings screen.
                if (location != null) {
                    mCurLocation = location;
                    makeUseOfNewLocation(mCurLocation);
                } else {
                    showDialog(DIALOG_ID_LOCATION_SETTING);
                }
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A resolvable failure hands control to Play services, whose outcome returns through
        // onActivityResult with CONNECTION_FAILURE_RESOLUTION_REQUEST; if the resolution cannot
        // start, the error is only logged.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this,
                        CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                Timber.e("startResolutionForResult %s", e.getMessage());
            }
        } else {
            // A failure that cannot be resolved offers retry or cancel, but not on a screen that
            // is already finishing.
            if (!isFinishing()) {
                showDialog(DIALOG_ID_RECONNECT_LOCATION_CLIENT);
            }
        }
    }

    @Override
    public void onDisconnected() {
        // A lost connection offers the same retry dialog unless the screen is already closing.
        if (!isFinishing()) {
            showDialog(DIALOG_ID_RECONNECT_LOCATION_CLIENT);
        }
    }

}
