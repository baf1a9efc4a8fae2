/*
 * Opens the FAQ URL in the ExternalWebActivity web screen and reports its page id as "faq".
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;

import jp.dallevan.constant.DallevanResourceConstant;

/**
 * Shows the FAQ page like the other web screens.
 */
public class FAQActivity extends ExternalWebActivity {

    /**
     * The FAQ URL goes in under ARG_TARGET_URL, the key the parent class uses for the target URL.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FAQActivity.class)
                .putExtra(ARG_TARGET_URL, DallevanResourceConstant.FAQ_URL));
    }

    @Override
    protected String getPageId() {
        return "faq";
    }
}
