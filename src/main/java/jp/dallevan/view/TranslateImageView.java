/*
 * Shows an image scaled to cover its view and lets the user drag it, clamping it so that no empty
 * strip shows. An arrow hint shows the direction the image can be dragged. setImageBitmap and
 * onSizeChanged rebuild one Matrix: they scale it to cover the view and clamp it with cutting,
 * then either restore a matrix from MatrixCache or centre the image. The cache key is built from
 * photoNum, layoutPattern and viewNo. Touch moves translate the same matrix, clamp it again and
 * store it back, so setPotion must be called before sizing or dragging for the key to identify the
 * slot. onDraw paints the arrow chosen during sizing.
 */
package jp.dallevan.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import jp.dallevan.R;
import jp.dallevan.utils.MatrixCache;

import timber.log.Timber;

public class TranslateImageView extends ImageView {
    private static final String TAG = TranslateImageView.class.getSimpleName();

    private Matrix mMatrix;
    private final float[] mMatrixValues  = new float[9];
    private int mIntrinsicWidth;
    private int mIntrinsicHeight;
    private int mPhotoNum;
    private int mLayoutPattern;
    private int mViewNo;
    private int mPrevMoveX;
    private int mPrevMoveY;
    private float mScale;
    private int mDispWidth;
    private int mDispHeight;
    private int mArrowType;
    private Bitmap mHorizontalArrowBitmap;
    private Bitmap mVerticalArrowBitmap;
    private int mArrowPadding;

    public TranslateImageView(Context context) {
        super(context);

        mMatrix = new Matrix();
        initialize();
    }

