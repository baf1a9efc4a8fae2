/*
 * Draws map markers and, above the focused marker only, a balloon showing its title; on the
 * location-select screen, tapping the already-focused marker returns it as the activity result.
 * Items live in mItems, and addItem and clearItems call populate so the base overlay re-reads them
 * through size and createItem. draw, onTouchEvent and hitTest each rebuild the balloon rectangle
 * the same way, from the marker's screen point, the pin height and the measured title width.
 * onTouchEvent sets mIsPressed on a down inside the balloon so that draw tints it, and clears it
 * on the next up.
 */
package jp.dallevan.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.LocationSelectActivity;
import jp.dallevan.api.response.GeolocationDto;

public class BalloonItemizedOverlay extends ItemizedOverlay<OverlayItem> {

    /**
     * Set only by the three-argument constructor; onTap casts it to the location-select activity
     * to finish that screen.
     */
    private Context mContext;

    private List<OverlayItem> mItems  = new ArrayList<>();

    /**
     * True from an ACTION_DOWN inside the focused balloon until the next ACTION_UP or a focus
     * change; draw darkens the balloon while it is set.
     */
    private boolean mIsPressed;

    private int mPinHeight;
    /**
     * Full balloon height: the text size, the vertical padding on both sides and the pointer
     * triangle.
     */
    private int mBalloonHeight;
    private int mBalloonTriangleHeight;
    private int mBalloonTextPaddingx;
    private int mBalloonTextPaddingy;
    private int mBalloonMinWidth;

    private Drawable mBalloon;
    /**
     * Rebuilt on every draw for the focused item; onTouchEvent builds its own rectangle instead of
     * reading this one.
     */
    private Rect mRect = null;
    private Paint mPaint = null;
    /**
     * Text size in pixels, already converted from the dp value passed to the constructor.
     */
    private float mTextSize = 0;

