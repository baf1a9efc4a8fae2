/*
 * Runs the first-launch flow: it sends install and re-engagement conversions, runs the banner ad
 * service, and either skips straight ahead when an OAuth token already exists or shows a five-page
 * intro pager whose last page is a login provider. A login success registers a new user, then
 * onLoginFinish refreshes the cached user and startNextActivity chooses between the tutorial and
 * the requested screen. startRequestedActivity routes by the launching intent: view links, shared
 * text, and shared single or multiple images, with the main screen as the fallback.
 * mAuthProcessing is shared between onAuthStart and onRestart to tell a return from the auth flow
 * apart from a later revisit.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bannerAdManager.BannerAdService;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.amebame.android.sdk.common.Amebame;
import com.amebame.android.sdk.common.exception.AmebameException;
import com.xgc1986.parallaxPagerTransformer.ParallaxPagerTransformer;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.constant.PreferenceValueConst;
import jp.dallevan.fragment.AbstractSlideFragment;
import jp.dallevan.fragment.IntroductionSlideFragment;
import jp.dallevan.fragment.LoginProviderFragment;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.EntryLogic;
import jp.dallevan.logic.FoxLogic;
import jp.dallevan.logic.LegacyUserLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.model.ServiceUrl;
import jp.dallevan.utils.PreferenceUtil;
import jp.dallevan.utils.RecorderUtil;

import timber.log.Timber;

public class IntroductionActivity extends DallevanActivity
        implements ViewPager.OnPageChangeListener, LoginProviderFragment.OnAuthListener {

    private static final int REQUEST_CODE = 1;

    /**
     * One entry per pager position, sent by onPageSelected using the position as index, so its
     * length must equal PagerAdapter.PAGE_COUNT.
     */
    private static final String[] TRACKING_ACTIONS = {
            "display_introduction_0",
            "display_introduction_1",
            "display_introduction_2",
            "display_introduction_3",
            "display_login_provider"
    };

    @InjectView(R.id.pager_container)
    ViewPager mViewPager;

    @InjectView(R.id.btn_start_dallevan)
    Button mStartButton;

    @InjectView(R.id.paging_container)
    LinearLayout mPagingContainer;

    @InjectView(R.id.loading_modal)
    ViewGroup mLoadingModal;

    /**
     * Index i of this list is the indicator for pager position i.
     */
    @InjectViews({R.id.ic_page_1, R.id.ic_page_2, R.id.ic_page_3, R.id.ic_page_4, R.id.ic_page_5})
    List<ImageView> mPageIcons;

    /**
     * Set when the login provider starts authentication so that the next onRestart, which follows
     * the return from the auth screen, does not finish this activity.
     */
    private boolean mAuthProcessing;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sent before the token check, so both the logged-in path and the intro path report it.
        FoxLogic.getInstance().sendConversion(this);

        // ASOSDK登録
        registerAsoSDK();

        // With a token, no layout is set and ButterKnife is not injected, so the view fields stay
        // null and only the user refresh runs before moving on.
        if (Amebame.oAuth().hasOAuthToken()) {
            onLoginFinish();
        } else {
            checkAppVersion();

            setContentView(R.layout.activity_introduction);
            ButterKnife.inject(this);

            mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
            // A limit equal to the page count keeps all five pages alive at once instead of
            // destroying the ones far from the current page.
            mViewPager.setOffscreenPageLimit(PagerAdapter.PAGE_COUNT);

            mViewPager.setOnPageChangeListener(this);
            mViewPager.setPageTransformer(false, new ParallaxPagerTransformer(R.id.intro_root));

            // The first icon and the first page view are set here because onPageSelected reacts to
            // page changes and does not run for the page shown at start.
            mPageIcons.get(0).setSelected(true);

            TrackingLogic.getInstance().sendPageView(TRACKING_ACTIONS[0]);
        }
    }

    private void onLoginFinish() {
        // Only onSuccess moves on, after saving the user's preference data; the not-found and
        // failure outcomes leave the activity where it is.
        LoginUserLogic.getInstance().refreshCachedUser(new ApiLogic.Callbacks.OnGetUserListener() {
            @Override
            public void onSuccess(final UserDetail user, final boolean immediate) {
                PreferenceUtil.reNewUserPrefData(IntroductionActivity.this, user);
                startNextActivity();
            }

            @Override
            public void onDataNotFound() {
                // 無視する
            }

            @Override
            public void onFailure(final Exception error) {
                // ネットワークエラーなどの場合でも、わざわざ処理は走らせない
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        FoxLogic.getInstance().sendReengagementConversion(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A return with a token while no auth is in progress means login already happened
        // elsewhere, so this screen closes. The flag is cleared on every restart, so only the
        // single restart right after onAuthStart is exempt.
        if (Amebame.oAuth().hasOAuthToken() && !mAuthProcessing) {
            finish();
        }
        mAuthProcessing = false;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying this request code closes the screen; results with other codes are
        // ignored.
        if (requestCode == REQUEST_CODE) {
            finish(); // 前の画面に戻る
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageSelected(final int position) {
        // On the last position, index 4 (the login page), the start button is hidden because its
        // only job is to jump to that page.
        if (position == PagerAdapter.PAGE_COUNT - 1) {
            mStartButton.setVisibility(View.GONE);
        } else {
            mStartButton.setVisibility(View.VISIBLE);
        }

        // Exactly one icon is selected: the one whose index equals the new position.
        for (int i = 0; i < mPageIcons.size(); i++) {
            mPageIcons.get(i).setSelected(i == position);
        }

        TrackingLogic.getInstance().sendPageView(TRACKING_ACTIONS[position]);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onAuthStart() {
        mAuthProcessing = true;
    }

    @Override
    public void onFailure(final AmebameException exception) {
    }

    @Override
    public void onSuccess() {
        Timber.d("Login Success.");

        // The modal stays up while the new user is registered; each of the three outcomes hides
        // it, but only success continues to onLoginFinish.
        mLoadingModal.setVisibility(View.VISIBLE);

        LegacyUserLogic.getInstance().registerNewUser(this, new ApiLogic.Callbacks.OnGetObjectListener<UserDetail>() {
            @Override
            public void onSuccess(final UserDetail result) {
                mLoadingModal.setVisibility(View.GONE);
                onLoginFinish();
            }

            @Override
            public void onDataNotFound() {
                mLoadingModal.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(final Exception error) {
                mLoadingModal.setVisibility(View.GONE);
            }
        });
    }

    @OnClick(R.id.btn_start_dallevan)
    public void startDallevan() {
        // Jumps to the login page without animation; the page change then runs onPageSelected,
        // which hides this button.
        mViewPager.setCurrentItem(PagerAdapter.PAGE_COUNT - 1, false);
    }

    private void startNextActivity() {
        // The record is looked up per logged-in user id, so the tutorial-follow step is tracked
        // separately for each account on the device.
        final boolean didRecordFollow = RecorderUtil
                .load(this, Long.valueOf(LoginUserLogic.getInstance().getLoginUserId()))
                .get("TUTORIAL_FOLLOW").didRecorded();

        if (didRecordFollow) {
            startRequestedActivity();
        } else {
            // When the step is not recorded, the user's own feed decides: any entries mean the
            // requested screen, no data means the tutorial, and a failure leaves the user here.
            EntryLogic.getInstance().getUserFeed("me", null, new ApiLogic.Callbacks.OnGetListListener<EntryAll>() {
                @Override
                public void onSuccess(final List<EntryAll> list, final String nextSinceId) {
                    startRequestedActivity();
                }

                @Override
                public void onDataNotFound() {
                    TutorialActivity.start(IntroductionActivity.this);
                }

                @Override
                public void onFailure(final Exception error) {
                }
            });
        }
    }

    private void startRequestedActivity() {
        final Intent intent = getIntent();
        // Without an intent there is nothing to route, so the main screen is opened.
        if (intent == null) {
            MainActivity.start(this);
            return;

        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            final Uri originUri = intent.getData();
            if (originUri == null) {
                MainActivity.start(this);
                return;
            }

            final String hostName = originUri.getHost();
            // These two hosts go straight to the post screen, whatever the path.
            if ("post".equals(hostName) || "postameba".equals(hostName)) {
                PostEntryActivity.start(this);
                return;
            }

            final String uriStr = "http://" + originUri.toString()
                    .replace(originUri.getScheme() + "://", "")
                    .replace("http://", "")
                    .replace("http//", "");
            Uri.parse(uriStr);
            final ServiceUrl serviceUrl = ServiceUrl.parse(uriStr);
            // If ServiceUrl opens a native page for this link, routing stops here; otherwise
            // control falls through to the main screen at the end.
            if (serviceUrl.shouldStartPageInNative(this)) {
                return;
                // NOTE: else, Jump to main...
            }

        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            final String type = intent.getType();
            if (type != null) {
                // Shared plain text opens the post screen with that text; if the extras or the
                // text are missing, control falls through to the main screen.
                if (type.equals("text/plain") && intent.getExtras() != null) {
                    // Text share
                    final String sharedText = intent.getExtras().getString(Intent.EXTRA_TEXT);

                    if (sharedText != null) {
                        PostEntryActivity.start(this, sharedText);
                        return;
                    }

                } else if (type.startsWith("image/")) {
                    // Image share
                    final Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

                    // A single shared image is passed through user preferences rather than the
                    // intent, then the post screen is opened.
                    if (imageUri != null) {
                        // PreferenceUtil経由での画像の受け渡し
                        saveImageUriForPost(imageUri.toString());
                        // NOTE: このURIを使って投稿画面に遷移
                        PostEntryActivity.start(this);
                        return;
                    }
                }
            }

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            // Image set share
            final ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

            // Only the first three URIs are kept. For example, with five shared images the loop
            // appends items 1 and 2 and stops at i = 3, giving u0,u1,u2.
            if (imageUris != null && !imageUris.isEmpty()) {
                // とりあえずカンマ区切りのURI文字列として一時保存 (最大3件)
                final StringBuilder uriStringBuilder = new StringBuilder();
                uriStringBuilder.append(imageUris.get(0).toString());
                for (int i = 1; i < imageUris.size() && i < 3; i++) {
                    uriStringBuilder.append(",").append(imageUris.get(i).toString());
                }
                saveImageUriForPost(uriStringBuilder.toString());
                PostEntryActivity.start(this);
                return;
            }
        }

        // Every case above that does not return ends here, including unknown actions and shares
        // with no usable data.
        MainActivity.start(this);
    }

    /**
     * Stores the launch mode and the image URI string, either one URI or a comma-joined list, in
     * user preferences. commit writes synchronously, so both values are saved before the post
     * screen is started.
     */
    private void saveImageUriForPost(final String imageUriString) {
        final SharedPreferences pref = PreferenceUtil.getUserPreference(this);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putInt("LAUNCH_MODE", PreferenceValueConst.LAUNCH_MODE_POST_GALLERY);
        editor.putString("LAUNCH_OPTION_PARAMETER", imageUriString);
        editor.commit();
    }

    public static void start(final Activity activity) {
        final Intent intent = createIntent(activity);
        activity.startActivity(intent);
    }

    public static Intent createIntent(final Activity activity) {
        final Intent intent = new Intent(activity, IntroductionActivity.class);
        // CLEAR_TOP removes any activities above an existing instance of this screen in the task,
        // and NEW_TASK lets the intent start it as a task root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * SDKの登録
     */
    private void registerAsoSDK() {
        final BannerAdService bannerAdService = new BannerAdService(this.getApplicationContext());
        bannerAdService.process();
    }

    /**
     * An inner class, not a static one, so that it can register the enclosing activity as the
     * login fragment's auth listener.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        static final int PAGE_COUNT = 5;

        public PagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            AbstractSlideFragment fragment = null;

            // The pager asks only for positions 0 to PAGE_COUNT - 1. Positions 0 to 3 are intro
            // slides, each with its own layout, and 4 is the login provider.
            switch (position) {
                case 0:
                    fragment = IntroductionSlideFragment.newInstance(R.layout.layout_introduction_1);
                    break;
                case 1:
                    fragment = IntroductionSlideFragment.newInstance(R.layout.layout_introduction_2);
                    break;
                case 2:
                    fragment = IntroductionSlideFragment.newInstance(R.layout.layout_introduction_3);
                    break;
                case 3:
                    fragment = IntroductionSlideFragment.newInstance(R.layout.layout_introduction_4);
                    break;
                case 4:
                    LoginProviderFragment loginFragment = LoginProviderFragment.newInstance();
                    fragment = loginFragment;
                    // The listener is attached when this adapter creates the fragment, which
                    // routes onAuthStart, onSuccess and onFailure back to the activity.
                    loginFragment.setOnAuthListener(IntroductionActivity.this);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

    }

}
