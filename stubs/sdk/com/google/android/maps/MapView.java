// Stand-in for Google Maps v1's MapView: keeps overlays, controller and projection, draws the overlays and no map.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class MapView extends FrameLayout {
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);
    private final Projection mProjection = new Projection(this);
    private float mDownX;
    private float mDownY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapController getController() {
        return mController;
    }

    public Projection getProjection() {
        return mProjection;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    /** No zoom controls are shown: there is no map to zoom. */
    public void setBuiltInZoomControls(boolean on) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay overlay : new LinkedHashSet<Overlay>(mOverlays)) {
            // Overlays get only the non-shadow pass here, whereas Maps v1 calls draw with shadow
            // true before false.
            overlay.draw(canvas, this, false, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (Overlay overlay : new LinkedHashSet<Overlay>(mOverlays)) {
            if (overlay.onTouchEvent(event, this)) {
                return true;
            }
        }
        // Drags and pinches neither pan nor zoom here, unlike Maps v1; a touch only yields taps
        // for the overlays.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            for (Overlay overlay : new LinkedHashSet<Overlay>(mOverlays)) {
                if (overlay.onTap((int) event.getX(), (int) event.getY(), this)) {
                    break;
                }
            }
        }
        invalidate();
        return isClickable() || super.onTouchEvent(event);
    }
}
