// Stand-in for the FilterEngine image-filter renderer view (not rebuilt): holds the image and effect layers, draws no effect.
package jp.co.filterengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

public class FilterEngineView extends View {
    private final SparseArray<String> mLayers = new SparseArray<String>();
    private Bitmap mImage;
    private boolean mAutoDraw = true;

    public FilterEngineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The renderer's surface lifecycle: nothing is rendered off screen here. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Rendered results are not cached: each image is scaled when asked for. */
    public void cache(int count) {
    }

    public void setAutoDrawFlag(boolean autoDraw) {
        mAutoDraw = autoDraw;
        postInvalidate();
    }

    public synchronized void setImage(Bitmap image) {
        mImage = image;
        postInvalidate();
    }

    public synchronized Bitmap getImage(int width, int height) {
        return mImage == null ? null : Bitmap.createScaledBitmap(mImage, width, height, true);
    }

    public Bitmap getSimpleThumbnail(int width, int height, String effectJson) {
        return getImage(width, height);
    }

    public synchronized void setLayer(int index, String effectJson) {
        mLayers.put(index, effectJson);
    }

    public synchronized boolean hasLayer(int index) {
        return mLayers.get(index) != null;
    }

    public synchronized void removeLayer(int index) {
        mLayers.remove(index);
    }

    public synchronized void removeAllLayer() {
        mLayers.clear();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mAutoDraw && mImage != null) {
            canvas.drawBitmap(mImage, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
