package jp.dallevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.amebame.android.sdk.common.Amebame;
import com.amebame.android.sdk.common.dto.Result;
import com.amebame.android.sdk.common.exception.AmebameException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Callable;

import jp.dallevan.api.response.CenterText;
import jp.dallevan.constant.DallevanResourceConstant;

import jp.dallevan.host.ApiServer;
import jp.dallevan.host.GalleryProvider;
import jp.dallevan.host.Servers;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.CenterTextLogic;

import static org.junit.Assert.fail;

/** The host's part for the tests: server replacements with a fresh state, an SD card, the gallery, sign-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The servers are up before the app starts (its start asks the ad server for ads). */
    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Before
    public void setUpHost() throws Exception {
        Servers.start();
        ApiServer.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        // the native graphics' JNI class table must be filled on this thread, not first on a gallery worker
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /**
     * What outlives a test in one JVM: ButterKnife lets clicks through again only from a main-loop turn, which the end of
     * an earlier test may have dropped; the app keeps its draft database open; earlier tests' screens stay resumed and
     * subscribed to the event bus, so this test gets a new bus.
     */
    @Before
    public void forgetEarlierTests() throws Exception {
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        new jp.dallevan.db.DallevanDraftDao(org.robolectric.RuntimeEnvironment.getApplication()).deleteAll();
    }

    /** Registers the user on the server and signs in as that account through the Ameba stand-in. */
    protected static long signIn(String amebaId, String name) throws Exception {
        long userId = ApiServer.addUser(amebaId, name);
        login(amebaId);
        return userId;
    }

    private static void login(String amebaId) {
        System.setProperty("amebame.login.user", amebaId);
        Amebame.oAuth().withActivity(null).login(new Amebame.Callback<Result>() {
            @Override
            public void onSuccess(Result result) {
            }

            @Override
            public void onFailure(AmebameException e) {
            }
        });
        ShadowLooper.idleMainLooper();
    }

    /** Signs in as an account already on the server and fills the app's login-user cache, as the start does. */
    protected static void actAs(String amebaId) throws Exception {
        login(amebaId);
        final String[] deca = new String[1];
        jp.dallevan.logic.LoginUserLogic.getInstance().refreshCachedUser(new jp.dallevan.logic.ApiLogic.Callbacks.OnGetUserListener() {
            @Override
            public void onSuccess(jp.dallevan.api.response.UserDetail detail, boolean hasData) {
                deca[0] = detail.getDecaUserId();
            }

            @Override
            public void onFailure(Exception error) {
            }

            @Override
            public void onDataNotFound() {
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return deca[0] != null;
            }
        });
    }

    /** The JSON that the API server answers this account for GET path, read as any client would. */
    protected static JsonElement serverGet(String amebaId, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(DallevanResourceConstant.BASE_API_URL + path).openConnection();
        c.setRequestProperty("Authorization", "OAuth " + amebaId + "-token_dallevan");
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in);
        }
    }

    /** Sends a request to the API server as this account, the body a form or (starting with "{") JSON, as the app does. */
    protected static JsonElement serverSend(String amebaId, String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(DallevanResourceConstant.BASE_API_URL + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "OAuth " + amebaId + "-token_dallevan");
        c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        if (c.getResponseCode() == 204) {
            return null;
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in);
        }
    }

    /** Posts an entry of this text as this account, as the post screen's POST /entry does. */
    protected static void postEntry(String amebaId, String text) throws Exception {
        serverSend(amebaId, "POST", "entry", "entryText=" + java.net.URLEncoder.encode(text, "UTF-8"));
    }

    /** Waits until the activity starts another one and starts that one as the system would. */
    protected static Activity next(Activity from) throws Exception {
        final ShadowActivity shadow = Shadows.shadowOf(from);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadow.getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Writes small photos of these colours to the camera folder, lets the gallery scan again, gives their ids comma-joined. */
    protected static String galleryPhotos(int... colors) throws Exception {
        String ids = "";
        for (int i = 0; i < colors.length; i++) {
            java.io.File f = new java.io.File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c" + i + ".jpg");
            f.getParentFile().mkdirs();
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        for (int i = 0; i < colors.length; i++) {
            android.database.Cursor c = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().query(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"}, "_data LIKE ?",
                    new String[] {"%/DCIM/Camera/c" + i + ".jpg"}, null);
            c.moveToFirst();
            ids += (i == 0 ? "" : ",") + c.getLong(0);
            c.close();
        }
        return ids;
    }

    /** Taps the view and answers as the screen it opened would: RESULT_OK with this data. */
    protected static void answer(Activity a, int viewId, Intent data) {
        a.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = Shadows.shadowOf(a);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    /** Runs, as the device would (on the service's own worker), the service of this type that the app asked to start. */
    protected static void runService(final Class<? extends android.app.IntentService> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
                started[0] = i != null && i.getComponent().getClassName().equals(type.getName()) ? i : null;
                return started[0] != null;
            }
        });
        Robolectric.buildIntentService(type, started[0]).create().startCommand(0, 1);
    }

    /** Lets the clock run, a second a turn, until the app's post status is this one. */
    protected static void waitForPostStatus(final int status) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                return jp.dallevan.service.PostStatusController.getPostStatus(org.robolectric.RuntimeEnvironment.getApplication()) == status;
            }
        });
    }

    /** Taps this button of the dialog shown last. */
    protected static void tapDialog(int button) {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** True once a toast with this text has been shown. */
    protected static Callable<Boolean> toastShown(final int text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return org.robolectric.shadows.ShadowToast.showedToast(org.robolectric.RuntimeEnvironment.getApplication().getString(text));
            }
        };
    }

    protected static void waitUntilFinishing(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /**
     * Opens the screen and closes it while the server holds back the answers to what it asked. Returns once a request sent
     * after those has been answered and the main looper has run, so the screen's late answers have been handed on.
     */
    protected static void closeBeforeItsAnswers(Class<? extends Activity> screen) throws Exception {
        synchronized (ApiServer.class) {
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
        }
        final boolean[] done = {false};
        CenterTextLogic.getInstance().getCenterText("5", new ApiLogic.Callbacks.OnGetCenterTextListListener() {
            @Override
            public void onSuccess(List<CenterText> centerTexts) {
                done[0] = true;
            }

            @Override
            public void onFailure(Exception error) {
                done[0] = true;
            }

            @Override
            public void onDataNotFound() {
                done[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper (where Retrofit and the stand-ins post their answers) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
