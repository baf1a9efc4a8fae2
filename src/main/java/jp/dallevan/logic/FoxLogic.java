/*
 * Singleton that forwards conversion, re-engagement, LTV and session-start events to the ad and
 * analytics SDK managers. Each event builds a fresh AdManager from the activity, and the LTV
 * events wrap it in an LtvManager. The conversion and LTV paths do nothing when the activity is
 * null or finishing, while startSession passes the activity on without that check.
 */
package jp.dallevan.logic;

import android.app.Activity;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.AnalyticsManager;
import jp.peldeVan.android.LtvManager;

public class FoxLogic {

    private static final FoxLogic sLogic = new FoxLogic();

    /**
     * Conversion ids that the two public LTV methods hand to sendLtvConversion.
     */
    private static final int CONVERSION_ID_REGISTER_USER = 3795;

    private static final int CONVERSION_ID_TUTORIAL_END = 5405;

    public static FoxLogic getInstance() {
        return sLogic;
    }

    private FoxLogic() {
    }

    public void sendConversion(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AdManager adManager = new AdManager(activity);
        adManager.sendConversion("default");
    }

    public void sendReengagementConversion(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AdManager adManager = new AdManager(activity);
        // The activity's launching intent is passed so the manager can read the re-engagement data
        // it carries.
        adManager.sendReengagementConversion(activity.getIntent());
    }

    public void sendRegisterUserLtv(Activity activity) {
        sendLtvConversion(activity, CONVERSION_ID_REGISTER_USER);
    }

    public void sendTutorialEndLtv(Activity activity) {
        sendLtvConversion(activity, CONVERSION_ID_TUTORIAL_END);
    }

    /**
     * Shared by both LTV events and guarded the same way as the other conversion calls.
     */
    private void sendLtvConversion(Activity activity, int conversionId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AdManager adManager = new AdManager(activity);
        LtvManager ltvManager = new LtvManager(adManager);
        ltvManager.sendLtvConversion(conversionId);
    }

    public void startSession(Activity activity) {
        AnalyticsManager.sendStartSession(activity);
    }

}
