// Stand-in for Play services' LocationClient over Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class LocationClient {
    /**
     * Every request polls at this fixed five-second interval, whereas Play services takes the
     * interval from the LocationRequest.
     */
    private static final long INTERVAL_MS = 5000;

    private final Context mContext;
    private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
    private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private LocationManager mManager;
    private android.location.LocationListener mUpdates;
    private boolean mConnecting;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        mContext = context;
        mCallbacks = callbacks;
        mFailedListener = failedListener;
    }

    /** Answers on the main thread: onConnected, or onConnectionFailed when the device has no location service. */
    public void connect() {
        mConnecting = true;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
                if (status == ConnectionResult.SUCCESS) {
                    mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                    mCallbacks.onConnected(null);
                } else {
                    mFailedListener.onConnectionFailed(new ConnectionResult(status));
                }
            }
        });
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public void disconnect() {
        mConnecting = false;
        if (mManager != null && mUpdates != null) {
            mManager.removeUpdates(mUpdates);
        }
        mUpdates = null;
        mManager = null;
    }

    /**
     * Delivers the newest last known location of the enabled providers at once (null when none is enabled),
     * then every update those providers report, until disconnect.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        if (mUpdates != null) {
            mManager.removeUpdates(mUpdates);
        }
        mUpdates = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        String[] providers = request.mPriority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[] {LocationManager.NETWORK_PROVIDER};
        Location best = null;
        boolean enabled = false;
        for (String provider : providers) {
            // Called before onConnected has run, mManager is still null here and this stub fails
            // with a NullPointerException, where Play services throws IllegalStateException for a
            // client that is not connected.
            if (mManager.getAllProviders().contains(provider) && mManager.isProviderEnabled(provider)) {
                enabled = true;
                mManager.requestLocationUpdates(provider, INTERVAL_MS, 0, mUpdates, Looper.getMainLooper());
                Location last = mManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        }
        if (best != null || !enabled) {
            listener.onLocationChanged(best);
        }
    }
}
