/*
 * An ImageView that puts a translucent grey tint over its image while touched and adds a fixed
 * drawable to every bitmap it is given. It is its own touch listener, and onTouch checks the touch
 * against the size stored in onSizeChanged. onTouch always returns false, so the view's normal
 * touch handling still runs.
 */
package jp.dallevan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import jp.dallevan.R;
import jp.dallevan.utils.BitmapUtil;

public class ImageSrcAtopView extends ImageView implements View.OnTouchListener{

    public ImageSrcAtopView(Context context) {
        super(context);
        this.setOnTouchListener(this);
    }

    public ImageSrcAtopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    public ImageSrcAtopView(Context context, AttributeSet attrs, int defStyle) {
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
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setColorFilter(Color.parseColor("#44666666"), PorterDuff.Mode.SRC_ATOP);

                // Outside the bounds only the background's filter is cleared. The image tint set
                // just above stays until an action other than down or move arrives.
                if (mWidth < (int) event.getX() || (int) event.getX() < 0 || mHeight < (int) event.getY() || (int) event.getY() < 0) {
                    if (this.getBackground() != null) {
                        //範囲外なら背景のフィルタを解除
                        this.getBackground().clearColorFilter();
                    }
                }
                break;
            default:
                clearColorFilter();
                break;
        }
        return false;
    }

    /**
     * Every bitmap set through this method is passed to BitmapUtil.compositionBitmap with the
     * tutorial_thumbnail_02 drawable and 11, and only the result is displayed. The drawable is
     * looked up again on each call.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        Drawable plusBitmap = getResources().getDrawable(R.drawable.tutorial_thumbnail_02);
        super.setImageBitmap(BitmapUtil.compositionBitmap(bm, plusBitmap, 11));
    }

}
