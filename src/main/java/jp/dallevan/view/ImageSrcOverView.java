/*
 * An ImageView that shows a translucent white wash while disabled and a grey overlay while
 * touched. It is its own touch listener, and onSizeChanged stores the size used to tell whether
 * the finger has left the view. The touch handler always returns false, so the normal click
 * handling still runs.
 */
package jp.dallevan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageSrcOverView extends ImageView implements View.OnTouchListener{

    public ImageSrcOverView(Context context) {
        super(context);
        this.setOnTouchListener(this);
    }

    public ImageSrcOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    public ImageSrcOverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnTouchListener(this);
    }

    private int mWidth;
    private int mHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The super call comes first so that isEnabled() already reports the new state when the
        // tint is chosen.
        super.setEnabled(enabled);
        if (isEnabled()) {
            clearColorFilter();
        } else {
            setColorFilter(Color.parseColor("#88ffffff"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // SRC_OVER draws the grey over the whole view area, while the Atop variant draws
                // it only where the image has pixels.
                setColorFilter(Color.parseColor("#44666666"), PorterDuff.Mode.SRC_OVER);

                // For a view 100 pixels high, a move to y = 120 gives 100 < 120, so the overlay is
                // removed while the finger stays outside.
                if (mWidth < (int) event.getX() || (int) event.getX() < 0 || mHeight < (int) event.getY() || (int) event.getY() < 0) {
                    //範囲外ならフィルタを解除
                    clearColorFilter();
                }
                break;
            default:
                clearColorFilter();
                break;
        }
        return false;
    }
}
