/*
 * Makes a text field that scrolls itself from touch gestures and reports whether the soft keyboard
 * is showing. A GestureDetectorCompat built in init sees each touch first. Its scroll and fling
 * handlers move the text with scrollBy or with the Scroller passed to setScroller, and they clamp
 * against the scrollbar range, extent and offset that the computeVerticalScroll* overrides cache.
 * The standard EditText touch handling runs only when the detector leaves an event unhandled.
 * Every selection change goes through setSelectionOutsideStamp, which moves the caret out of stamp
 * ranges found by StampManager, and onMeasure reports keyboard state to an optional listener.
 */
package jp.dallevan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.Scroller;

import java.util.List;

import jp.dallevan.db.StampManager;
import jp.dallevan.manager.Range;

/**
 * 滑らかにスクローールするEditText
 */
public class SmoothScrollEditText extends EditText {

    /** 最後にクリックされたX座標 */
    private float lastTouchX;
    /** 最後にクリックされたY座標 */
    private float lastTouchY;
    /** スクローラ */
    private Scroller scroller;
    /** ジェスチャー */
    private GestureDetectorCompat gesture;
    /** 最後にスクライングした際のスクロールバー・レンジ */
    private int lastVerticalScrollRange;
    /** 最後にスクライングした際のスクロールバー・エクストンタ */
    private int lastVerticalScrollExtent;
    /** 最後にスクライングした際のスクロールバー・オフセット */
    private int lastVerticalScrollOffset;
    /** キーボードの表示イベントリスナー */
    private KeyboardStateListener keyboardListener;