    /**
     * Sets up only the marker; mContext, mPaint and the balloon metrics keep their default values
     * with this constructor.
     */
    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        // boundCenterBottom puts the marker's bottom centre on the item's point, so the balloon
        // code measures upward from the projected p.y.
        super(boundCenterBottom(defaultMarker));
    }

    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView, int textSize) {
        super(boundCenterBottom(defaultMarker));

        mContext = mapView.getContext();
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Converts dp to px with rounding: textSize 14 at density 2.0 gives (int)(28 + 0.5) = 28.
        mTextSize = (int) ((textSize * scale) + 0.5f);

        // TODO drawable の下余白をベタうちではなく取得。
        mPinHeight = defaultMarker.getIntrinsicHeight() - 6;
        mBalloon = mContext.getResources().getDrawable(
                R.drawable.post_location01_namebg);

        Resources res = mContext.getResources();
        // balloon の余白や三角形の部分。
        mBalloonTextPaddingx = res.getDimensionPixelSize(R.dimen.location_select_balloon_padding_x);
        mBalloonTextPaddingy = res.getDimensionPixelSize(R.dimen.location_select_balloon_padding_y);
        mBalloonMinWidth = res.getDimensionPixelSize(R.dimen.location_select_balloon_min_width);
        mBalloonTriangleHeight = res.getDimensionPixelSize(R.dimen.location_select_balloon_triangle_height);
        // Example: 28 px text, 8 px vertical padding and a 10 px triangle give 28 + 16 + 10 = 54
        // px.
        mBalloonHeight = (int) (mTextSize + (mBalloonTextPaddingy * 2) + mBalloonTriangleHeight);

        mPaint = new Paint();
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(Color.BLACK);
    }

    @Override
    protected OverlayItem createItem(int i) {
        // Indices follow the order of mItems as of the last populate call.
        return mItems.get(i);
    }

    /**
     * マーカー追加
     */
    public void addItem(OverlayItem item) {
        mItems.add(item);
        // populate must follow every change to mItems so the base overlay's item cache and size
        // stay in step with the list.
        populate();
    }

    /**
     * マーカー削除
     */
    public void clearItems() {
        mItems.clear();
        populate();
    }

    /**
     * マーカー数取得
     */
    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        // The base class draws the markers; the balloon is drawn only in the non-shadow pass, so
        // it appears once and on top of them.
        super.draw(canvas, mapView, shadow);
        if (shadow) return true;  // 影の描画はなし。

        Projection projection = mapView.getProjection();
        for (OverlayItem item : mItems) {
            String title = item.getTitle();
            // Only the focused item with a non-empty title gets a balloon.
            if (!item.equals(getFocus()) || TextUtils.isEmpty(title)) {
                continue;
            }

            Point p = projection.toPixels(item.getPoint(), null);

            float textWidthHalf = mPaint.measureText(title) / 2;
            // Half width is half the text plus the horizontal padding, but at least half the
            // minimum width: text 100 px, padding 12, minimum 80 gives max(62, 40) = 62, so the
            // balloon is 124 px wide.
            float balloonWidthHalf = Math.max(mBalloonTextPaddingx + textWidthHalf, mBalloonMinWidth / 2);
            // balloonの背景画像を表示領域の設定

            mRect = new Rect((int) (p.x - balloonWidthHalf),
                    p.y - mPinHeight - mBalloonHeight,
                    (int) (p.x + balloonWidthHalf),
                    p.y - mPinHeight);

            // タップ時はballoonの色を少し濃い色で表示する。
            if (mIsPressed) {
                // SRC_ATOP with a translucent black tints only the drawable's opaque pixels, which
                // darkens the balloon without changing its shape.
                mBalloon.setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_ATOP);
            } else {
                // The drawable is reused on every frame and would keep the tint unless it is
                // cleared here.
                mBalloon.clearColorFilter();
            }
            mBalloon.setBounds(mRect);
            mBalloon.draw(canvas); // ballonの背景画像を表示

            // title（文字部分）の表示
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // マーカーの半径は考慮しない。
            final float y = mRect.centerY() - (fm.ascent + fm.descent) / 2 - mBalloonTriangleHeight;
            // The x position centres the text and then shifts it left by half the horizontal
            // padding. The y above sets the text's vertical middle on the rectangle's centre, then
            // lifts it by the triangle height so it sits in the body above the pointer.
            canvas.drawText(item.getTitle(),
                    p.x - textWidthHalf - (mBalloonTextPaddingx / 2),
                    y, mPaint);
            // Only one item can be focused, so the loop stops after the first balloon.
            break;
        }

        // Returning true from this draw overload asks the map to draw again straight away.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        // Only plain ACTION_DOWN and ACTION_UP are handled; other actions leave the pressed state
        // unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A down is ignored if a press is already active, nothing is focused, or the
                // focused item has no title and so shows no balloon.
                if (mIsPressed || getFocus() == null
                        || TextUtils.isEmpty(getFocus().getTitle())) {
                    break;
                }

                // 押された場所がBalloon内かどうかをチェックする。

                Projection projection = mapView.getProjection();
                Point p = projection.toPixels(getFocus()
                        .getPoint(), null);

                float textWidthHalf = mPaint.measureText(getFocus().getTitle()) / 2;
                float balloonWidthHalf = Math.max(mBalloonTextPaddingx + textWidthHalf, mBalloonMinWidth / 2);
                // Same rectangle as in draw, so the pressable area matches what is on screen.
                Rect rect = new Rect((int) (p.x - balloonWidthHalf),
                        p.y - mPinHeight - mBalloonHeight,
                        (int) (p.x + balloonWidthHalf),
                        p.y - mPinHeight);
                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    mIsPressed = true;
                    // Re-populates the overlay after the pressed state changes.
                    populate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!mIsPressed) {
                    break;
                }

                mIsPressed = false;
                populate();
                break;
            }
        }

        // Always returns false, so the event is never consumed here and still reaches the map and
        // the base overlay's tap handling.
        return false;
    }

    @Override
    protected boolean onTap(int index) {
        // 選択画面以外では動作しないようにする。
        if (!(mContext instanceof LocationSelectActivity)) {
            return false;
        }

        // A tap on the focused item ends the screen with that item as the result; a tap on any
        // other item only moves the focus, so choosing a new marker takes two taps.
        OverlayItem item = mItems.get(index);
        if (getFocus() != null && getFocus().equals(item)) {
            // フォーカス中のMarkerがタップされた場合は結果を返す。
            GeolocationDto dto = new GeolocationDto(item);

            Intent intent = new Intent();
            // The caller reads the result under this extra key; the DTO is built from the tapped
            // item.
            intent.putExtra("POST_LOCATION_DTO", dto);
            ((LocationSelectActivity) mContext).setResult(Activity.RESULT_OK, intent);
            ((LocationSelectActivity) mContext).finish();

        } else {
            // フォーカス以外のMarkerがタップされた場合はフォーカス対象として扱う。

            mIsPressed = false;
            // The press flag is reset first so the newly focused balloon starts without the tint.
            setFocus(item);
            populate();
        }

        return false;
    }

    @Override
    protected boolean hitTest(OverlayItem overlayItem, Drawable drawable, int hitX, int hitY) {
        // titleがなければなにもしない。
        if (TextUtils.isEmpty(overlayItem.getTitle())) {
            // An untitled item never registers a hit, so it can't be tapped or focused.
            return false;
        }

        // キャプションを入れた有効エリアを求める
        Rect bounds = drawable.getBounds();
        // The marker's bottom centre is the point the hit area is built up from, matching the
        // boundCenterBottom anchoring.
        int cx = bounds.centerX();
        int cy = bounds.bottom;

        // The cast happens before the division, so the halving is integer division: a width of
        // 101.6 becomes 101 / 2 = 50.
        int textWidth = (int) mPaint.measureText(overlayItem.getTitle()) / 2;
        int balloonWidth = Math.max(textWidth + mBalloonTextPaddingx, mBalloonMinWidth / 2);
        // The hit area spans both the pin and the balloon above it, so a touch on either one
        // counts.
        int balloonHeigth = mPinHeight + mBalloonHeight;
        Rect rect = new Rect(cx - balloonWidth,
                cy - balloonHeigth,
                cx + balloonWidth,
                cy);

        // Marker、及びマーカータイトルがクリックされているかを判定
        return rect.contains(hitX, hitY);
    }
}
