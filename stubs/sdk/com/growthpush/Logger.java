// Stand-in for the GrowthPush SDK's logger: writes to the Android log.
package com.growthpush;

import android.util.Log;

public class Logger {
    public void error(String message) {
        Log.e("GrowthPush", message);
    }
}
