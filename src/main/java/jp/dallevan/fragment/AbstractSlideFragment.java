/*
 * Pans an oversized background image back and forth inside an ImageView, one pixel per tick. A
 * one-shot layout listener measures how far the image, scaled to the view's height, overflows each
 * side. It then offsets the image and starts LoopEngine, a main-thread Handler that calls
 * slideBackground and re-posts itself every mSlideDurationUnitMillis. onPause stops the loop, and
 * onResume restarts it once the sizes are known.
 */
package jp.dallevan.fragment;

import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import jp.dallevan.R;

/**
 * 画像スライドの処理を共通化するためのクラス
 */
public class AbstractSlideFragment extends Fragment {

    @InjectView(R.id.slide_image)
    ImageView mImageView;

    private LoopEngine mLoopEngine;
    private static final float SLIDE_DURATION_MILLIS = 18000; // スライドに18秒かかる
    private int mCurrentTranslate = 0;
    private int mBackgroundImageGap;
    private int mTranslate = -1;
    private int mSlideDurationUnitMillis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoopEngine = new LoopEngine(Looper.getMainLooper());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // doLayout後に呼ばれる
                initializeSlideAnimation();

                ViewTreeObserver observer = mImageView.getViewTreeObserver();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    observer.removeGlobalOnLayoutListener(this);
                } else {
                    observer.removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both values are set only by a successful measurement, so before the first layout this
        // does nothing and the loop is started from initializeSlideAnimation instead.
        if (mBackgroundImageGap > 0 && mSlideDurationUnitMillis > 0 && !mLoopEngine.isStarted()) {
            mLoopEngine.start();
        }
    }

    @Override
    public void onPause() {
        mLoopEngine.stop();

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);

        super.onDestroyView();
    }

    private void initializeSlideAnimation() {
        // 画像のスクリーンからのはみ出し（GAP）の計算
        int rectWidth = mImageView.getWidth();
        int rectHeight = mImageView.getHeight();
        float imageHeight = (int) getResources().getDimension(R.dimen.intro_bg_image_height);
        float imageWidth = (int) getResources().getDimension(R.dimen.intro_bg_image_width);
        // Without this guard the rate would divide by zero. Returning here leaves the gap at 0, so
        // neither this method nor onResume ever starts the loop.
        if (imageHeight == 0) return;
        float imageRate = rectHeight / imageHeight;
        // Example: a view of 800x1000 and an image of 1500x1000 give a rate of 1.0, a scaled width
        // of 1500, an overflow of 700 and a gap of 350 per side; the int cast happens before the
        // halving.
        mBackgroundImageGap = (int) (imageRate * imageWidth - rectWidth) / 2;

        // アニメーションスタート
        if (mBackgroundImageGap > 0) {
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            mCurrentTranslate = 0;
            setImageMatrix(getResources().getDimensionPixelSize(R.dimen.intro_slide_start_gap));

            // ループ時間を設定
            // 移動量により使い分けるようにして、平べったい画像も想定
            mSlideDurationUnitMillis = Math.round(SLIDE_DURATION_MILLIS / mBackgroundImageGap);
            if (mSlideDurationUnitMillis <= 0) {
                mSlideDurationUnitMillis = 35;
            }

            if (!mLoopEngine.isStarted()) {
                mLoopEngine.start();
            }
        }
    }

    private void slideBackground() {
        if (mImageView != null) {
            // The step sign flips at either edge, so the image bounces between -gap and +gap;
            // mTranslate starts at -1, so the first movement is to the left.
            if (mCurrentTranslate <= -mBackgroundImageGap) {
                mTranslate = 1;

            } else if (mCurrentTranslate >= mBackgroundImageGap) {
                mTranslate = -1;
            }

            setImageMatrix(mTranslate);
        }
    }

    private void setImageMatrix(int translate) {
        mCurrentTranslate += translate;
        Matrix matrix = mImageView.getImageMatrix();

        matrix.postTranslate(translate, 0);
        mImageView.setImageMatrix(matrix);
        mImageView.invalidate();
    }


    class LoopEngine extends Handler {

        private boolean isStarted;

        public LoopEngine(Looper looper) {
            super(looper);
        }

        public void start() {
            isStarted = true;
            handleMessage(new Message());
        }

        public void stop() {
            isStarted = false;
        }

        public boolean isStarted() {
            return isStarted;
        }

        @Override
        public void handleMessage(Message msg) {
            // Removing pending ticks keeps a single chain of messages even when start runs while
            // one is queued. After stop, the queued tick lands here, sees the cleared flag and
            // does not re-post.
            removeMessages(0);

            if (isStarted) {
                slideBackground();
                sendMessageDelayed(obtainMessage(0), mSlideDurationUnitMillis);
            }
        }

    }
}
