// Stand-in for the conversion SDK's analytics (service not rebuilt): records session starts in AdManager.SENT.
package jp.peldeVan.android;

import android.app.Activity;

public class AnalyticsManager {
    public static void sendStartSession(Activity activity) {
        AdManager.SENT.add("startSession " + activity.getClass().getSimpleName());
    }
}
