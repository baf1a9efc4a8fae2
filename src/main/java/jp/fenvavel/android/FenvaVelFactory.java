/*
 * Builds one shared ad-logic object from fixed settings, the optional user agent and the screen
 * size, and keeps it in a static field. Callers run of(context), may call userAgent(), then
 * build(), and then read the object with get(). A later build() replaces the stored object. The
 * field is written and read under the class lock.
 */
package jp.fenvavel.android;

import android.content.Context;
import android.util.DisplayMetrics;

import jp.fenvavel.android.config.Config;
import jp.fenvavel.android.logger.AGLog;
import jp.fenvavel.android.logic.impl.AdLogic;
import jp.fenvavel.android.util.Configs;
import jp.fenvavel.android.util.UserAgents;

/**
 * 広告ロジックの生成と保持。of(Context)...build() の後、get() で使う。
 */
public final class FenvaVelFactory {

    /** SDKバージョン */
    static final String SDK_VERSION = "1.0";

    /**
     * Stays null until a build() completes.
     */
    private static AdLogic sAdLogic;

    private FenvaVelFactory() {
    }

    public static Builder of(final Context context) {
        return new Builder(context);
    }

    /**
     * build() されていなければ IllegalStateException。
     */
    public static synchronized AdLogic get() {
        if (sAdLogic == null) {
            throw new IllegalStateException("not.built");
        }
        return sAdLogic;
    }

    public static final class Builder {
        private final Context mContext;
        private String mUserAgent;

        Builder(final Context context) {
            mContext = context;
        }

        public Builder userAgent(final String userAgent) {
            mUserAgent = userAgent;
            return this;
        }

        /**
         * ad_growth の設定から Config を作り、広告ロジックを生成・初期化する。
         */
        public void build() {
            AGLog.setLoggable(Configs.IS_DEBUG);
            final String ua = UserAgents.create(mContext,
                    mUserAgent != null ? mUserAgent : Configs.USER_AGENT, SDK_VERSION);
            final Config config = new Config(Configs.IS_DEBUG, ua, Configs.CLIENT_ID,
                    Configs.LOCATIONS, Configs.DEFAULT_LOCATION, null, null, SDK_VERSION);
            final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            config.setScreenWidth(metrics.widthPixels);
            config.setScreenHeight(metrics.heightPixels);
            // The application context is passed, so the statically held logic does not keep the
            // caller's context.
            final AdLogic logic = new AdLogic(mContext.getApplicationContext(), config);
            // The logic is initialized before it is published, so get() never returns one that has
            // not been initialized. If initialize throws, the earlier object stays.
            logic.initialize();
            // Uses the same lock as the synchronized static get().
            synchronized (FenvaVelFactory.class) {
                sAdLogic = logic;
            }
        }
    }
}
