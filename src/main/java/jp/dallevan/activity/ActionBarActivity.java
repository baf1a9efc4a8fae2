/*
 * Base for screens whose toolbar shows its title in a scrolling TextView instead of the action
 * bar's own title. Subclasses inject views first, then call setUpActionBar, and supply a page id.
 * That page id is sent to TrackingLogic on both toolbar-up and system-back navigation.
 */
package jp.dallevan.activity;

import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.InjectView;

import jp.dallevan.R;
import jp.dallevan.logic.TrackingLogic;

public abstract class ActionBarActivity extends DallevanActivity {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.marquee_title)
    TextView mMarqueeTitle;

    protected abstract String getPageId();

    protected void setUpActionBar() {
        setSupportActionBar(mToolbar);

        // Copies the default title into the marquee view before clearing the action bar title, so
        // the text appears only once.
        mMarqueeTitle.setText(getSupportActionBar().getTitle());

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setToolbarTitle(String title) {
        mMarqueeTitle.setText(title);
        // A TextView marquee scrolls only while the view is selected, and focus is requested as
        // well.
        mMarqueeTitle.setSelected(true);
        mMarqueeTitle.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Huawei端末ではダミーのメニュー項目を一時的に追加し、直後に取り除く
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            menu.add(Menu.NONE, R.id.dummy_menu_for_huawei_devices, Menu.NONE, "");
            // The removal is posted to this thread's looper, so it runs only after this callback
            // has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    menu.removeItem(R.id.dummy_menu_for_huawei_devices);
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up always goes to MainActivity instead of finishing this screen, and true is
            // returned so the event is consumed.
            MainActivity.startAsUp(this);
            TrackingLogic.getInstance()
                    .send("back_button", getPageId());
            r = true;
        } else {
            r = super.onOptionsItemSelected(item);
        }
        return r;
    }

    @Override
    public void onBackPressed() {
        // Tracked before calling super, which may finish the activity.
        TrackingLogic.getInstance()
                .send("back_common", getPageId());
        super.onBackPressed();
    }
}
