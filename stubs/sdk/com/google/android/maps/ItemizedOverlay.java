// Stand-in for Google Maps v1's marker overlay: draws each item's marker at its projected point and finds tapped items.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable mMarker;
    private List<Item> mItems = new ArrayList<Item>();
    private Item mFocus;

    public ItemizedOverlay(Drawable defaultMarker) {
        mMarker = defaultMarker;
    }

    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        marker.setBounds(-w / 2, -marker.getIntrinsicHeight(), w - w / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        List<Item> items = new ArrayList<Item>();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
        mItems = items;
    }

    public Item getFocus() {
        return mFocus;
    }

    public void setFocus(Item item) {
        mFocus = item;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow pass draws nothing here, where Maps v1 draws each marker's shadow.
        if (shadow) {
            return;
        }
        for (Item item : mItems) {
            Point p = mapView.getProjection().toPixels(item.getPoint(), null);
            canvas.save();
            canvas.translate(p.x, p.y);
            mMarker.draw(canvas);
            canvas.restore();
        }
    }

    protected boolean onTap(int index) {
        return false;
    }

    protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
        return marker.getBounds().contains(hitX, hitY);
    }

    @Override
    boolean onTap(int x, int y, MapView mapView) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Point p = mapView.getProjection().toPixels(mItems.get(i).getPoint(), null);
            if (hitTest(mItems.get(i), mMarker, x - p.x, y - p.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
