/*
 * Launch screen that immediately opens the introduction screen and finishes itself, which keeps it
 * off the back stack.
 */
package jp.dallevan.activity;

import android.os.Bundle;

public class SplashActivity extends android.support.v7.app.ActionBarActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 紹介画面を開く
        IntroductionActivity.start(this);
        finish();
    }

}
