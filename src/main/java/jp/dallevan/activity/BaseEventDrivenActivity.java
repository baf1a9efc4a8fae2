/*
 * Gives each activity a private message bus backed by its own HandlerThread. Code builds a Message
 * with getEventBuilder, fills in an event id, data or object, and fires it; the thread's Handler
 * passes it through EventCallback to onEventReceived. Because the bus is created with asAsync,
 * onEventReceived runs on that background thread, not the UI thread. The bus lives from onCreate
 * until onDestroy quits its thread, and events that arrive while the activity is finishing are
 * dropped.
 */
package jp.dallevan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * イベントドリブンなActivity
 * 本クラスを継承したクラスではEventBusをつかってイベントしたの動作を広げることができる。
 */
public abstract class BaseEventDrivenActivity extends BaseActivity {

    private EventBus eventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread name is the subclass's simple name plus "-EventBus".
        eventBus = EventBus.asAsync(new EventCallback(this), getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Quitting the looper discards any events still queued.
        eventBus.dispose();
        super.onDestroy();
    }

    /**
     * イベントのメッセージを構築するインスタンスを構築する。
     *
     * @param senderId メッセージ送信者を一意に示すId値、メッセージクラスのwhat値にセットされる
     * @return EventBuilder クラスのインスタンス
     */
    public EventBuilder getEventBuilder(int senderId) {
        return eventBus.getEventBuilder(senderId);
    }

    /**
     * メッセージ受信時に発行されるイベントハンドラ
     *
     * @param message bundle
     * @param senderId イベントを送信したSender.
     *                 send時にwhat変数に同じ値を指定して送信すれば、SenderIdを知ることができる。
     * @param eventId senderが送信するイベント
     */
    protected abstract void onEventReceived(Message message, int senderId, int eventId);

    private void handleEvent(Message msg, int senderId, int eventId) {
        if (!isFinishing()) {
            onEventReceived(msg, senderId, eventId);
        }
    }

    private static class EventCallback implements Handler.Callback {
        /**
         * Held weakly so queued messages and the bus thread do not keep a destroyed activity in
         * memory.
         */
        private final WeakReference<BaseEventDrivenActivity> activity;

        private EventCallback(BaseEventDrivenActivity activity) {
            this.activity = new WeakReference<BaseEventDrivenActivity>(activity);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Returning false for a collected or finishing activity lets the Handler fall back to
            // its own handleMessage, which does nothing by default.
            boolean r = false;
            BaseEventDrivenActivity a = activity.get();
            if (a != null && !a.isFinishing()) {
                // what carries the sender id set by obtainMessage and arg1 the event id set by
                // eventId(); arg1 is 0 when eventId was never called.
                a.handleEvent(msg, msg.what, msg.arg1);
                r = true;
            }
            return r;
        }
    }

    public static class EventBuilder {
        /**
         * Wraps one Message; once fire() runs the message belongs to the queue, so each event
         * needs a new builder.
         */
        private final Message message;

        private EventBuilder(Message message) {
            this.message = message;
        }

        public EventBuilder eventId(int id) {
            this.message.arg1 = id;
            return this;
        }

        public EventBuilder data(Bundle bundle) {
            this.message.setData(bundle);
            return this;
        }

        public EventBuilder object(Object obj) {
            this.message.obj = obj;
            return this;
        }

        public void fire() {
            // Delivers to the Handler the message was obtained from, which runs on the bus's
            // looper thread.
            this.message.sendToTarget();
        }
    }

    public static class EventBus {
        private static final String TAG = EventBus.class.getSimpleName();

        private final Handler bus;
        /**
         * Null for a synchronous bus, which uses the main looper and has no thread to quit.
         */
        private HandlerThread th;

        /**
         * 非同期の処理をおこなうInstanceをつくります。
         * @param callback Handlerのコールバック
         * @param name HandlerThreadに指定するName
         * @return EventBus
         */
        static public EventBus asAsync(Handler.Callback callback, String name) {
            assert callback != null;
            HandlerThread th = new HandlerThread(name + "-" + TAG);
            // The thread must be started before getLooper, which returns null for a thread that
            // has not started.
            th.start();
            return new EventBus(callback, th);
        }

        /**
         * 同期の処理をおこなうInstanceをつくります。
         * @param callback Handlerのコールバック
         * @return EventBus
         */
        static public EventBus asSync(Handler.Callback callback)
        {
            assert callback != null;
            return new EventBus(callback);
        }

        private EventBus(Handler.Callback callback) {
            this(callback, null);
        }

        private EventBus(Handler.Callback callback, HandlerThread th) {
            this.th = th;
            final Looper looper = (th == null)? Looper.getMainLooper(): th.getLooper();
            this.bus = new Handler(looper, callback);
        }

        public EventBuilder getEventBuilder(int senderId) {
            // obtainMessage takes a pooled Message, sets what to senderId and targets this bus's
            // Handler.
            return new EventBuilder(bus.obtainMessage(senderId));
        }

        public void dispose() {
            if (this.th != null) {
                this.th.quit();
            }
        }
    }
}
