// Stand-in for Google Maps v1's controller: keeps the centre and zoom the view's projection uses.
package com.google.android.maps;

public class MapController {
    private final MapView mView;
    GeoPoint mCenter = new GeoPoint(0, 0);
    int mZoom = 1;

    MapController(MapView view) {
        mView = view;
    }

    public int setZoom(int zoom) {
        mZoom = zoom;
        mView.invalidate();
        return mZoom;
    }

    public void animateTo(GeoPoint point) {
        mCenter = point;
        mView.invalidate();
    }
}