    /**
     * コンストラクタ
     */
    public SmoothScrollEditText(final Context context) {
        super(context);
        init(context);
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs 属性セット
     */
    public SmoothScrollEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs 属性セット
     * @param defStyle デフォルトスタイル
     */
    public SmoothScrollEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初期化します。
     * @param context コンテキスト
     */
    private void init(final Context context) {
        // Long presses reach the view through the detector's onLongPress below, which calls
        // performLongClick.
        setLongClickable(false);
        // The AccelerateInterpolator shapes fling animations, and passing this Scroller to
        // setScroller lets TextView's computeScroll advance it after each invalidate.
        scroller = new Scroller(context, new AccelerateInterpolator());
        setScroller(scroller);
        gesture = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean result = false;
                // GestureDetector gives distanceY as the previous minus the current position, so a
                // positive value means the finger moved up and the offset should grow.
                int moveDistanceY = (int)distanceY;
                if (moveDistanceY < 0) {
                    // An upward scroll that would reach or pass offset 0 is clamped to stop at 0.
                    // For example, offset 30 and distance -40 give -10, so it scrolls up by 30
                    // only.
                    final boolean topEdge = (lastVerticalScrollOffset - Math.abs(moveDistanceY)) > 0;
                    if (!topEdge) {
                        moveDistanceY = -lastVerticalScrollOffset;
                    }
                    result = true;
                } else {
                    // A downward scroll is applied only if it stays within the range, and it is
                    // dropped rather than clamped. For example, with range 1000, extent 300 and
                    // offset 650, a distance of 40 scrolls but a distance of 60 is ignored.
                    final boolean bottomEdge = ((lastVerticalScrollOffset + lastVerticalScrollExtent + moveDistanceY) <= lastVerticalScrollRange);
                    if (bottomEdge) {
                        result = true;
                    }
                }
                if (result) {
                    scrollBy(0, moveDistanceY);
                }
                // Returning true marks every move as handled, so super.onTouchEvent never also
                // scrolls this gesture.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a downward fling (positive velocityY) must lower
                // scrollY. The Y bounds 0 to range minus extent keep the fling inside the content;
                // for example, range 1000 and extent 300 allow 0 to 700.
                scroller.fling(0, getScrollY(), 0, -(int) velocityY, 0, 0, 0, lastVerticalScrollRange - lastVerticalScrollExtent);
                invalidate();
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // A down that stops a running fling returns true, so the standard handler does not
                // receive that down. Otherwise false lets the EditText handle the touch normally.
                boolean result = true;
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                } else {
                    result = false;
                }
                return result;
            }
        });
    }

    /**
     * キーボードの表示・非表示イベントを拾えるようにします。
     * @param listener イベントリスナー
     */
    public void setKeyboradStateListener(final KeyboardStateListener listener) {
        keyboardListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = true;
        switch (event.getAction()) {

        // Only the down position is kept; updateCursorForLastPosition later turns it into a caret
        // offset.
        case MotionEvent.ACTION_DOWN:
            lastTouchX = event.getX();
            lastTouchY = event.getY();
            break;
        }

        // 独自のジェスチャー処理を優先し、処理されなければ標準の処理を行う
        result = gesture.onTouchEvent(event) || super.onTouchEvent(event);
        return result;
    }

    @Override
    protected int computeVerticalScrollRange() {
        // The framework calls these three overrides when it computes scrollbars. The cached values
        // are what onScroll and onFling clamp against, so they reflect the last such computation.
        lastVerticalScrollRange = super.computeVerticalScrollRange();
        return lastVerticalScrollRange;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        lastVerticalScrollExtent = super.computeVerticalScrollExtent();
        return lastVerticalScrollExtent;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        lastVerticalScrollOffset = super.computeVerticalScrollOffset();
        return lastVerticalScrollOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (keyboardListener != null) {
            // The cast requires the view's Context to be an Activity once a listener is set; any
            // other Context throws ClassCastException. The listener is told the state on every
            // measure pass, not only when it changes.
            final boolean shown = ViewEventHelper.isShowSoftKeyboard((Activity) getContext());
            if (shown) {
                keyboardListener.onStateChanged(KeyboardStateListener.STATE_SHOW);
            } else {
                keyboardListener.onStateChanged(KeyboardStateListener.STATE_HIDE);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Does not call super; every selection change is redirected through the stamp check
        // instead.
        setSelectionOutsideStamp(selStart, selEnd);
    }

    /**
     * 最後にクリックされたX/Y座標を基にカーソルの位置を更新します。
     */
    @SuppressLint("NewApi")
    public void updateCursorForLastPosition() {
        // Does nothing while a range is selected, so that selection is not collapsed.
        if (!hasSelection()) {
            int offset = -1;
            // API 14 and above use TextView.getOffsetForPosition. Older versions use the helpers
            // below, which return -1 when there is no layout yet.
            if (Build.VERSION.SDK_INT >= 14) {
                offset = getOffsetForPosition(lastTouchX, lastTouchY);
            } else {
                offset = getOffsetForPositionOldSdk(lastTouchX, lastTouchY);
            }
            setSelection(offset);
        }
    }

    /**
     * カーソル位置を取得します。(Android 4.0未満)
     */
    private int getOffsetForPositionOldSdk(float x, float y) {
        int result = -1;
        if (getLayout() != null) {
            final int line = getLineAtCoordinateOlderSDK(y);
            result = getOffsetAtCoordinateOlderSDK(line, x);
        }
        return result;
    }

    /**
     * 最後にクリックされたX/Y座標を基に行数を取得します。(Android 4.0未満)
     */
    private int getLineAtCoordinateOlderSDK(float y) {
        // Clamps y into the text area and then adds the scroll. For example, padding top 10, y 5
        // and scrollY 200 give the line at vertical position 200.
        y = Math.max(0, y - getTotalPaddingTop());
        y = Math.min(getHeight() - getTotalPaddingBottom() - 1, y);
        y += getScrollY();
        return getLayout().getLineForVertical((int) y);
    }

    /**
     * 最後にクリックされたX/Y座標を基にオフセットを取得します。(Android 4.0未満)
     */
    private int getOffsetAtCoordinateOlderSDK(int line, float x) {
        x = convertToLocalHorizontalCoordinateOlderSDK(x);
        return getLayout().getOffsetForHorizontal(line, x);
    }

    /**
     * 最後にクリックされたX/Y座標を基にX座標を取得します。(Android 4.0未満)
     */
    private float convertToLocalHorizontalCoordinateOlderSDK(float x) {
        // Applies the same clamping horizontally, using the left and right padding and scrollX.
        x = Math.max(0, x - getTotalPaddingLeft());
        x = Math.min(getWidth() - getTotalPaddingRight() - 1, x);
        x += getScrollX();
        return x;
    }

    public void setSelectionOutsideStamp(int start, int end) {
        // Normalises the order, so 9,4 becomes 4,9. Any stamp whose Range.contains accepts the
        // selection collapses it to that stamp's end; for example, a caret at 7 inside a stamp
        // spanning 5 to 9 moves to 9. When several stamps match, the last one in the list wins.
        Range selection = new Range(Math.min(start, end), Math.max(start, end));
        List<Range> list = StampManager.indexOf(getText().toString());
        for (Range stampPos: list) {
            if (stampPos.contains(selection)) {
                selection.start = stampPos.end;
                selection.end = stampPos.end;
            }
        }
        setSelection(selection.start, selection.end);
    }

    /**
     * キーボードの状態を知らせるインターフェイスです。
     */
    public static interface KeyboardStateListener {
        /**
         * These are the values onMeasure passes to onStateChanged.
         */
        int STATE_HIDE = 0;
        int STATE_SHOW = 1;
        void onStateChanged(int state);
    }
}
