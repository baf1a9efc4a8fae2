package jp.dallevan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

/**
 * One page per bitmap of the effect screen. Pages are appended in order and each page's tag holds
 * its ImageView, which the screen reads to show and save the effected image.
 */
public class ImageEffectPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<Bitmap> mBitmaps;
    private final SparseArray<ImageView> mImages = new SparseArray<>();

    public ImageEffectPagerAdapter(Context context, List<Bitmap> bitmaps) {
        mContext = context;
        mBitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return mBitmaps.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(mContext);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(mBitmaps.get(position));
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        page.setTag(image);
        mImages.put(position, image);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mImages.remove(position);
    }

    /**
     * The ImageView of the page at position, or null while that page is not instantiated.
     */
    public ImageView getPositionView(int position) {
        return mImages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
