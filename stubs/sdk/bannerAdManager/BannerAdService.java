// Stand-in for the banner ad (install registration) SDK (ad service not rebuilt): notes the registration.
package bannerAdManager;

import android.content.Context;
import android.util.Log;

public class BannerAdService {
    private final Context mContext;

    public BannerAdService(Context context) {
        mContext = context;
    }

    public void process() {
        Log.i("BannerAdService", "registered " + mContext.getPackageName());
    }
}
