/*
 * Scrolling is held as one content coordinate, mScrollX, which drags and Scroller flings move
 * before calling requestLayout; onLayout turns that offset into children. fill recycles children
 * that left either edge and asks the adapter for new ones, keeping mFirstPosition and mFirstLeft
 * on the first attached child. It also fixes the scroll bounds once item 0 or the last item has
 * been seen. onLayout then clamps mScrollX to those bounds and places the children left to right
 * from mFirstLeft - mScrollX.
 */
package jp.dallevan.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * An adapter view whose items sit side by side and scroll and fling horizontally. Only the items
 * on screen are attached; those scrolled off are handed back to the adapter for reuse. Items are
 * as wide as they measure and as high as this view.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** Adapter position of the first attached child. */
    private int mFirstPosition;
    /** Content x of the first attached child's left edge. */
    private int mFirstLeft;
    /** Content x shown at this view's left edge. */
    private int mScrollX;
    /** Scroll bounds, known once the first or last item has been laid out. */
    private int mMinX;
    private int mMaxX;
    private boolean mDataChanged;
    /**
     * Views removed from layout, handed back to the adapter as convertView by addItem in FIFO
     * order; setAdapter clears it so an old adapter's views are not passed to a new one.
     */
    private final LinkedList<View> mRecycled = new LinkedList<>();
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The rebind waits for the next onLayout, so several changes before it cost one
            // rebind.
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stopping the fling on touch down lets a tap catch a moving list; returning true
                // is what makes the detector report the later scroll, fling and tap events.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once a drag starts, a scrolling parent can no longer take the rest of the
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current one, so dragging left gives a
                // positive value and moves the content left; bounds are applied in onLayout.
                mScrollX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated for the same reason; the fling is bounded by the current
                // mMinX and mMaxX, which stay wide until the ends have been laid out.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, mMinX, mMaxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Children are attached in adapter order, so mFirstPosition plus the child
                        // index is the adapter position.
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        break;
                    }
                }
                return true;
            }
        });
        resetPositions(0);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mRecycled.clear();
        resetPositions(0);
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the item at position is the first one shown.
     */
    @Override
    public void setSelection(int position) {
        // With an empty adapter getCount() - 1 is -1, and the clamp gives position 0.
        resetPositions(Math.max(0, Math.min(position, getCount() - 1)));
    }

    private void resetPositions(int firstPosition) {
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
        mFirstPosition = firstPosition;
        mFirstLeft = 0;
        mScrollX = 0;
        // From position 0 the left bound is known to be 0; otherwise it stays open until fill
        // reaches item 0.
        mMinX = firstPosition == 0 ? 0 : Integer.MIN_VALUE / 2;
        mMaxX = Integer.MAX_VALUE / 2;
        mDataChanged = false;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Items get no touches of their own; taps reach them through performItemClick.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            // Rebinds the attached items in place, keeping the scroll position.
            while (getChildCount() > 0) {
                // mFirstLeft and mScrollX are kept, so fill re-adds from mFirstPosition at the
                // same offset; items whose width changed push the later ones along.
                recycle(0);
            }
            // The list may have shrunk, so the first position is pulled back into range and mMaxX
            // reopened, while the known mMinX stays.
            mFirstPosition = Math.max(0, Math.min(mFirstPosition, getCount() - 1));
            mMaxX = Integer.MAX_VALUE / 2;
            mDataChanged = false;
        }
        // computeScrollOffset returns true while a fling is running and advances it to the current
        // time.
        if (mScroller.computeScrollOffset()) {
            mScrollX = mScroller.getCurrX();
        }

        fill();
        // The second fill attaches items for the corrected offset; for example, a drag to -50 with
        // mMinX 0 is clamped to 0 and refilled from there.
        if (mScrollX < mMinX || mScrollX > mMaxX) {
            mScrollX = Math.max(mMinX, Math.min(mScrollX, mMaxX));
            mScroller.forceFinished(true);
            fill();
        }

        // Screen x is content x minus mScrollX.
        int x = mFirstLeft - mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }

        // The posted requestLayout runs the fling frame by frame until the Scroller finishes.
        if (!mScroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Drops the children that left the screen and adds the ones that came onto it.
     */
    private void fill() {
        int width = getWidth();
        // Example: a 100-wide first child at mFirstLeft 0 with mScrollX 120 ends at -20 on screen,
        // so it is recycled and mFirstLeft becomes 100.
        while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() - mScrollX <= 0) {
            mFirstLeft += getChildAt(0).getMeasuredWidth();
            recycle(0);
            mFirstPosition++;
        }
        int right = mFirstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            right += getChildAt(i).getMeasuredWidth();
        }
        // A trailing child whose left edge is at or beyond the view's width is off screen.
        while (getChildCount() > 0 && right - getChildAt(getChildCount() - 1).getMeasuredWidth() - mScrollX >= width) {
            right -= getChildAt(getChildCount() - 1).getMeasuredWidth();
            recycle(getChildCount() - 1);
        }
        // Items passed over by a long jump are measured and dropped at once, so every position
        // keeps its true offset.
        int next = mFirstPosition + getChildCount();
        // If every child was dropped, next equals mFirstPosition, and items that end before the
        // screen are recycled at once while mFirstLeft walks forward.
        while (right - mScrollX < width && next < getCount()) {
            right += addItem(next++, -1);
            if (right - mScrollX <= 0) {
                recycle(0);
                mFirstLeft = right;
                mFirstPosition++;
            }
        }
        if (next >= getCount()) {
            // With the last item attached, the right bound lines the last item's right edge up
            // with the view's right edge; content narrower than the view gives mMinX, so it cannot
            // scroll.
            mMaxX = Math.max(mMinX, right - width);
        }

        // Items are added leftwards while a gap shows before the first child; an added item lying
        // wholly past the right edge is recycled again.
        while (mFirstLeft - mScrollX > 0 && mFirstPosition > 0) {
            mFirstPosition--;
            mFirstLeft -= addItem(mFirstPosition, 0);
            if (mFirstLeft - mScrollX >= width) {
                recycle(0);
            }
        }
        // Reaching item 0 fixes the left bound at its offset, and mMaxX is raised to at least
        // that.
        if (mFirstPosition == 0) {
            mMinX = mFirstLeft;
            mMaxX = Math.max(mMinX, mMaxX);
        }
    }

    private int addItem(int position, int index) {
        // poll gives null when nothing is recycled, so the adapter gets no view to reuse.
        View child = mAdapter.getView(position, mRecycled.poll(), this);
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        // An exact width in the layout params is used as given; otherwise the item takes its own
        // width, with its height capped at this view's height.
        child.measure(params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        return child.getMeasuredWidth();
    }

    private void recycle(int index) {
        // The view is queued before removal so the next addItem can reuse it.
        mRecycled.offer(getChildAt(index));
        removeViewInLayout(getChildAt(index));
    }
}
