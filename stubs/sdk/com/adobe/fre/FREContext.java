// Stand-in for the Adobe AIR native-extension context (the AIR host is not rebuilt): the host attaches the activity.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {
    private Activity mActivity;

    public abstract Map<String, FREFunction> getFunctions();

    /** The host calls it when it lets the context go. */
    public abstract void dispose();

    public Activity getActivity() {
        return mActivity;
    }

    /** What the AIR host does when it creates the context for an activity. */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
