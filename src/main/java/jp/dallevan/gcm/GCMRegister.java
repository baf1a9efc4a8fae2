/*
 * Sets up push messaging through Growth Push and a second notification client, and wraps Growth
 * Push tags and event tracking in static helpers. register() is the entry point. It initializes
 * and registers Growth Push, records a launch event, then re-sends any registration id kept in
 * preferences. setRegistrationId stores a newly issued id in those same preferences and passes it
 * on, so a later register() call can re-send it.
 */
package jp.dallevan.gcm;

import android.content.Context;

import com.amebame.android.sdk.common.Amebame;
import com.growthpush.GrowthPush;
import com.growthpush.Logger;
import com.growthpush.model.Environment;

import jp.co.cyberagent.notification.gcm.AmebaNotificationClient;
import jp.co.cyberagent.notification.gcm.rpc.RPCManager;
import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.utils.PreferenceUtil;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class GCMRegister {

    /** Growth Push(の)イベント: "Launch" */
    public static final String GROWTH_PUSH_EVENT_LAUNCH = "Launch";
    /** Growth Push(の)イベント: "dallevan_logined" */
    public static final String GROWTH_PUSH_EVENT_DALLEVAN_LOGIN = "dallevan_logined";
    /** Growth Push(の)イベント: "dallevan_registered" */
    public static final String GROWTH_PUSH_EVENT_DALLEVAN_REGISTERED = "dallevan_registered";
    /** Growth Push(の)イベント: "entry_posted" */
    public static final String GROWTH_PUSH_EVENT_ENTRY_POSTED = "entry_posted";

    /**
     * Context used for Growth Push initialization, for preference access and by the notification
     * client.
     */
    private final Context mContext;

    public GCMRegister(Context context) {
        this.mContext = context;
    }

    public static void setTag(String tagName, String tagValue) {
        GrowthPush.getInstance().setTag(tagName, tagValue);
    }

    public static void trackEvent(String eventName) {
        GrowthPush.getInstance().trackEvent(eventName);
    }

    public static void trackEvent(String eventName, String value) {
        GrowthPush.getInstance().trackEvent(eventName, value);
    }

    /**
     * Order matters here: Growth Push is initialized before trackEvent, setDeviceTags or
     * registerClient run on its shared instance. With isDebug false, the production environment is
     * chosen.
     */
    public void register() {
        Timber.d("GCM Register");
        boolean isDebug = false;
        Environment type = isDebug ? Environment.development : Environment.production;
        GrowthPush.getInstance().initialize(mContext, DallevanResourceConstant.GROWTH_PUSH_APPLICATION_ID,
                DallevanResourceConstant.GROWTH_PUSH_SECRET, type, isDebug)
                .register(DallevanResourceConstant.GOOGLE_API_SENDER_ID);
        trackEvent(GROWTH_PUSH_EVENT_LAUNCH);
        GrowthPush.getInstance().setDeviceTags();
        // Re-sends an id saved by an earlier setRegistrationId call. When none is stored (null),
        // only the sender-id registration above runs.
        String gcmRegistrationId = getRegistrationId();
        if ( gcmRegistrationId != null ) {
            GrowthPush.getInstance().registerClient(gcmRegistrationId);
        }
        // The device is registered with the notification client only when an OAuth token exists
        // and the login user id is non-empty. Otherwise this step is skipped.
        if (Amebame.oAuth().hasOAuthToken()) { // oauthログインしている
            if (StringUtils.isNotEmpty(Amebame.oAuth().getLoginUserId())) {
                RPCManager rpcManager = new RPCManager(mContext, Amebame.oAuth().getLoginUserId());
                AmebaNotificationClient mAmebaNotificationClient = new AmebaNotificationClient(rpcManager, mContext);
                mAmebaNotificationClient.registDevice();
            }
        }
    }

    public String getRegistrationId() {
        return PreferenceUtil.getRegistrationId(mContext);
    }

    /**
     * Persists the id first, then hands it to Growth Push, so the preference and the service hold
     * the same value.
     */
    public void setRegistrationId(String registrationId) {
        PreferenceUtil.setRegistrationId(mContext, registrationId);
        GrowthPush.getInstance().registerClient(registrationId);
    }

    public Logger getLogger() {
        return GrowthPush.getInstance().getLogger();
    }

}
