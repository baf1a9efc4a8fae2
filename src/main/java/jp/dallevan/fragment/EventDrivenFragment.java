/*
 * Lets subclasses send events to their host activity. Each fireEvent overload gets a builder keyed
 * by the subclass's getIndentity value, sets the event id and an optional object or Bundle, and
 * fires it. Nothing is sent when the fragment has no activity, the activity is finishing, the
 * activity is not a BaseEventDrivenActivity, or it returns a null builder.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import jp.dallevan.activity.BaseEventDrivenActivity;

public abstract class EventDrivenFragment extends Fragment {

    public interface Id {
        public static final int STAMP = 1;
        public static final int STAMP_PAGE = 2;
    }

    protected void fireEvent(int eventId) {
        BaseEventDrivenActivity.EventBuilder eb = getEventBuilder();
        if (eb != null) {
            eb.eventId(eventId).fire();
        }
    }

    protected void fireEvent(int eventId, Object object) {
        BaseEventDrivenActivity.EventBuilder eb = getEventBuilder();
        if (eb != null) {
            eb.eventId(eventId).object(object).fire();
        }
    }

    protected void fireEvent(int eventId, Bundle data) {
        BaseEventDrivenActivity.EventBuilder eb = getEventBuilder();
        if (eb != null) {
            eb.eventId(eventId).data(data).fire();
        }
    }

    private BaseEventDrivenActivity.EventBuilder getEventBuilder() {
        BaseEventDrivenActivity.EventBuilder eb = null;
        Activity parent = getActivity();
        if (parent != null && !parent.isFinishing()) {
            if (parent instanceof BaseEventDrivenActivity) {
                eb = ((BaseEventDrivenActivity) parent).getEventBuilder(getIndentity()); 
            }
        }
        return eb;
    }

    /**
     * Identifies the sending fragment when the activity's getEventBuilder is asked for a builder.
     */
    protected abstract int getIndentity();

}
