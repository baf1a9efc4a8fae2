// Stand-in for Google Maps v1's MapActivity (the map renderer is not rebuilt).
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
