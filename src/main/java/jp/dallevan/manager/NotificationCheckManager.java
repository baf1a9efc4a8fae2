/*
 * A single instance runs a repeating poll on the main thread. start clears any queued check, sets
 * the started flag and queues mCheck. mCheck sends two requests through NotificationLogic and then
 * queues itself again one minute later. A successful answer becomes a boolean that is posted back
 * to the main handler, and it turns into an event only while the flag is still set. Not-found and
 * failure answers post nothing.
 */
package jp.dallevan.manager;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import jp.dallevan.api.response.NotificationCount;
import jp.dallevan.event.NotificationCheckEvent;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.NotificationLogic;

/**
 * While started, asks the server every minute whether the login user has unread notifications and
 * unread feed events, and posts the answers as NotificationCheckEvents on the main thread.
 */
public class NotificationCheckManager {
    /**
     * 60 * 1000 = 60000 ms between one run of mCheck and the next.
     */
    private static final long CHECK_INTERVAL_MILLIS = 60 * 1000;
    private static final String USER_ME = "me";

    /**
     * Created when the class loads; a Handler bound to the main looper can be built from any
     * thread.
     */
    private static final NotificationCheckManager sInstance = new NotificationCheckManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            check();
            // Because the runnable requeues itself, at most one check is pending at a time, and
            // removeCallbacks in start and stop ends the loop.
            mHandler.postDelayed(this, CHECK_INTERVAL_MILLIS);
        }
    };

    public static NotificationCheckManager getInstance() {
        return sInstance;
    }

    private NotificationCheckManager() {
    }

    /**
     * Checks at once, then every minute until stop.
     */
    public void start() {
        // Removing first means a repeated start does not queue a second loop that would double the
        // checks.
        mHandler.removeCallbacks(mCheck);
        mStarted = true;
        mHandler.post(mCheck);
    }

    public void stop() {
        mStarted = false;
        // The flag is cleared as well as the runnable removed, so replies to requests already sent
        // are dropped in post.
        mHandler.removeCallbacks(mCheck);
    }

    private void check() {
        NotificationLogic.getInstance().getUnReadNotificationCount(USER_ME,
                new ApiLogic.Callbacks.OnGetObjectListener<NotificationCount>() {
                    @Override
                    public void onSuccess(NotificationCount count) {
                        // A null count and a summary of 0 both report no unread notifications.
                        post(NotificationCheckEvent.CHECK_TYPE_NOTIFICATION, count != null && count.getSummary() > 0);
                    }

                    @Override
                    public void onDataNotFound() {
                    }

                    @Override
                    public void onFailure(Exception error) {
                    }
                });
        NotificationLogic.getInstance().getUnReadUserEventsCount(USER_ME,
                new ApiLogic.Callbacks.OnGetObjectListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean hasUnread) {
                        // Comparing against TRUE turns a null answer into false instead of failing
                        // on unboxing.
                        post(NotificationCheckEvent.CHECK_TYPE_FEED, Boolean.TRUE.equals(hasUnread));
                    }

                    @Override
                    public void onDataNotFound() {
                    }

                    @Override
                    public void onFailure(Exception error) {
                    }
                });
    }

    /**
     * Answers that arrive after stop are dropped.
     */
    private void post(final int checkType, final boolean hasUnread) {
        // Posting through the main handler means the flag check and the event both happen on the
        // main thread, whatever thread the callback ran on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStarted) {
                    EventBus.getDefault().post(NotificationCheckEvent.create(checkType, hasUnread, true));
                }
            }
        });
    }
}
