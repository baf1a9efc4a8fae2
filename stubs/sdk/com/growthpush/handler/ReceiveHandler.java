// Stand-in for the GrowthPush SDK's handler of push intents.
package com.growthpush.handler;

import android.content.Context;
import android.content.Intent;

public interface ReceiveHandler {
    void onReceive(Context context, Intent intent);
}
