/*
 * Shows several photos as one collage on a SurfaceView and lets the user drag or pinch to change
 * the crop of the photo under the finger. Layout geometry (destination rects, tetragon paths,
 * divider lines) comes from PhotoSurfaceViewLogic and depends on the photo count and layout type.
 * Each photo's crop is kept as a float rect in bitmap pixels and copied into an integer Rect
 * before it is drawn. Each frame is first composed into the off-screen bitmap mTmpScreen and then
 * copied to the locked surface canvas. surfaceCreated must run initImageDraw before touch drawing
 * works, because it builds the parallel per-photo lists that the touch handlers index.
 */
package jp.dallevan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.manager.PhotoSurfaceViewLogic;
import jp.dallevan.utils.BitmapUtil;

public class PhotoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private final static String TAG = PhotoSurfaceView.class.getSimpleName();

    /**
     * Source photos; index i here matches index i in mDstRectList, mSrcRectFList, mSrcRectList,
     * both path lists and mSlantingBitmapList.
     */
    private List<Bitmap> mBitmapList;
    /**
     * Photos cut to their tetragon by BitmapUtil.getSlantingBitmap; initImageDraw appends to this
     * list and drawSlantingAllBitmap replaces its entries in place.
     */
    private List<Bitmap> mSlantingBitmapList;

    private List<RectF> mDstRectList;
    /**
     * Crop of each photo in bitmap pixels, kept as floats so that small pan and zoom steps add up
     * without rounding to whole pixels.
     */
    private List<RectF> mSrcRectFList = new ArrayList<>();
    private List<Rect> mSrcRectList = new ArrayList<>();

    /**
     * Position of the first finger at touch-down; it picks which photo a drag or pinch changes, so
     * the target stays fixed for the whole gesture.
     */
    private int mTouchX;
    private int mTouchY;
    /**
     * Last finger position, updated on every move so each move applies only the change since the
     * previous event.
     */
    private float mPrevX;
    private float mPrevY;
    private float mPrevDistance;
    /**
     * Set once a second finger goes down and cleared only when the last finger lifts; while it is
     * set, one-finger moves do not pan.
     */
    private boolean mIsScaling;
    /**
     * Lets the draw methods skip drawing once surfaceDestroyed has run.
     */
    private boolean mIsSurfaceCreated;

    private int mLayoutType;
    private SurfaceHolder mSurfaceHolder;
    private Bitmap mTmpScreen;

    /**
     * Tetragon outlines per photo: the bitmap list is built from the destination rects and used to
     * cut the slanting bitmaps, while the screen list is built from the full view size and used
     * for hit-testing.
     */
    private List<Path> mPathListForBitmap;
    private List<Path> mPathListForScreen;

    // コンストラクタ
    public PhotoSurfaceView(Context context) {
        super(context);
        mSurfaceHolder = this.getHolder();
        // Registers the callback, so surfaceCreated triggers the first full draw.
        mSurfaceHolder.addCallback(this);
        // 自由変形の画像を保存しておくリスト
        mSlantingBitmapList = new ArrayList<>();
    }

    public PhotoSurfaceView(Context context, List<Bitmap> bitmapList, int layoutType) {
        this(context);
        mBitmapList = bitmapList;
        mLayoutType = layoutType;
    }

    /**
     * コールバックを受け取るようになったときに、呼び出される
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before drawing so that later touch redraws are accepted.
        mIsSurfaceCreated = true;
        // SurfaceHolderのサイズを設定する
        holder.setFixedSize(getWidth(), getHeight());
        initImageDraw();
    }

    /**
     * SurfaceHolderのフォーマットやサイズが変更されたときに、呼び出される
     * @param holder
     * @param format
     * @param width
     * @param height
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * 使用されなくなるときに破棄される
     * @param holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsSurfaceCreated = false;
        // Clears only derived state. mSrcRectFList is kept, so initImageDraw reuses the same crops
        // when the surface is created again.
        if(mSrcRectList != null) {
            mSrcRectList.clear();
        }
        if(mTmpScreen != null) {
            mTmpScreen.isRecycled();
            mTmpScreen = null;
        }
        // The slanting bitmaps are recycled and the list is emptied, because initImageDraw appends
        // to it and would otherwise leave stale entries ahead of the new ones.
        cleanupBitmapList(mSlantingBitmapList);
        mSlantingBitmapList.clear();
    }

    /**
     *画像をセットし、再描画を行う
     */
    public void setImageBimtaps(List<Bitmap> bitmapList, int layoutType, List<RectF> srcRectFList) {
        // The lists are stored as given. If srcRectFList has one entry per bitmap, initImageDraw
        // keeps those crops instead of computing new ones, and later pans change that same list
        // object.
        mBitmapList = bitmapList;
        mLayoutType = layoutType;
        // Draw処理終了後にRectFのリストをもらって、onTouchのdoDraw()に反映
        mSrcRectFList = srcRectFList;

        // 再描画処理
        this.invalidate();
    }

    /**
     * Viewの中のBitmapを取得する
     * @return
     */
    public Bitmap getBitmap() {
        // Returns the last composed frame; it is null before the first initImageDraw and after
        // surfaceDestroyed.
        return mTmpScreen;
    }

    public List<Bitmap> getMovedBimapList() {
        // In slanting layouts the cut bitmaps are returned, because they already include each
        // photo's current crop.
        return PhotoSurfaceViewLogic.isSlantingBond(mBitmapList.size(), mLayoutType) ? mSlantingBitmapList : mBitmapList;
    }

    public List<RectF> getSrcRectFList() {
        return mSrcRectFList;
    }

    /**
     *初期描画処理
     */
    private void initImageDraw() {
        // If the surface cannot be locked, nothing is built and the per-photo lists stay as they
        // were.
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if (canvas != null) {
            // 配列初期化
            mSrcRectList.clear();

            // 即時描画用のキャンバス
            mTmpScreen = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // Everything is drawn onto mTmpScreen through this canvas, so getBitmap can return the
            // finished collage.
            Canvas tmpCanvas = new Canvas(mTmpScreen);

            // 描画先Rectの計算
            mDstRectList = PhotoSurfaceViewLogic.calculateDstRect(mBitmapList.size(), mLayoutType, getWidth(), getHeight());

            // 自由変形用のパスコレクションを作成
            mPathListForBitmap = PhotoSurfaceViewLogic.calculateTetragonPathList(mBitmapList.size(), mLayoutType, mDstRectList);

            // スクリーン全体の大きさでのパスコレクションを作成
            mPathListForScreen = PhotoSurfaceViewLogic.calculateTetragonPathList(mBitmapList.size(), mLayoutType, getWidth(), getHeight());

            // 元画像の切り取り範囲を各写真に設定
            for (int i = 0; i < mBitmapList.size(); i++) {
                // Crops are computed only when the list does not already hold one per photo. For
                // example, with 3 photos and an empty list, each pass adds one crop until there
                // are 3; with 3 stored crops, nothing is added.
                if(mSrcRectFList.size() != mBitmapList.size()) {
                    // 新規作成時のみ
                    // 切り取り範囲をcropして新しくRectFのリストに追加
                    mSrcRectFList.add(i, PhotoSurfaceViewLogic.calculateSrcRect(mDstRectList.get(i), mBitmapList.get(i).getWidth(), mBitmapList.get(i).getHeight()));
                }
                // Relies on the clear above, so that exactly one Rect exists per photo.
                mSrcRectList.add(new Rect());
            }

            // Desitinationの幅に元画像を出力する場所を合わせたRectの作成
            for (int i = 0; i < mDstRectList.size(); i++) {
                // 初回ロード時の処理
                // 切り取り範囲のRectF→Rectへの変換
                mSrcRectList.get(i).set((int) mSrcRectFList.get(i).left, (int) mSrcRectFList.get(i).top, (int) mSrcRectFList.get(i).right, (int) mSrcRectFList.get(i).bottom);

                // 自由変形の画像をコレクションに作成
                Bitmap slantingBitmap = BitmapUtil.getSlantingBitmap(mBitmapList.get(i), mDstRectList.get(i), mSrcRectList.get(i), mPathListForBitmap.get(i));
                // Appended in photo order, which keeps index i matched with the other per-photo
                // lists.
                mSlantingBitmapList.add(slantingBitmap);
            }

            // 画像配置用のPaint
            Paint paint = new Paint();

            // 初期描画処理
            if (!PhotoSurfaceViewLogic.isSlantingBond(mBitmapList.size(), mLayoutType)) {
                for(int i = 0; i < mBitmapList.size(); i++) {
                    // In rectangular layouts the crop of the original bitmap is scaled straight
                    // into its destination rect.
                    tmpCanvas.drawBitmap(mBitmapList.get(i), mSrcRectList.get(i), mDstRectList.get(i), paint);
                }
            } else {
                for(int i = 0; i < mBitmapList.size(); i++) {
                    // The whole cut bitmap is used as the source and scaled into the photo's
                    // destination rect.
                    tmpCanvas.drawBitmap(mSlantingBitmapList.get(i), new Rect(0, 0, mSlantingBitmapList.get(i).getWidth(), mSlantingBitmapList.get(i).getHeight()), mDstRectList.get(i), paint);
                }
            }

            // デバイダーの作成
            drawDividerLine(tmpCanvas);

            // サーフェスに出力
            canvas.drawBitmap(mTmpScreen, 0, 0, null);
            // Publishes the frame; every successful lockCanvas must be paired with this call.
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed once drawing is ready, so that move and up events keep arriving for
        // the gesture.
        boolean result = true;

        // draw前はOnTouchEventを許容しない
        if(mDstRectList.size() == 0 || mSrcRectFList.size() == 0) {
            // Returning false on down means the rest of that gesture is not delivered to this
            // view.
            return false;
        }

        // マルチタッチ対応
        final int touchCount = event.getPointerCount();

        // The first finger and any extra finger going down share one branch, and the pointer count
        // decides between panning and scaling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
                // 1本目オンリーの場合は移動
                // 2本目以上の場合は拡大縮小
                if (touchCount >= 2) {
                    // 一回で複数本の指を押下しても一回だけ実行
                    float distance = calculateDistance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
                    // Baseline spread; each move compares against it and then replaces it.
                    mPrevDistance = distance;
                    mIsScaling = true;
                } else {
                    // タッチ座標は配列の更新のときのみ
                    mTouchX = (int) event.getX();
                    mTouchY = (int) event.getY();
                    mPrevX = event.getX();
                    mPrevY = event.getY();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchCount >= 2 && mIsScaling) {
                    float dist = calculateDistance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
                    // 最大幅（スクリーンの2乗）のルート
                    float distmid = calculateDistance(0, getWidth() * 10, 0, getHeight() * 10);
                    // 拡大縮小率
                    float scale = (dist - mPrevDistance) / distmid;
                    mPrevDistance = dist;
                    // Worked example: on a 1080×1920 view, distmid = sqrt(10800² + 19200²) ≈
                    // 22029. Spreading the fingers by 100 px gives 100/22029 ≈ 0.0045, then
                    // 1.0045² ≈ 1.009, so the crop shrinks by about 0.9% (zoom in). Moving the
                    // fingers closer gives a value below 1 (zoom out).
                    scale = 1 + scale;
                    scale *= scale;
                    calculateSrcRectByScale(scale);
                    doDraw(mSurfaceHolder);
                } else if (!mIsScaling) {
                    // The change is previous minus current, so dragging right moves the crop left
                    // and the image follows the finger.
                    calculateSrcRectByMovingDistance(mPrevX - event.getX(), mPrevY - event.getY());
                    doDraw(mSurfaceHolder);
                }

                mPrevX = event.getX();
                mPrevY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                // In slanting layouts the touched photo is drawn unclipped while the finger moves,
                // so on release every cut bitmap is rebuilt from its new crop.
                if (touchCount >= 2 && mIsScaling) {
                    if(PhotoSurfaceViewLogic.isSlantingBond(mBitmapList.size(), mLayoutType)) {
                        drawSlantingAllBitmap(mSurfaceHolder);
                    }
                } else if (!mIsScaling && event.getPointerCount() <= 2) {
                    if (PhotoSurfaceViewLogic.isSlantingBond(mBitmapList.size(), mLayoutType)) {
                        drawSlantingAllBitmap(mSurfaceHolder);
                    }
                }
                // On the last finger's release the count is 1, so scaling ends only then; lifting
                // one of two fingers leaves it set, which stops the remaining finger from panning.
                if (event.getPointerCount() <= 1) {
                    mIsScaling = false;
                }
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * Rebuilds every slanting bitmap from the current crops and redraws the full frame with
     * dividers.
     */
    private void drawSlantingAllBitmap(final SurfaceHolder holder) {
        // Surfaceが破棄された後の描画処理を防ぐ
        if (mIsSurfaceCreated) {

            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                // Canvasにセット
                Canvas tmpCanvas = new Canvas(mTmpScreen);

                // 自由変形の画像をコレクションに作成
                for(int i = 0; i < mBitmapList.size(); i++) {
                    mSrcRectList.get(i).set((int) mSrcRectFList.get(i).left, (int) mSrcRectFList.get(i).top, (int) mSrcRectFList.get(i).right, (int) mSrcRectFList.get(i).bottom);
                    Bitmap slantingBitmap = BitmapUtil.getSlantingBitmap(mBitmapList.get(i), mDstRectList.get(i), mSrcRectList.get(i), mPathListForBitmap.get(i));
                    // Replaces the entry at the same index, so the list keeps one bitmap per
                    // photo.
                    mSlantingBitmapList.set(i, slantingBitmap);

                    Rect rect = new Rect(0, 0, mSlantingBitmapList.get(i).getWidth(), mSlantingBitmapList.get(i).getHeight());
                    tmpCanvas.drawBitmap(mSlantingBitmapList.get(i), rect, mDstRectList.get(i), null);
                }

                // デバイダーの作成
                if (mBitmapList.size() > 1) {
                    drawDividerLine(tmpCanvas);
                }

                // サーフェスに出力
                canvas.drawBitmap(mTmpScreen, 0, 0, null);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }


    /**
     *描画処理
     * @param holder
     */
    private void doDraw(final SurfaceHolder holder) {
        // Surfaceが破棄された後の描画処理を防ぐ
        if (mIsSurfaceCreated) {

            // Per-move redraw; only the crops change between calls, not the layout.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                // Canvasにセット
                Canvas tmpCanvas = new Canvas(mTmpScreen);

                // 矩形
                if(!PhotoSurfaceViewLogic.isSlantingBond(mBitmapList.size(), mLayoutType)) {
                    drawRectBitmap(tmpCanvas);
                } else {
                    drawSlantingBitmapForTouch(tmpCanvas);
                }
                // デバイダーの作成
                if (mBitmapList.size() > 1) {
                    drawDividerLine(tmpCanvas);
                }

                canvas.drawBitmap(mTmpScreen, 0, 0, null);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Draws the photo under the touch first, then every other photo; each crop is copied from its
     * float rect just before drawing.
     */
    private void drawRectBitmap(Canvas canvas) {
        int touchPhotoNo = 0;
        for (int i = 0; i < mDstRectList.size(); i++) {
            if (mDstRectList.get(i).contains(mTouchX, mTouchY)) {
                touchPhotoNo = i;
                mSrcRectList.get(i).set((int) mSrcRectFList.get(i).left, (int) mSrcRectFList.get(i).top, (int) mSrcRectFList.get(i).right, (int) mSrcRectFList.get(i).bottom);
                canvas.drawBitmap(mBitmapList.get(i), mSrcRectList.get(i), mDstRectList.get(i), null);
                break;
            }
        }
        for (int i = 0; i < mDstRectList.size(); i++) {
            if (touchPhotoNo != i) {
                mSrcRectList.get(i).set((int) mSrcRectFList.get(i).left, (int) mSrcRectFList.get(i).top, (int) mSrcRectFList.get(i).right, (int) mSrcRectFList.get(i).bottom);
                canvas.drawBitmap(mBitmapList.get(i), mSrcRectList.get(i), mDstRectList.get(i), null);
            }
        }
    }

    private void drawDividerLine(Canvas canvas) {

        // デバイダーの作成
        float dividerWidth = getWidth() / 640f * 2.5f;

        // The stroke is 2.5 px per 640 px of view width, for example 1080/640 × 2.5 ≈ 4.2 px on a
        // 1080-px-wide view.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dividerWidth);
        // Canvas.drawLines reads the array as groups of four floats (x0, y0, x1, y1), one line per
        // group.
        canvas.drawLines(PhotoSurfaceViewLogic.calculateDividerLines(mBitmapList.size(), mLayoutType, getWidth(), getHeight()), paint);
    }

    /**
     * During a drag the touched photo is drawn as a plain rectangular crop, which skips cutting a
     * new slanting bitmap on every move; the other photos reuse their cached slanting bitmaps.
     */
    private void drawSlantingBitmapForTouch(Canvas canvas) {
        int touchPhotoNo = 0;
        for (int i = 0; i < mSlantingBitmapList.size(); i++) {
            // computeBounds writes the path's bounds into the stored destination rect, so that
            // rect becomes the outline's bounding box.
            mPathListForScreen.get(i).computeBounds(mDstRectList.get(i), true);
            Region region = new Region();
            // The path is turned into a pixel region clipped to its bounds, so contains() tests
            // the exact tetragon and not its bounding box.
            region.setPath(mPathListForScreen.get(i), new Region((int)mDstRectList.get(i).left, (int)mDstRectList.get(i).top, (int)mDstRectList.get(i).right, (int)mDstRectList.get(i).bottom));
            if (region.contains(mTouchX, mTouchY)) {
                mSrcRectList.get(i).set((int) mSrcRectFList.get(i).left, (int) mSrcRectFList.get(i).top, (int) mSrcRectFList.get(i).right, (int) mSrcRectFList.get(i).bottom);
                canvas.drawBitmap(mBitmapList.get(i), mSrcRectList.get(i), mDstRectList.get(i), null);
                touchPhotoNo = i;
                break;
            }
        }
        for (int i = 0; i < mSlantingBitmapList.size(); i++) {
            if (i !=touchPhotoNo) {
                Rect rect = new Rect(0, 0, mSlantingBitmapList.get(i).getWidth(), mSlantingBitmapList.get(i).getHeight());
                canvas.drawBitmap(mSlantingBitmapList.get(i), rect, mDstRectList.get(i), null);
            }
        }
    }


    /**
     * 切り取り範囲の計算
     * タッチされた写真の切り取り範囲を移動量に合わせて更新する
     */
    private void calculateSrcRectByMovingDistance(float movingX, float movingY) {
        // Finds the first photo whose area holds the touch point and moves only that photo's crop;
        // it returns as soon as one photo has moved.
        final boolean isSlantingBond = PhotoSurfaceViewLogic.isSlantingBond(mBitmapList.size(), mLayoutType);
        boolean isRedrawned = false;
        for (int i = 0; i < mDstRectList.size(); i++) {

            if(isSlantingBond) {
                mPathListForScreen.get(i).computeBounds(mDstRectList.get(i), true);
                Region region = new Region();
                region.setPath(mPathListForScreen.get(i), new Region((int)mDstRectList.get(i).left, (int)mDstRectList.get(i).top, (int)mDstRectList.get(i).right, (int)mDstRectList.get(i).bottom));
                if (region.contains(mTouchX, mTouchY)) {
                    // タッチイベントから座標の移動量
                    calculateSrcRectByMovingDistance(i, movingX, movingY);
                    isRedrawned = true;
                }
            } else {
                if (mDstRectList.get(i).contains(mTouchX, mTouchY)) {
                    // タッチイベントから座標の移動量
                    calculateSrcRectByMovingDistance(i, movingX, movingY);
                    isRedrawned = true;
                }
            }

            // 移動量を計算した場合はループを抜ける
            if(isRedrawned) return;
        }
    }

    /**
     * Converts a screen distance into bitmap pixels using the crop-to-destination size ratio. For
     * example, a 1000-px-wide crop shown in a 500-px rect gives scaleH = 2, so a 10-px drag moves
     * the crop 20 px.
     */
    private void calculateSrcRectByMovingDistance(int photoNo, float movingX, float movingY) {
        RectF dstRectF;
        RectF srcRectF;
        dstRectF = mDstRectList.get(photoNo);
        srcRectF = mSrcRectFList.get(photoNo);
        float scaleH = srcRectF.width() / dstRectF.width();
        float scaleV = srcRectF.height() / dstRectF.height();

        float newStartX = movingX * scaleH;
        float newStartY = movingY * scaleV;

        // rectの移動
        RectF newSrcRectF = translateSrcRect(mSrcRectFList.get(photoNo), newStartX, newStartY);
        // The crop is pushed back inside the bitmap after each move, so dragging past an edge
        // stops at that edge.
        newSrcRectF = cutMargin(newSrcRectF, mBitmapList.get(photoNo));
        mSrcRectFList.set(photoNo, newSrcRectF);
    }

    /**
     * Scales the crop of the photo under the first finger; after the first photo hit, no other
     * photo is checked.
     */
    private void calculateSrcRectByScale(float scale) {
        final boolean isSlantingBond = PhotoSurfaceViewLogic.isSlantingBond(mBitmapList.size(), mLayoutType);
        for (int i = 0; i < mDstRectList.size(); i++) {
            // Hit-tests against the exact polygon in slanting layouts, as panning does.
            boolean isTouched;
            if (isSlantingBond) {
                mPathListForScreen.get(i).computeBounds(mDstRectList.get(i), true);
                Region region = new Region();
                region.setPath(mPathListForScreen.get(i), new Region((int)mDstRectList.get(i).left, (int)mDstRectList.get(i).top, (int)mDstRectList.get(i).right, (int)mDstRectList.get(i).bottom));
                isTouched = region.contains(mTouchX, mTouchY);
            } else {
                isTouched = mDstRectList.get(i).contains(mTouchX, mTouchY);
            }
            if (isTouched) {
                RectF newScaledRect = scaleSrcRect(mSrcRectFList.get(i), scale, mBitmapList.get(i));
                newScaledRect = cutMargin(newScaledRect, mBitmapList.get(i));
                mSrcRectFList.set(i, newScaledRect);
                break;
            }
        }
    }

    /**
     * Changes the given rect in place and returns that same object.
     */
    private RectF translateSrcRect(RectF srcRect, float movingX, float movingY) {
        srcRect.left = srcRect.left + movingX;
        srcRect.right = srcRect.right + movingX;
        srcRect.top = srcRect.top + movingY;
        srcRect.bottom = srcRect.bottom + movingY;
        return srcRect;
    }

    /**
     * Shrinks the crop around its centre for scale > 1 (zoom in). For example, an 800×600 crop
     * centred at (500,400) with scale 1.25 becomes 640×480, giving (180,160,820,640).
     */
    private RectF scaleSrcRect(RectF srcRect, float scale, Bitmap bitmap) {
        // 拡大縮小して中心はそのまま
        float srcCenterX = srcRect.centerX();
        float srcCenterY = srcRect.centerY();
        float newWidth = srcRect.width() / scale;
        float newHeight = srcRect.height() / scale;

        // 拡大縮小の閾値
        // bitmapの大きさより大きい場合
        if(newHeight > bitmap.getHeight() || newWidth > bitmap.getWidth()) {
            // Zooming out stops once either side would be larger than the bitmap, and the crop is
            // left unchanged.
            return srcRect;
        }
        srcRect.set(srcCenterX - (newWidth / 2), srcCenterY - (newHeight / 2), srcCenterX + (newWidth / 2), srcCenterY + (newHeight / 2));

        return srcRect;
    }

    /**
     *端の位置を超えないように動きを制御する
     * @param srcRect
     * @param bitmap
     * @return rect
     */
    private RectF cutMargin(RectF srcRect, Bitmap bitmap) {
        // Shifts the rect back inside the bitmap without changing its size. For example, left −30
        // and right 570 become 0 and 600. It changes and returns the same rect.
        RectF rect = srcRect;
        if (rect.top < 0) {
            rect.bottom = rect.bottom + (Math.abs(0 - rect.top));
            rect.top = 0;
        }
        if (rect.left < 0) {
            rect.right = rect.right + (Math.abs(0 - rect.left));
            rect.left = 0;
        }
        if (rect.bottom > bitmap.getHeight()) {
            rect.top = rect.top - (rect.bottom - bitmap.getHeight());
            rect.bottom = rect.bottom - (rect.bottom - bitmap.getHeight());
        }
        if (rect.right > bitmap.getWidth()) {
            rect.left = rect.left - (rect.right - bitmap.getWidth());
            rect.right = rect.right - (rect.right - bitmap.getWidth());
        }

        return rect;
    }

    /**
     * Arguments are ordered as both x values, then both y values; this differs from the usual (x0,
     * y0, x1, y1).
     */
    private float calculateDistance(float x0, float x1, float y0, float y1) {
        float dx = x0 - x1;
        float dy = y0 - y1;
        return (float)Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
    }

    /**
     * リサイクル処理
     * e.g) cleanupBitmapList(mBitmapList);
     * @param bitmapList
     */
    private void cleanupBitmapList(List<Bitmap> bitmapList) {
        for(int i = 0; i < bitmapList.size(); i++) {
            if(bitmapList.get(i) != null) {
                bitmapList.get(i).recycle();
                // After a removal, stepping i back makes the next pass check the element that
                // moved into this index; null entries are left in the list.
                bitmapList.remove(i);
                i--;
                System.gc();
            }
        }
    }
}
