package jp.dallevan;

import android.os.Environment;

import com.amebame.android.sdk.common.Amebame;
import com.amebame.android.sdk.common.dto.Result;
import com.amebame.android.sdk.common.exception.AmebameException;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import jp.dallevan.constant.DallevanResourceConstant;

import jp.dallevan.host.ApiServer;
import jp.dallevan.host.GalleryProvider;
import jp.dallevan.host.Servers;

import static org.junit.Assert.fail;

/** The host's part for the tests: server replacements with a fresh state, an SD card, the gallery, sign-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void setUpHost() throws Exception {
        Servers.start();
        ApiServer.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
    }

    /** Registers the user on the server and signs in as that account through the Ameba stand-in. */
    protected static long signIn(String amebaId, String name) throws Exception {
        long userId = ApiServer.addUser(amebaId, name);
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
        return userId;
    }

    /** The JSON that the API server answers this account for GET path, read as any client would. */
    protected static JsonElement serverGet(String amebaId, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(DallevanResourceConstant.BASE_API_URL + path).openConnection();
        c.setRequestProperty("Authorization", "OAuth " + amebaId + "-token_dallevan");
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in);
        }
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
