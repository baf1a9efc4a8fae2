/*
 * Builds a list with a search header, the top ten of the talent ranking and a more footer.
 * onActivityCreated refreshes the cached login user and then loads the ranking. A Facebook or
 * Twitter tap fetches the login user: if that account is connected, its friend list opens;
 * otherwise a dialog asks to connect. Confirming starts the connect web view for a result, and an
 * OK result opens the friend list. The numbers 1 and 2 select Facebook and Twitter throughout
 * these steps.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.FriendSearchDallevanActivity;
import jp.dallevan.activity.FriendSearchSnsActivity;
import jp.dallevan.activity.TalentListActivity;
import jp.dallevan.activity.WebViewForSnsConnectActivity;
import jp.dallevan.adapter.UserListAdapter;
import jp.dallevan.api.response.User;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.component.LoadingComponent;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.OfficialLogic;
import jp.dallevan.logic.TrackingLogic;

/**
 * Friend search entry screen. The header offers Dallevan, Facebook and Twitter search, the list
 * shows the top of the talent ranking, and the footer opens the full talent list.
 */
public class FriendSearchFragment extends BaseFragment {

    /**
     * Request codes that onActivityResult maps back to the SNS whose connection just finished.
     */
    private static final int REQUEST_CODE_AUTH_FACEBOOK = 101;
    private static final int REQUEST_CODE_AUTH_TWITTER = 102;
    /**
     * Tag used to find and remove a connect dialog that is still showing before a new one is
     * added.
     */
    private static final String TAG_DIALOG_SNS_CONNECT = "dialog_sns_connect";

    @InjectView(R.id.common_list)
    ListView mListView;

    private LoadingComponent mLoading;

    public static FriendSearchFragment newInstance() {
        return new FriendSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_list, container, false);
        ButterKnife.inject(this, view);

        // ヘッダの作成
        View headerView = inflater.inflate(R.layout.list_header_friend_search, null, false);
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(headerView);
        // Storing each holder as its view's tag keeps it reachable from that view.
        headerView.setTag(headerViewHolder);
        mListView.addHeaderView(headerView);

        // フッタの作成
        View footerView = inflater.inflate(R.layout.list_footer_more, null, false);
        FooterViewHolder footerViewHolder = new FooterViewHolder(footerView);
        footerView.setTag(footerViewHolder);
        mListView.addFooterView(footerView);

        UserListAdapter adapter = new UserListAdapter(getActivity(), new ArrayList<User>(), null);
        mListView.setAdapter(adapter);
        mLoading = new LoadingComponent(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLoading.show();

        // The cached login user is refreshed before the ranking load; the SNS buttons later read
        // the login user through getUser.
        LoginUserLogic.getInstance().refreshCachedUser();
        getOfficialUser();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed connect is ignored and the user stays on this screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 1: Facebook, 2: Twitter
        switch (requestCode) {
            // A successful Facebook connect opens the type 1 friend list, and Twitter opens type 2
            // below.
            case REQUEST_CODE_AUTH_FACEBOOK:
                FriendSearchSnsActivity.start(getActivity(), 1);
                break;
            case REQUEST_CODE_AUTH_TWITTER:
                FriendSearchSnsActivity.start(getActivity(), 2);
                break;
        }
    }

    private void getOfficialUser() {
        OfficialLogic.getInstance().getTalentRanking(10, new ApiLogic.Callbacks.OnGetListListener<User>() {
            @Override
            public void onSuccess(List<User> list, String sinceId) {
                // ButterKnife.reset in onDestroyView nulls mListView, so a reply that arrives
                // after the view is gone is dropped.
                if (mListView != null) {
                    // Adding a header and a footer makes the list wrap the adapter, so the
                    // UserListAdapter is taken from the wrapper and used as an ArrayAdapter to
                    // append the users.
                    ArrayAdapter listAdapter
                            = (ArrayAdapter) ((WrapperListAdapter) mListView.getAdapter()).getWrappedAdapter();
                    listAdapter.addAll(list);
                    mLoading.dismiss();
                }
            }

            @Override
            public void onFailure(Exception e) {
                mLoading.dismiss();
            }

            @Override
            public void onDataNotFound() {
                mLoading.dismiss();
            }
        });
    }

