package jp.peldeVan.android.ane.ltv;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.LtvManager;
import jp.peldeVan.android.ane.PeldeVanContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The AIR side's calls through the extension context, as the AIR host makes them. */
@RunWith(RobolectricTestRunner.class)
public class LtvBridgeTest {
    private final FREContext context = new PeldeVanContext();
    private Map<String, FREFunction> functions;

    @Before
    public void hostCreatesTheContext() {
        AdManager.SENT.clear();
        context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        functions = context.getFunctions();
    }

    @Test
    public void conversionsReachTheSdkWithTheirParameters() {
        call("addParam", "item", "coin100");
        call("sendConversionWithParam", 12, "campaign=spring");
        call("sendConversion", 7);
        assertEquals(Arrays.asList("ltv 12 campaign=spring {item=coin100}", "ltv 7 {}"), AdManager.SENT);
    }

    @Test
    public void badArgumentsSendNothingAndKeepTheParamsAndManagers() {
        call("addParam", "item", "coin100");
        LtvManager manager = LtvBridge.ltvManager;
        assertNull(call("sendConversionWithParam", 12));
        assertNull(call("sendConversion", "seven"));
        assertEquals(0, AdManager.SENT.size());
        PeldeVanContext another = new PeldeVanContext();
        another.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        another.getFunctions().get("sendConversion").call(another, new FREObject[] {new FREObject(7)});
        assertSame(manager, LtvBridge.ltvManager);
        assertEquals(Arrays.asList("ltv 7 {item=coin100}"), AdManager.SENT);
    }

    private FREObject call(String function, Object... values) {
        FREObject[] args = new FREObject[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = new FREObject(values[i]);
        }
        return functions.get(function).call(context, args);
    }
}
