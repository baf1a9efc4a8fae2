/*
 * An ImageButton that darkens itself with a translucent black tint while pressed and while
 * disabled. It is its own touch listener. onSizeChanged stores the size that onTouch uses to tell
 * whether the finger has left the button, and it also sets the tint to match the enabled state.
 * onTouch always returns false, so the normal press and click handling still runs.
 */
package jp.dallevan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class CustomImageButton extends ImageButton implements View.OnTouchListener {

    /**
     * Only this constructor applies the enabled-state tint at once. The other two leave that to
     * onSizeChanged, which runs on first layout.
     */
    public CustomImageButton(Context context) {
        super(context);
        this.setOnTouchListener(this);
        if (this.isEnabled()) {
            this.getBackground().clearColorFilter();
            this.clearColorFilter();
        } else {
            this.getBackground().setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_ATOP);
            this.setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnTouchListener(this);
    }

    /**
     * These stay 0 until the first layout, so before then any touch with a positive x or y counts
     * as outside the button.
     */
    private int mWidth;
    private int mHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;

        if (this.isEnabled()) {
            if (this.getBackground() != null) {
                this.getBackground().clearColorFilter();
            }
            this.clearColorFilter();
        } else {
            if (this.getBackground() != null) {
                this.getBackground().setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_ATOP);
            }
            this.setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the view's own press and click handling.
        if (this.getBackground() == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                this.getBackground().setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_ATOP);
                this.setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_ATOP);

                // For a 200-pixel-wide button, a move to x = 210 gives 200 < 210, so the tint just
                // set is cleared again. Casting to int truncates toward zero, so x = -0.5 becomes
                // 0 and still counts as inside.
                if (mWidth < (int) event.getX() || (int) event.getX() < 0 || mHeight < (int) event.getY() || (int) event.getY() < 0) {
                    //範囲外ならフィルタを解除
                    this.getBackground().clearColorFilter();
                    this.clearColorFilter();
                }
                break;
            // Every action other than down and move, such as up or cancel, removes the press tint.
            default:
                this.getBackground().clearColorFilter();
                this.clearColorFilter();
                break;
        }
        return false;
    }
}
