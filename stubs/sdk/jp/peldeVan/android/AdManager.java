// Stand-in for the conversion SDK's ad manager (service not rebuilt): keeps what it was asked to send in SENT.
package jp.peldeVan.android;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdManager {
    /** Every conversion, LTV and analytics send of this SDK, in order, e.g. "conversion default". */
    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());

    public AdManager(Activity activity) {
    }

    public void sendConversion(String url) {
        SENT.add("conversion " + url);
    }

    public void sendReengagementConversion(Intent intent) {
        SENT.add("reengagement " + intent.getDataString());
    }
}
