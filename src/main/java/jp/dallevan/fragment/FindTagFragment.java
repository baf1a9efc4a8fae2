/*
 * Shows a tag search screen made of a search field that opens a tag feed and four blocks of tags,
 * each loaded by its own component. onCreateView builds the components over the injected block
 * views, onActivityCreated shows a loading overlay and starts loading, and pull-to-refresh reloads
 * every block. When a block component reports that it has finished loading, the overlay and the
 * refresh spinner are ended. Scroll changes are posted as FindScrollEvent under this fragment's
 * tag. Follow changes received over EventBus while resumed are applied to three of the blocks.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import jp.dallevan.R;
import jp.dallevan.activity.TagFeedActivity;
import jp.dallevan.component.LoadingComponent;
import jp.dallevan.component.RecommendTagComponent;
import jp.dallevan.component.TagBlockComponent;
import jp.dallevan.event.FindScrollEvent;
import jp.dallevan.event.TagFollowedEvent;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.view.ObservableScrollView;

import org.apache.commons.lang3.StringUtils;

public class FindTagFragment extends BaseFragment
        implements ObservableScrollView.Callbacks,
        SwipeRefreshLayout.OnRefreshListener,
        TagBlockComponent.OnLoadFinishListener {
    /**
     * Tag under which FindSwitchFragment adds this fragment; it is also sent in FindScrollEvent so
     * the parent can tell whether this child is the one shown.
     */
    public static final String TAG_TAG_SEARCH = "tag_search";

    @InjectView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;

    @InjectView(R.id.tag_search) EditText mTagSearch;

    @InjectView(R.id.tag_popular_block) View mPopularBlock;
    @InjectView(R.id.tag_history_block) View mHistoryBlock;
    @InjectView(R.id.tag_recommend_block) View mRecommendBlock;
    @InjectView(R.id.tag_ranking_block) View mRankingBlock;

    @InjectView(R.id.tag_scroll) ObservableScrollView mScrollView;

    /**
     * Loading overlay shown in onActivityCreated and dismissed in onLoadFinish.
     */
    private LoadingComponent mLoading;
    // components
    private RecommendTagComponent mPopularComponent;
    private TagBlockComponent mHistoryComponent;
    private TagBlockComponent mRecommendComponent;
    private TagBlockComponent mRankingComponent;

    public static FindTagFragment newInstance(){
        return new FindTagFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tag, container, false);
        ButterKnife.inject(this, view);

        // Each component draws into its own block view; the popular block uses a different
        // component type and gets no load-finish listener below.
        mPopularComponent = new RecommendTagComponent(getActivity(), mPopularBlock);
        mHistoryComponent = new TagBlockComponent(getActivity(), mHistoryBlock);
        mRecommendComponent = new TagBlockComponent(getActivity(), mRecommendBlock);
        mRankingComponent = new TagBlockComponent(getActivity(), mRankingBlock);

        mScrollView.addCallbacks(this);
        mTagSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The search action is consumed even when the field is empty, in which case
                // nothing opens; StringUtils.isEmpty treats both null and "" as empty.
                if(actionId == EditorInfo.IME_ACTION_SEARCH ){
                    String tagName = FindTagFragment.this.mTagSearch.getText().toString();
                    if( !StringUtils.isEmpty(tagName) ){
                        TagFeedActivity.start(getActivity(), tagName);
                    }
                    handled = true;
                }

                return handled;
            }
        });

        mLoading = new LoadingComponent(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mHistoryComponent.setOnLoadFinishListener(this);
        mRecommendComponent.setOnLoadFinishListener(this);
        mRankingComponent.setOnLoadFinishListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The components already exist because onCreateView runs before this method, so setUp can
        // start loading here.
        mLoading.show();
        setUpComponents();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // t is the new vertical offset and t - oldt the step; moving from 120 to 150 posts scrollY
        // 150 with delta 30.
        EventBus.getDefault().post(FindScrollEvent.create(
                t, t - oldt, TAG_TAG_SEARCH));
    }

    @Override
    public void onRefresh() {
        setUpComponents();
        sendRefreshTracking();
    }

    @Override
    public void onLoadFinish() {
        // The null check covers a load that finishes after onDestroyView has cleared the views;
        // whichever of the three listening block components finishes first ends the refresh
        // spinner and the overlay.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        mLoading.dismiss();
    }

    private void setUpComponents(){
        mPopularComponent.setUp();
        // Reloads all four blocks; this runs on first display and on each pull-to-refresh.
        mHistoryComponent.setUp(TagBlockComponent.SearchType.HISTORY);
        mRecommendComponent.setUp(TagBlockComponent.SearchType.RECOMMEND);
        mRankingComponent.setUp(TagBlockComponent.SearchType.RANKING);
    }

    public void scrollTop(){ mScrollView.scrollTo(0, 0); }

    public void onEvent(TagFollowedEvent event){
        // フォローしたタグと同じタグが表示されている場合は
        // こっちも状態を変更する
        mHistoryComponent.setFollowed(event.getTagId(), event.isFollowed());
        // The popular block is not updated when a follow changes.
        mRecommendComponent.setFollowed(event.getTagId(), event.isFollowed());
        mRankingComponent.setFollowed(event.getTagId(), event.isFollowed());
    }

    protected void sendRefreshTracking(){
        // Sends a refresh event and then the same page view as the tab switch, so each refresh
        // also counts as a view of the tag search.
        TrackingLogic.getInstance().send(
                "refresh",
                "find_tag");

        TrackingLogic.getInstance().sendPageView("display_find_tag");
    }
}
