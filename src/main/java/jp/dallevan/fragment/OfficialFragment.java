/*
 * Shows an official content page: a rotating two-slot banner fed by an API request, plus three
 * content blocks, each driven by its own component, inside a scroll view under swipe-to-refresh.
 * onActivityCreated shows a loading indicator, requests banner texts and sets up the components;
 * every component reports back through onLoadFinish, which stops the refresh spinner and dismisses
 * loading. Banner rotation is a runnable posted on a Handler, started in onResume and removed in
 * onPause, and it runs only once more than one text is known. Each scroll change is posted on
 * EventBus tagged with TAG_OFFICIAL.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import de.greenrobot.event.EventBus;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.ExternalWebActivity;
import jp.dallevan.api.response.CenterText;
import jp.dallevan.component.BaseOfficialComponent;
import jp.dallevan.component.LoadingComponent;
import jp.dallevan.component.OfficialCurationComponent;
import jp.dallevan.component.OfficialPickUpComponent;
import jp.dallevan.component.OfficialRankingComponent;
import jp.dallevan.event.FindScrollEvent;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.CenterTextLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.model.ServiceUrl;
import jp.dallevan.model.image.ImageLoader;
import jp.dallevan.view.ObservableScrollView;

public class OfficialFragment extends BaseFragment
        implements ObservableScrollView.Callbacks
                 , SwipeRefreshLayout.OnRefreshListener
                 , BaseOfficialComponent.OnLoadFinishListener
{
    /**
     * Sent with every scroll event so receivers can tell that this page scrolled.
     */
    public static final String TAG_OFFICIAL = "official";

    /**
     * Milliseconds between banner switches, used both for the first post and for each repost.
     */
    private static final int BANNER_DISPLAY_TIME = 7000;


    /**
     * These fields are package-private because the injector class in the same package assigns
     * them. They are null after onDestroyView.
     */
    @InjectView(R.id.official_banner_flipper)   ViewFlipper   mBannerFlipper;
    @InjectViews({R.id.official_banner_image_1
                , R.id.official_banner_image_2}) List<ImageView> mBannerImages;

    @InjectView(R.id.official_ranking_container)      FrameLayout mRankingContainer;
    @InjectView(R.id.official_collection_container)   FrameLayout mCurationContainer;
    @InjectView(R.id.official_talent_list_container)  FrameLayout mTalentListContainer;

    @InjectView(R.id.official_scroll)           ObservableScrollView mScrollView;
    @InjectView(R.id.swipe_refresh)             SwipeRefreshLayout   mSwipeRefreshLayout;

    /**
     * Position in mCenterTexts of the text most recently put into a banner slot; getNextCenterText
     * advances it.
     */
    private int    mBannerIndex;
    /**
     * Pixel width passed to the image loader for every banner.
     */
    private int    mBannerSize;
    private Animation mBannerInAnimation;
    private Animation mBannerOutAnimation;
    private Handler   mHandler;
    /**
     * One shared instance, so that removeCallbacks in onPause can find and cancel the exact
     * runnable that was posted.
     */
    private Runnable  mBannerSwitchRunner;
    private LoadingComponent mLoading;
    
    // Components
    private OfficialRankingComponent          mRankingComponent;
    private OfficialPickUpComponent           mPickUpComponent;
    private OfficialCurationComponent         mCurationComponent;

    /**
     * Stays null until the first successful banner response; startBannerAnimationTask tests for
     * that.
     */
    private List<CenterText> mCenterTexts;

    public static OfficialFragment newInstance() {
        return new OfficialFragment();
    }

    public OfficialFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Banners load at the full screen width; on a display 1080 pixels wide, each image is
        // requested at 1080.
        mBannerSize = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_official, container, false);
        // Injection must come first, since the containers and views used below are null until
        // then.
        ButterKnife.inject(this, view);

        // These Layouts will be ViewContainer of components's contents.
        View rankingView = inflater.inflate(R.layout.component_official_content_block, null, false);
        // The same block layout is inflated three times, so each component gets its own copy. It
        // is built on that copy before the copy is added to its container.
        mRankingComponent = new OfficialRankingComponent(getActivity(), rankingView);
        mRankingContainer.addView(rankingView);

        View pickUpView = inflater.inflate(R.layout.component_official_content_block, null, false);
        mPickUpComponent = new OfficialPickUpComponent(getActivity(), pickUpView);
        mTalentListContainer.addView(pickUpView);

        View curationView = inflater.inflate(R.layout.component_official_content_block, null, false);
        mCurationComponent = new OfficialCurationComponent(getActivity(), curationView);
        mCurationContainer.addView(curationView);


        // The loading indicator is created here and shown in onActivityCreated.
        mLoading = new LoadingComponent(this);


        // Banner Flipper
        mBannerInAnimation  = AnimationUtils.loadAnimation(getActivity(), R.anim.official_banner_in);
        mBannerOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.official_banner_out);
        // The Handler is created on the main thread, where onCreateView runs, so the switch
        // runnable also runs there and may touch views.
        mHandler = new Handler();

        mScrollView.addCallbacks(this);
        mBannerFlipper.setInAnimation(mBannerInAnimation);
        mBannerFlipper.setOutAnimation(mBannerOutAnimation);

        mBannerSwitchRunner = new Runnable()
        {
            @Override
            public void run() {
                switchBannerAnimation();
            }
        };

        // Any one component finishing triggers onLoadFinish; there is no count of how many have
        // finished.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRankingComponent.setOnLoadFinishListener(this);
        mPickUpComponent.setOnLoadFinishListener(this);
        mCurationComponent.setOnLoadFinishListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shown before any request starts; the first onLoadFinish dismisses it.
        mLoading.show();

        loadBannerImage();
        setUpComponents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing until at least two texts have arrived. If they arrive while the fragment is
        // paused, this call starts the rotation.
        startBannerAnimationTask();
    }

    @Override
    public void onPause() {
        // Cancels the pending switch before pausing. Without this the runnable would still fire,
        // although switchBannerAnimation would then skip its work and not repost.
        stopBannerAnimationTask();

        super.onPause();;
    }

    @Override
    public void onDestroyView() {
        // Nulls the injected views. Callbacks that arrive later must check them, as onSuccess and
        // onLoadFinish do.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Posts the new vertical offset and the change since the last call. Scrolling from 300 to
        // 340 gives 340 and 40; scrolling back up gives a negative change.
        EventBus.getDefault().post(FindScrollEvent.create(t, t - oldt, TAG_OFFICIAL));
    }

    @Override
    public void onRefresh() {
        // Refresh re-runs only the components; the banner request is not repeated.
        setUpComponents();
        sendRefreshTracking();
    }
    
    @Override
    public void onLoadFinish() {
        // The null check covers a component finishing after onDestroyView. isRefreshing is false
        // on the first load, when no pull started the spinner.
        if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mLoading.dismiss();
    }

    private void loadBannerImage() {
        // APIRequest
        CenterTextLogic.getInstance().getCenterText("5",
                new ApiLogic.Callbacks.OnGetCenterTextListListener() {
            @Override
            public void onSuccess(List<CenterText> centerTexts) {
                // The banner views are gone once the user has left the page.
                if (mBannerFlipper == null) {
                    return;
                }
                mCenterTexts = centerTexts;
                // With two or more texts, both flipper images are filled and the index points at
                // the first, the one shown. With exactly one text, only the first image is set and
                // no rotation is started.
                if(mCenterTexts.size() > 1) {
                    setCenterTextToBanner(mCenterTexts.get(0), mBannerImages.get(0));
                    setCenterTextToBanner(mCenterTexts.get(1), mBannerImages.get(1));
                    mBannerIndex = 0;
                    // When the response arrives while paused, the task is not started here;
                    // onResume starts it later.
                    if (OfficialFragment.this.isResumed()) {
                        startBannerAnimationTask();
                    }
                } else {
                    setCenterTextToBanner(mCenterTexts.get(0), mBannerImages.get(0));
                }
            }

            @Override
            public void onFailure(Exception error) {
            }

            @Override
            public void onDataNotFound() {
                // With no data the banner area is removed from the layout rather than left empty.
                if (mBannerFlipper != null) {
                    mBannerFlipper.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Moves to the next text and wraps at the end: with three texts the index goes 1, 2, 0, 1;
     * with two it alternates 1, 0.
     */
    private CenterText getNextCenterText() {
        mBannerIndex ++;

        if(mBannerIndex >= mCenterTexts.size()) {
            mBannerIndex = 0;
        }

        return mCenterTexts.get(mBannerIndex);
    }

    /**
     * Loads the image at mBannerSize width and replaces the click listener. Every time a slot
     * receives a new text, its click target follows that text.
     */
    private void setCenterTextToBanner(final CenterText centerText, final ImageView banner) {
        ImageLoader.getInstance().loadWithAspect(getActivity(), centerText.getBannerUrl(),
                mBannerSize, banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceUrl serviceUrl = ServiceUrl.parse(centerText.getUrl());
                // Only URLs that ServiceUrl does not open in a native screen go to
                // ExternalWebActivity.
                if(!serviceUrl.shouldStartPageInNative(getActivity())) {
                    ExternalWebActivity.start(getActivity(), centerText.getUrl());
                }
            }
        });
    }

    /**
     * The size check makes a single banner stay still; calling this with no texts yet has no
     * effect.
     */
    private void startBannerAnimationTask() {
        if(mCenterTexts != null && mCenterTexts.size() > 1) {
            mHandler.postDelayed(mBannerSwitchRunner, BANNER_DISPLAY_TIME);
        }
    }

    private void stopBannerAnimationTask() {
        if(mBannerSwitchRunner != null) {
            mHandler.removeCallbacks(mBannerSwitchRunner);
        }
    }

    /**
     * Fills the hidden slot, then flips to it. Trace with three texts: child 0 is displayed and
     * the index is 0, so text 1 goes into the second image and the flipper moves forward. Next
     * time child 1 is displayed, so text 2 goes into the first image and it moves back. The task
     * reposts itself only while resumed, so the chain ends once the fragment is paused.
     */
    private void switchBannerAnimation() {
        if(isResumed()) {

            int currentIndex = mBannerFlipper.getDisplayedChild();
            if(currentIndex == 0) {
                setCenterTextToBanner(getNextCenterText(), mBannerImages.get(1));
                mBannerFlipper.showNext();
            } else {
                setCenterTextToBanner(getNextCenterText(), mBannerImages.get(0));
                mBannerFlipper.showPrevious();
            }

            mHandler.postDelayed(mBannerSwitchRunner, BANNER_DISPLAY_TIME);
        }
    }

    /**
     * Used for both the first load and pull-to-refresh; each component reports back through
     * onLoadFinish.
     */
    private void setUpComponents() {
        mRankingComponent.setUp();
        mPickUpComponent.setUp();
        mCurationComponent.setUp();
    }

    /**
     * Jumps the scroll view straight to the top; onScrollChanged then posts the resulting offset.
     */
    public void scrollTop() {
        mScrollView.scrollTo(0, 0);
    }

    /**
     * Sends a refresh event and a page view for this screen on every pull-to-refresh.
     */
    protected void sendRefreshTracking() {
        TrackingLogic.getInstance().send("refresh", "find_official");
        TrackingLogic.getInstance().sendPageView("display_find_official");
    }
}
