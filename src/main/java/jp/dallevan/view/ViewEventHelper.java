/*
 * Static helpers that attach touch behaviour to views. They make a held view repeat its clicks,
 * stop an enclosing ScrollView from taking touches, and judge whether the soft keyboard is
 * showing. The repeat helper wires a long-click listener that starts a self-reposting Runnable
 * through HandlerUtil, and a touch listener that stops it; the two share an AtomicBoolean flag.
 * Both the repeat and the scroll helpers call setOnTouchListener, so using both on one view keeps
 * only the listener set last.
 */
package jp.dallevan.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.dallevan.R;
import jp.dallevan.utils.HandlerUtil;

/**
 * Viewのイベント・ヘルパ。
 */
public class ViewEventHelper {

    /** キーボードの一定の高さ（px）*/
    private static final int KEYBOARD_HEIGHT = 130;
    /** 繰り返しクリックの間隔（ミリ秒） */
    private static final int DEFAULT_REPEATABLE_INTERVAL = 100;

    /**
     * 隠しコンストラクタ。
     */
    private ViewEventHelper() {
    }

    /**
     * 対象のViewの繰り返しのクリックを有効にします。(intervalは100ms)
     * @param view 対象のView
     */
    public static void repeatableClickAvailable(View view) {
        repeatableClickAvailable(view, DEFAULT_REPEATABLE_INTERVAL);
    }

    /**
     * 対象のViewの繰り返しのクリックを有効にします。
     * @param view 対象のView
     * @param interval 繰り返しの間隔
     */
    public static void repeatableClickAvailable(View view, final int interval) {
        if (view == null) {
        	throw new IllegalArgumentException("view must be not null.");
        }
        // The tag under view_tag_repeatable_click shows whether repetition is active; it starts as
        // false.
        view.setTag(R.string.view_tag_repeatable_click, false);
        // The Runnable holds the view weakly, so a queued repeat does not keep a discarded view
        // alive. It simply skips the click once the view is gone.
        final WeakReference<View> viewRef = new WeakReference<View>(view);
        final AtomicBoolean isRepeat = new AtomicBoolean(false);
        final Runnable clickThread = new Runnable() {
            @Override
            public void run() {
                // Reposts itself only while the flag is set, so the run after a release ends the
                // chain. With interval 100, clicks fall about 0, 100 and 200 ms after the long
                // press.
                if (isRepeat.get()) {
                    final View v = viewRef.get();
                    if (v != null) {
                        v.performClick();
                    }
                    HandlerUtil.postDelayed(this, interval);
                }
            }
        };

        // 長押しならば、
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                isRepeat.set(true);
                v.setTag(R.string.view_tag_repeatable_click, true);
                HandlerUtil.post(clickThread);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        // リリースならば、
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                // ACTION_UP or ACTION_CANCEL ends the repetition.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isRepeat.set(false);
                    v.setTag(R.string.view_tag_repeatable_click, false);
                    break;
                }
                // Returning false lets the view keep its normal touch and click handling.
                return false;
            }
        });
    }

    /**
     * 対象のViewがスクロールビューに含まれている場合、スクロールを可能にします。
     * @param view 対象のView（スクロールビュー以外）
     */
    public static void scrollableViewAvailable(View view) {
        if (view == null) {
            throw new IllegalArgumentException("view must be not null.");
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 対象のViewを含むScrollViewを特定
                ViewParent parent = v.getParent();
                // Walks up to the nearest ScrollView ancestor. If there is none, parent ends as
                // null and the event is left alone.
                while (parent != null) {
                    if (parent instanceof ScrollView) {
                        break;
                    }
                    parent = parent.getParent();
                }

                if (parent != null) {
                    ScrollView scrollView = (ScrollView) parent;
                    // Disallowing interception on every event keeps the ScrollView from taking the
                    // gesture. ACTION_UP releases it so that later touches can scroll again.
                    scrollView.requestDisallowInterceptTouchEvent(true);

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * ソフトキーボードが表示しているかチェックします。
     * @param activity 対象のアクティビティ
     * @return true:表示している、false：隠れている
     */
    public static boolean isShowSoftKeyboard(Activity activity) {
        if (activity == null) {
        	throw new IllegalArgumentException("activity must be not null.");
        }
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Compares the visible frame height with the display height. For example, a display of
        // 1920 and a visible frame of 1100 give 820, which is above 130, so the keyboard counts as
        // shown.
        int h = r.bottom - r.top;
        int dh = activity.getWindowManager().getDefaultDisplay().getHeight();
        return (dh - h) > KEYBOARD_HEIGHT;
    }
}
