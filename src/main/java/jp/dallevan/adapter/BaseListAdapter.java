/*
 * Base list adapter that sends a feed-view tracking event as the list is scrolled to new depths.
 * sendFeedViewTracking takes a list position and sends an event for every interval-th new deepest
 * position. clear() empties the list and resets that depth, so a reloaded list is tracked from the
 * top again.
 */
package jp.dallevan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.dallevan.logic.TrackingLogic;

public abstract class BaseListAdapter<T> extends ArrayAdapter<T> {

    private static final int FEED_VIEW_INTERVAL_DEFAULT = 6;

    private final int mFeedViewInterval;
    private final String mTrackingAction;
    private final String mTrackingOption;
    private int mMaxPosition;


    public BaseListAdapter(Context context, int resource, List<T> objects, int feedViewInterval, String trackingAction) {
        this(context, resource, objects, feedViewInterval, trackingAction, null);
    }

    public BaseListAdapter(Context context, int resource, List<T> objects, int feedViewInterval, String trackingAction, String trackingOption) {
        super(context, resource, objects);
        // An interval of zero or less falls back to 6, which also keeps the modulo below from
        // dividing by zero.
        if (feedViewInterval > 0) {
            mFeedViewInterval = feedViewInterval;
        } else {
            mFeedViewInterval = FEED_VIEW_INTERVAL_DEFAULT;
        }
        mTrackingAction = trackingAction;
        mTrackingOption = trackingOption;
    }

    protected void sendFeedViewTracking(int position) {
        // Only positions beyond the deepest one seen so far count, and a null action records
        // nothing. With an interval of 6, reaching 6 and then 12 sends two events, returning to 6
        // sends none, and position 0 never sends because mMaxPosition starts at 0.
        if (mMaxPosition < position && mTrackingAction != null) {
            mMaxPosition = position;
            if (position % mFeedViewInterval == 0) {
                TrackingLogic.getInstance().sendFeedView(mTrackingAction, mTrackingOption);
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        mMaxPosition = 0;
    }
}
