/*
 * Shows a user's page in a toolbar overlay layout and picks the fragment by whose page it is. A
 * start through startAsDallevanStaff gets the staff page, an ID that isDallevanLoginUser accepts
 * gets MyPageFragment, and any other ID gets OthersPageFragment. The toolbar starts fully
 * transparent and fades in as UserPageScrollEvent reports scrolling. onEvent turns the scroll
 * position into a ratio from 0 to 1, and setToolbarAlpha applies that ratio to the toolbar
 * background, the title color, the up-arrow tint and the two layers of the first menu icon. The up
 * arrow and the menu drawable are held in fields so that each event recolors the same objects.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.event.UserPageScrollEvent;
import jp.dallevan.fragment.MyPageFragment;
import jp.dallevan.fragment.OthersPageFragment;
import jp.dallevan.fragment.UserPageFragment;
import jp.dallevan.logic.LoginUserLogic;

/**
 * ユーザーページ表示Activity
 */
public class UserPageActivity extends ActionBarActivity {

    /** INTENT ユーザーID */
    private static final String ARG_USER_ID = "user_id";

    /** INTENT Simplogスタッフのページ表示 */
    private static final String ARG_DALLEVAN_STAFF = "dallevan_staff";

    /** Titleカラー */
    private static final int TITLE_COLOR_RED = 84;
    private static final int TITLE_COLOR_GREEN = 45;
    private static final int TITLE_COLOR_BLUE = 84;

    /** HomeAsUpIndicatorカラー */
    private static final int HOME_AS_UP_COLOR_RED = 209;
    private static final int HOME_AS_UP_COLOR_GREEN = 186;
    private static final int HOME_AS_UP_COLOR_BLUE = 209;

    /** ユーザーID */
    private long mUserId;

    /** HomeAsUpDrawable（背景のアルファ値に応じて色を変更するためにメンバで保持） */
    private Drawable mHomeAsUpIndicator;

    /** 設定メニュードロアブル（背景のアルファ値に応じたLayerDrawableを表示するためにメンバで保持） */
    private LayerDrawable mSettingMenuDrawable;

    /** ツールバーの背景 */
    private Drawable mToolbarBackgroundDrawable;

    /**
     * The layout is set and the views injected before setUpActionBar and setToolbarAlpha run,
     * because both use the toolbar views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_overlay_container);
        ButterKnife.inject(this);
        setUpActionBar();

        // Defaults to -1 when no ID is given, as with startAsDallevanStaff. getPageId then
        // evaluates isDallevanLoginUser(-1).
        mUserId = getIntent().getLongExtra(ARG_USER_ID, -1);
        boolean dallevanStaff = getIntent().getBooleanExtra(ARG_DALLEVAN_STAFF, false);

        // mutate() gives this activity its own drawable state, so the color filter from
        // setToolbarAlpha does not tint other uses of the same arrow resource.
        mHomeAsUpIndicator = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha).mutate();
        getSupportActionBar().setHomeAsUpIndicator(mHomeAsUpIndicator);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the old one, and adding another would put two in the container.
        if (savedInstanceState == null) {
            UserPageFragment fragment;
            // The staff flag is checked before the ID, since startAsDallevanStaff puts no user ID.
            if (dallevanStaff) {
                fragment = OthersPageFragment.newInstanceAsDallevanStaff();
            } else {
                if (LoginUserLogic.getInstance().isDallevanLoginUser(mUserId)) {
                    fragment = MyPageFragment.newInstance();
                } else {
                    fragment = OthersPageFragment.newInstance(mUserId);
                }
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }

        // 初期描画時のアルファ値設定
        setToolbarAlpha(0f);
    }

    /**
     * A zero maximum is skipped to avoid dividing by zero; the toolbar then keeps its last alpha.
     */
    public void onEvent(UserPageScrollEvent event) {
        if (event.getMaxScrollY() != 0) {
            setToolbarAlpha(calculateRatio(event.getScrollY(), event.getMaxScrollY()));
        }
    }

    /**
     * ツールバーにアルファ値を設定します。
     *
     * @param ratio
     */
    private void setToolbarAlpha(float ratio) {
        // Maps the ratio to an alpha from 0 to 255; for example, a ratio of 0.5 gives (int) 127.5
        // = 127.
        int byteRatio = (int) (255 * ratio);
        // mutate() keeps this alpha change on this toolbar's background only.
        mToolbar.getBackground().mutate().setAlpha(byteRatio);
        mMarqueeTitle.setTextColor(Color.argb(byteRatio, TITLE_COLOR_RED, TITLE_COLOR_GREEN, TITLE_COLOR_BLUE));
        if (mHomeAsUpIndicator != null) {
            mHomeAsUpIndicator.setColorFilter(Color.argb(byteRatio, HOME_AS_UP_COLOR_RED, HOME_AS_UP_COLOR_GREEN, HOME_AS_UP_COLOR_BLUE), PorterDuff.Mode.SRC_ATOP);
        }
        // Stays null while the toolbar menu is empty; the menu icon is then left unchanged.
        LayerDrawable ld = getSettingMenuDrawable();
        if (ld != null) {
            // The two layers cross-fade. At ratio 0 only layer 1 is visible, at ratio 1 only layer
            // 0, and at alpha 127 layer 1 gets 128.
            ld.getDrawable(0).setAlpha(byteRatio);
            ld.getDrawable(1).setAlpha(255 - byteRatio);
        }
    }

    /**
     * Clamps scrollY / maxScrollY into 0–1. For example, 300 of 200 gives 1.5, clamped to 1, and
     * -50 of 200 gives -0.25, clamped to 0. maxScrollY must not be zero.
     */
    private float calculateRatio(int scrollY, int maxScrollY) {
        float ratio = (float) scrollY / maxScrollY;
        if (ratio > 1.0f) {
            ratio = 1.0f;
        } else if (ratio < 0.0f) {
            ratio = 0.0f;
        }
        return ratio;
    }

    /**
     * 設定メニューのDrawableを取得します。
     *
     * @return LayerDrawable
     */
    private LayerDrawable getSettingMenuDrawable() {
        // Looks the icon up once and caches it. The cast assumes the first menu item's icon is a
        // LayerDrawable with at least two layers, since setToolbarAlpha reads layers 0 and 1.
        if (mSettingMenuDrawable == null && mToolbar.getMenu() != null && mToolbar.getMenu().size() > 0) {
            MenuItem item = mToolbar.getMenu().getItem(0);
            mSettingMenuDrawable = (LayerDrawable) item.getIcon();
        }
        return mSettingMenuDrawable;
    }

    /**
     * 参照
     * @param activity
     * @param userId
     */
    public static void start(Activity activity, long userId) {
        activity.startActivity(createIntent(activity, userId));
    }

    /** Simplogスタッフとして参照 */
    public static void startAsDallevanStaff(Activity activity) {
        // No user ID is put, so onCreate reads the -1 default.
        Intent intent = new Intent(activity, UserPageActivity.class);
        intent.putExtra(ARG_DALLEVAN_STAFF, true);
        activity.startActivity(intent);
    }

    /**
     * Puts only the user ID; the staff flag then defaults to false, so onCreate picks the fragment
     * from the ID.
     */
    public static Intent createIntent(Context context, long userId) {
        Intent intent = new Intent(context, UserPageActivity.class);
        intent.putExtra(ARG_USER_ID, userId);
        return intent;
    }

    @Override
    protected String getPageId() {
        // Decided from mUserId alone; the staff flag has no effect on the page ID.
        return LoginUserLogic.getInstance().isDallevanLoginUser(mUserId) ? "mypage_entry" : "otherspage_entry";
    }
}
