package jp.dallevan.example;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.ane.PeldeVanContext;

/**
 * Plays the AIR host of the native extension: creates the extension context for its activity, takes the functions the
 * context offers and calls them as the AIR side would; prints what reached the conversion SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AirHost.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void host() {
        FREContext context = new PeldeVanContext();
        context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Map<String, FREFunction> functions = context.getFunctions();
        System.out.println("Functions: " + functions.keySet());
        functions.get("addParam").call(context, args("item", "coin100"));
        functions.get("sendConversionWithParam").call(context, args(12, "campaign=spring"));
        functions.get("sendConversion").call(context, args(7));
        for (String sent : AdManager.SENT) {
            System.out.println("Sent: " + sent);
        }
    }

    private static FREObject[] args(Object... values) {
        FREObject[] objects = new FREObject[values.length];
        for (int i = 0; i < values.length; i++) {
            objects[i] = new FREObject(values[i]);
        }
        return objects;
    }
}
