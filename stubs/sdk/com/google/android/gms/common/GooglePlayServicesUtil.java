// Stand-in for Play services' availability check: the services stand in over Android's LocationManager.
package com.google.android.gms.common;

import android.content.Context;
import android.location.LocationManager;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && !manager.getAllProviders().isEmpty()
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