    /**
     * Launches the connect web view for type 1 (Facebook) or 2 (Twitter) with the matching request
     * code; any other type starts nothing.
     */
    private void startSnsConnectActivityForResult(int snsType) {
        switch (snsType) {
            case 1:
                startActivityForResult(WebViewForSnsConnectActivity.createFacebookConnectIntent(getActivity()),
                        REQUEST_CODE_AUTH_FACEBOOK);
                break;
            case 2:
                startActivityForResult(WebViewForSnsConnectActivity.createTwitterConnectIntent(getActivity()),
                        REQUEST_CODE_AUTH_TWITTER);
                break;
        }
    }

    class HeaderViewHolder {
        public HeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        @OnClick(R.id.friend_search_dallevan)
        public void searchDallevanFriend() {
            FriendSearchDallevanActivity.start(getActivity());
        }

        @OnClick(R.id.friend_search_facebook)
        public void searchFacebookFriend() {
            // The login user's Facebook connect flag decides between opening the friend list
            // directly and asking to connect first; a failed or empty lookup does nothing.
            LoginUserLogic.getInstance().getUser(new ApiLogic.Callbacks.OnGetUserListener() {
                @Override
                public void onSuccess(UserDetail user, boolean hit) {
                    if (user.isFacebookConnectFlag()) {
                        FriendSearchSnsActivity.start(getActivity(), 1);
                    } else {
                        showConnectDialog(getString(R.string.label_sns_facebook), 1);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                }

                @Override
                public void onDataNotFound() {
                }
            });
        }

        @OnClick(R.id.friend_search_twitter)
        public void searchTwitterFriend() {
            // Same flow as Facebook, using type 2 and the Twitter connect flag.
            LoginUserLogic.getInstance().getUser(new ApiLogic.Callbacks.OnGetUserListener() {
                @Override
                public void onSuccess(UserDetail user, boolean hit) {
                    if (user.isTwitterConnectFlag()) {
                        FriendSearchSnsActivity.start(getActivity(), 2);
                    } else {
                        showConnectDialog(getString(R.string.label_sns_twitter), 2);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                }

                @Override
                public void onDataNotFound() {
                }
            });
        }
    }

    /**
     * Shows a confirm dialog naming the SNS. OK dismisses it and starts the connect flow for
     * snsType, while cancel only dismisses it. Any dialog under the same tag is removed first, so
     * at most one is listed under it.
     */
    private void showConnectDialog(String snsName, final int snsType) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag(TAG_DIALOG_SNS_CONNECT);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        final CustomDialogFragment fragment = CustomDialogFragment.newInstance(
                String.format(getString(R.string.msg_confirm_connect_sns), snsName));
        fragment.setDialogListener(new CustomDialogFragment.DialogListener() {
            @Override
            public void doPositiveClick() {
                if (fragment != null) {
                    fragment.dismiss();
                }
                startSnsConnectActivityForResult(snsType);
            }

            @Override
            public void doNegativeClick() {
                if (fragment != null) {
                    fragment.dismiss();
                }
            }
        });
        fragment.show(ft, TAG_DIALOG_SNS_CONNECT);
    }

    class FooterViewHolder {
        public FooterViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        @OnClick(R.id.btn_list_more)
        public void showOfficialUserList() {
            // Opens the full talent list beyond the ten shown here.
            TalentListActivity.start(getActivity());
        }
    }

    @Override
    protected void sendPageViewTracking() {
        TrackingLogic.getInstance().sendPageView("display_find_friend");
    }
}
