package jp.dallevan.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Set;
import java.util.concurrent.Callable;

import jp.dallevan.AppTestBase;
import jp.dallevan.GCMIntentService;
import jp.dallevan.activity.EntryDetailActivity;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.host.NotificationServer;
import jp.dallevan.model.ServiceUrl;
import jp.dallevan.utils.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class GCMRegisterTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The token map is cleared before each test, so a token that waitForToken finds was sent
     * during this test.
     */
    @Before
    public void forgetTokens() {
        NotificationServer.TOKENS.clear();
    }

    @Test
    public void deviceRegistersAtStartAndPushesOpenTheirScreens() throws Exception {
        signIn("taro", "Taro"); // idles: the push service's registration answer reaches GrowthPush and the GCM receiver
        final String id = PreferenceUtil.getRegistrationId(app);
        assertNotNull(id);
        // Runs the service work the registration answer started; only after this can the token
        // reach the server.
        runGcmService();
        waitForToken("taro", id);

        // With actionType 4 and extendInfo "3,12,7", the notification is expected under id 3, with
        // a stack of MainActivity below EntryDetailActivity carrying post_id 12 and post_no 7.
        Intent[] comment = push(new Intent().putExtra("dto",
                "{\"actionType\":4,\"extendInfo\":\"3,12,7\",\"title\":\"Dallevan\",\"ticker\":\"t\",\"message\":\"Hanako commented\"}"), 3);
        assertEquals(MainActivity.class.getName(), comment[0].getComponent().getClassName());
        assertEquals(EntryDetailActivity.class.getName(), comment[1].getComponent().getClassName());
        assertEquals(12L, comment[1].getLongExtra("post_id", 0));
        assertEquals(7L, comment[1].getLongExtra("post_no", 0));

        // A push without "dto" is expected under id 9999; its url opens the user page with user_id
        // 5.
        Intent[] growth = push(new Intent().putExtra("message", "Spring campaign").putExtra("url", ServiceUrl.createUserPage(5)), 9999);
        assertEquals(UserPageActivity.class.getName(), growth[1].getComponent().getClassName());
        assertEquals(5L, growth[1].getLongExtra("user_id", 0));
    }

    @Test
    public void tokenOfADeviceNotSignedInGoesOutAtTheFirstSignedInStart() throws Exception {
        ShadowLooper.idleMainLooper();
        runGcmService(); // registered before sign-in: the token is only kept
        signIn("jiro", "Jiro");
        new GCMRegister(app).register(); // the next start
        // The token is the one stored before sign-in, so this checks that it now appears under
        // jiro's key.
        waitForToken("jiro", PreferenceUtil.getRegistrationId(app));
    }

    @Test
    public void amebaPushPicksItsScreenFromExtendInfo() throws Exception {
        ShadowLooper.idleMainLooper();
        // Sent raw rather than through push, because push fails when no notification appears.
        app.sendBroadcast(ameba(2, "3,12,7").setAction("com.google.android.c2dm.intent.RECEIVE"));
        ShadowLooper.idleMainLooper();
        runGcmService();
        assertEquals(0, notifications().size()); // only action type 4 is shown
        // Each case sets the expected notification id and screen stack; an id of 0 marks the cases
        // the code handles without a detail screen.
        assertScreens(push(ameba(4, "10,12,7,9"), 10), MainActivity.class, EntryDetailActivity.class);
        assertScreens(push(ameba(4, "101," + ServiceUrl.createEntryPage(12, 7)), 101), MainActivity.class, EntryDetailActivity.class);
        assertScreens(push(ameba(4, "101,http://example.com/pub/12/7"), 101), MainActivity.class);
        assertScreens(push(ameba(4, "10,12,7"), 0), MainActivity.class);
        assertScreens(push(ameba(4, "5,x,7"), 0), MainActivity.class);
        assertNull(notifications().getNotification(9999)); // GrowthPush leaves Ameba pushes alone
    }

    @Test
    public void growthPushKeepsItsIdOnErrorAndOpensMainWithoutUrl() throws Exception {
        ShadowLooper.idleMainLooper();
        String id = PreferenceUtil.getRegistrationId(app);
        // A registration broadcast that carries only an error must leave the stored id as it was.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        ShadowLooper.idleMainLooper();
        assertEquals(id, PreferenceUtil.getRegistrationId(app));
        assertScreens(push(new Intent().putExtra("message", "Hello"), 9999), MainActivity.class);
    }

    /**
     * extendInfo is placed inside the JSON string as is, so it must not contain a double quote.
     */
    private static Intent ameba(int actionType, String extendInfo) {
        return new Intent().putExtra("dto", "{\"actionType\":" + actionType + ",\"extendInfo\":\"" + extendInfo + "\",\"message\":\"m\"}");
    }

    /**
     * Checks both the count and the order, because the saved intents form the back stack with the
     * root first.
     */
    private static void assertScreens(Intent[] intents, Class<?>... screens) {
        assertEquals(screens.length, intents.length);
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), intents[i].getComponent().getClassName());
        }
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Drains every started service synchronously on the test thread, including any started while
     * handling an earlier one; each must be GCMIntentService.
     */
    private void runGcmService() {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
        }
    }

    /** Delivers a message as the push service does and returns the intents of the notification shown under that id. */
    private Intent[] push(Intent message, int id) {
        // The idle lets the broadcast receiver run and start the service before runGcmService
        // drains it.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
        ShadowLooper.idleMainLooper();
        runGcmService();
        Notification n = notifications().getNotification(id);
        assertNotNull("notification " + id, n);
        // Saved intents are read from the notification's PendingIntent, so several intents mean a
        // multi-screen stack.
        return shadowOf(n.contentIntent).getSavedIntents();
    }

    /**
     * Polls for up to 10 s through waitFor, because the token is sent asynchronously and answered
     * on the main looper.
     */
    private static void waitForToken(final String uuid, final String token) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Set<String> tokens = NotificationServer.TOKENS.get("1/" + uuid);
                return tokens != null && tokens.contains(token);
            }
        });
    }
}