    public TranslateImageView(Context context, AttributeSet attr) {
        super(context, attr);

        mMatrix = new Matrix();
        initialize();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {

        super.setImageBitmap(bitmap);

        // Re-reads the new drawable's intrinsic size. If the view already has a size, sizing is
        // replayed so the new image is rescaled and then restored or centred.
        initialize();
        if (mDispWidth > 0 && mDispHeight > 0) {
            onSizeChanged(mDispWidth, mDispHeight, mDispWidth, mDispHeight);
        }
    }

    public void setPotion(int photoNum, int layoutPattern, int viewNo) {
        this.mPhotoNum = photoNum;
        this.mLayoutPattern = layoutPattern;
        this.mViewNo = viewNo;
    }

    public void setArrowType(int arrowType) {
        this.mArrowType = arrowType;
    }

    private void initialize() {
        setScaleType(ImageView.ScaleType.MATRIX);
        // Without a drawable nothing is read, and the arrow bitmaps are decoded later in onDraw.
        Drawable d = this.getDrawable();
        if (d != null) {
            mIntrinsicWidth = d.getIntrinsicWidth();
            mIntrinsicHeight = d.getIntrinsicHeight();
            Resources resources = getResources();
            this.mVerticalArrowBitmap = BitmapFactory.decodeResource(
                    resources, R.drawable.post01_vertical_arrow);
            this.mHorizontalArrowBitmap = BitmapFactory.decodeResource(
                    resources, R.drawable.post01_horizonal_arrow);
            mArrowPadding = resources.getDimensionPixelSize(R.dimen.default_title_indicator_top_padding);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mDispWidth = w;
        mDispHeight = h;

        // The reset is needed because zoomTo and setCenter post onto the existing matrix rather
        // than replacing it.
        mMatrix.reset();
        // The cover scale is the larger of the width and height ratios. For example, with a
        // 300x300 view and a 600x400 image, 0.5 gives a height of 200, short of 300, so the scale
        // becomes 0.75 (450x300). Arrow 2 is then chosen because only sideways dragging is
        // possible.
        mScale = (float) mDispWidth / mIntrinsicWidth;
        // This overwrites any value given through setArrowType.
        mArrowType = 0;
        // 1:縦矢印、2:横矢印
        if (mScale * mIntrinsicHeight < mDispHeight) {
            mScale = (float) mDispHeight / mIntrinsicHeight;
            mArrowType = 2;
        } else {
            mArrowType = 1;
        }
        zoomTo(mScale);
        cutting();

        // The key combines the three setPotion values; saveMatrix builds the same key.
        Map<String, Integer> pMap = new HashMap<String, Integer>();
        pMap.put("photoNum", mPhotoNum);
        pMap.put("layoutPattern", mLayoutPattern);
        pMap.put("viewNo", mViewNo);

        Timber.v("photoNum:" + mPhotoNum);
        Timber.v("layoutPattern:" + mLayoutPattern);
        Timber.v("viewNo:" + mViewNo);

        // A cached matrix replaces mMatrix as the one drawn and dragged. Without one the image is
        // centred; for example, an image 450 wide in a 300 view gets translate x -75.
        if (MatrixCache.getMatrix(pMap) != null) {
            mMatrix = MatrixCache.getMatrix(pMap);
            Timber.v("Matrix:" + mMatrix);
            setImageMatrix(mMatrix);
        } else {
            setCenter();
        }
    }

    protected float getValue(Matrix matrix, int whichValue) {

        // All the getters share mMatrixValues, so each call overwrites the previous read.
        matrix.getValues(mMatrixValues);

        return mMatrixValues[whichValue];
    }

    protected float getScale() {

        // Only MSCALE_X is read, because the scaling code here always posts equal X and Y factors.
        return getValue(mMatrix, Matrix.MSCALE_X);
    }

    protected float getTranslateX() {

        return getValue(mMatrix, Matrix.MTRANS_X);
    }

    protected float getTranslateY() {

        return getValue(mMatrix, Matrix.MTRANS_Y);
    }

    protected void zoomTo(float scale) {
        mMatrix.postScale(scale, scale);

        setImageMatrix(mMatrix);
    }

    /**
     * Scales the matrix, centres the scaled image, then shifts it by the point's distance from the
     * view centre times scale. For example, in a 300 wide view, x 200 shifts the image left by 50
     * times scale.
     */
    protected void zoomTo(float scale, int x, int y) {
        mMatrix.postScale(scale, scale);

        // 元画像の中心座標を画面中央に合わせこみ
        mMatrix.postTranslate(
                (mDispWidth - (mIntrinsicWidth * getScale())) / 2.0f
                        - getTranslateX(),
                (mDispHeight - (mIntrinsicHeight * getScale())) / 2.0f
                        - getTranslateY());

        // 移動先の中心の座標にスケーリングの値をかける
        mMatrix.postTranslate(-(x - (mDispWidth / 2)) * scale, 0);
        mMatrix.postTranslate(0, -(y - (mDispHeight / 2)) * scale);

        setImageMatrix(mMatrix);
    }

    public void cutting() {

        // Clamps the translation on each axis into the range from -(size - view) to 0, so the
        // image edges never leave a gap. For example, with width 450, view 300 and translate x
        // -200, the image moves by 50 to -150. When the image is smaller than the view, the second
        // check of each pair wins and aligns the image at 0.
        int width = (int) (mIntrinsicWidth * getScale());
        int height = (int) (mIntrinsicHeight * getScale());

        if (getTranslateX() < -(width - mDispWidth)) {
            mMatrix.postTranslate(-(getTranslateX() + width - mDispWidth), 0);
        }

        if (getTranslateX() > 0) {
            mMatrix.postTranslate(-getTranslateX(), 0);
        }

        if (getTranslateY() < -(height - mDispHeight)) {
            mMatrix.postTranslate(0, -(getTranslateY() + height - mDispHeight));
        }

        if (getTranslateY() > 0) {
            mMatrix.postTranslate(0, -getTranslateY());
        }

        setImageMatrix(mMatrix);
    }

    private void setCenter() {

        // Subtracting the current translation makes the result an absolute centre, whatever
        // translation came before.
        mMatrix.postTranslate(
                (mDispWidth - (mIntrinsicWidth * getScale())) / 2.0f
                        - getTranslateX(),
                (mDispHeight - (mIntrinsicHeight * getScale())) / 2.0f
                        - getTranslateY());

        setImageMatrix(mMatrix);
    }

    private void saveMatrix() {
        // Called after each drag step so that the cache holds the latest clamped position for this
        // slot.
        Map<String, Integer> pMap = new HashMap<String, Integer>();
        pMap.put("photoNum", mPhotoNum);
        pMap.put("layoutPattern", mLayoutPattern);
        pMap.put("viewNo", mViewNo);
        MatrixCache.setMatrix(pMap, mMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(canvas != null){
            // Types 1 and 2 draw the vertical or horizontal arrow at the bottom-right, inset by
            // mArrowPadding. Other values draw nothing. Bitmaps left null because initialize ran
            // without a drawable are decoded here.
            switch(mArrowType){
                case 1:
                    if(mVerticalArrowBitmap == null){
                        mVerticalArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.post01_vertical_arrow);
                    }
                    canvas.drawBitmap(mVerticalArrowBitmap, getWidth() - mVerticalArrowBitmap.getWidth() - mArrowPadding,
                            getHeight() - mVerticalArrowBitmap.getHeight() - mArrowPadding, null);
                    break;
                case 2:
                    if(mHorizontalArrowBitmap == null){
                        mHorizontalArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.post01_horizonal_arrow);
                    }
                    canvas.drawBitmap(mHorizontalArrowBitmap, getWidth() - mHorizontalArrowBitmap.getWidth() - mArrowPadding,
                            getHeight() - mHorizontalArrowBitmap.getHeight() - mArrowPadding, null);
                    break;
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevMoveX = (int) event.getX();
                mPrevMoveY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The deltas are previous minus current, and negating them in postTranslate makes
                // the image follow the finger. For example, a move from x 100 to x 120 gives -20,
                // which translates the image by +20.
                int mX = mPrevMoveX - (int) event.getX();
                int mY = mPrevMoveY - (int) event.getY();
                mPrevMoveX = (int) event.getX();
                mPrevMoveY = (int) event.getY();

                mMatrix.postTranslate(-mX, -mY);

                cutting();
                saveMatrix();
                break;
        }
        // Always consumes the event, so move events keep arriving after the down.
        return true;
    }
}
