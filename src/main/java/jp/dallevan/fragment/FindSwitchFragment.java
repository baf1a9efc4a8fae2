/*
 * Hosts a tag search child and an official-accounts child in one container and switches between
 * them with two buttons whose selected state follows the shown child. The children are created or
 * reused by tag in onActivityCreated, and the button and event handlers use the fields that method
 * fills. While resumed it relays the shown child's scroll events as MainTabScrollEvent with this
 * tab's index. It also scrolls the shown child up when the find tab is tapped again. Each switch
 * sends a page view for the child that is now shown.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import jp.dallevan.R;
import jp.dallevan.activity.MainActivity;
import jp.dallevan.event.FindScrollEvent;
import jp.dallevan.event.MainTabCurrentItemClickEvent;
import jp.dallevan.event.MainTabScrollEvent;
import jp.dallevan.logic.TrackingLogic;

/**
 * タグ検索と公式アカウントを切り替えるためのフラグメント<br/>
 * 「tag_search」あるいは「official」のTagを持つFragmentを子Fragmentとして表示します。
 */
public class FindSwitchFragment extends BaseFragment {
    private static final String ARG_POSITION = "position";

    /** タグ検索を表示するFragment */
    private FindTagFragment mFindTagFragment;
    /** 公式アカウントを表示するFragment */
    private OfficialFragment mOfficialFragment;

    /**
     * Tab index read from the arguments and attached to the scroll events this fragment relays.
     */
    private int mPosition;

    @InjectView(R.id.btn_switch_tag) Button mTagButton;
    @InjectView(R.id.btn_switch_official) Button mOfficialButton;

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static FindSwitchFragment newInstance(int position) {
        FindSwitchFragment fragment = new FindSwitchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_switch, container, false);
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Children are looked up by tag first so that restored instances are reused; if either one
        // is missing, both are created anew and the official child is hidden.
        mFindTagFragment = (FindTagFragment) getChildFragmentManager().findFragmentByTag(
                FindTagFragment.TAG_TAG_SEARCH);
        mOfficialFragment = (OfficialFragment) getChildFragmentManager().findFragmentByTag("official");
        if (mFindTagFragment == null || mOfficialFragment == null) {
            mFindTagFragment = FindTagFragment.newInstance();
            mOfficialFragment = OfficialFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.find_container, mFindTagFragment, FindTagFragment.TAG_TAG_SEARCH)
                    .add(R.id.find_container, mOfficialFragment, "official")
                    .hide(mOfficialFragment)
                    .commit();
        }

        // Button selection mirrors which child is shown, so a restored state with the official
        // child visible selects the official button.
        mTagButton.setSelected(!mFindTagFragment.isHidden());
        mOfficialButton.setSelected(mFindTagFragment.isHidden());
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

    @OnClick(R.id.btn_switch_tag)
    public void showTagSearch(){
        // Does nothing when the tag search child is already shown, so repeated taps neither commit
        // again nor resend the page view.
        if( getChildFragmentManager().findFragmentByTag(
                FindTagFragment.TAG_TAG_SEARCH).isHidden() ){
            getChildFragmentManager().beginTransaction()
                    .hide(mOfficialFragment)
                    .show(mFindTagFragment)
                    .commit();

            mTagButton.setSelected(true);
            mOfficialButton.setSelected(false);

            sendTagPageView();
        }
    }

    @OnClick(R.id.btn_switch_official)
    public void showOfficial(){
        // Same guard as showTagSearch, keyed on the official child's tag.
        if( getChildFragmentManager().findFragmentByTag(
                "official").isHidden() ){
            getChildFragmentManager().beginTransaction()
                    .hide(mFindTagFragment)
                    .show(mOfficialFragment)
                    .commit();

            mTagButton.setSelected(false);
            mOfficialButton.setSelected(true);

            sendOfficialPageView();
        }
    }

    public void onEvent(FindScrollEvent event){
        // Only the shown child's scroll is relayed, with this tab's position; unlike the feed
        // switch, the buttons stay in place while scrolling.
        if( !getChildFragmentManager().findFragmentByTag(event.getTag()).isHidden() ){
            EventBus.getDefault().post(MainTabScrollEvent.create(
                    event.getScrollY(),
                    event.getDeltaY(),
                    mPosition));
        }
    }

    public void onEvent(MainTabCurrentItemClickEvent event){
        // Scrolls the shown child to the top only when the clicked tab is the find tab.
        if( MainActivity.POSITION_FIND == event.getPosition() ){
            if( getChildFragmentManager().findFragmentByTag(
                    "official").isHidden() ){
                mFindTagFragment.scrollTop();
            } else {
                mOfficialFragment.scrollTop();
            }
        }
    }

    public void sendMainTabPageViewTracking(){
        // isVisible is also false when the child is not added or not attached, and in that case
        // the official page view is sent.
        if( getChildFragmentManager().findFragmentByTag(
                FindTagFragment.TAG_TAG_SEARCH).isVisible() ){
            sendTagPageView();
        } else {
            sendOfficialPageView();
        }
    }

    private void sendTagPageView(){
        TrackingLogic.getInstance().sendPageView("display_find_tag");
    }
    private void sendOfficialPageView(){
        TrackingLogic.getInstance().sendPageView("display_find_official");
    }
}
