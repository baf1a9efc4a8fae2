// Stand-in for Google Maps v1's projection: a flat projection of the controller's centre and zoom onto the view.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
    private final MapView mView;

    Projection(MapView view) {
        mView = view;
    }

    public Point toPixels(GeoPoint point, Point out) {
        MapController c = mView.getController();
        double pixelsPerE6 = 256 * Math.pow(2, c.mZoom) / 360e6;
        if (out == null) {
            out = new Point();
        }
        out.x = mView.getWidth() / 2 + (int) ((point.getLongitudeE6() - c.mCenter.getLongitudeE6()) * pixelsPerE6);
        out.y = mView.getHeight() / 2 - (int) ((point.getLatitudeE6() - c.mCenter.getLatitudeE6()) * pixelsPerE6);
        return out;
    }
}
