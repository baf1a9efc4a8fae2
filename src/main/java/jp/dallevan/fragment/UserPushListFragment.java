/*
 * Shows the user's push list page by page in a ListView. loadInitialListData fetches the first
 * page with no cursor and replaces the adapter's contents. loadAdditionalListData fetches the next
 * page with the cursor saved from the last success and appends it. Each request is bracketed by
 * the inherited startTransaction and endTransaction, and a not-found answer marks the data as
 * exhausted.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.adapter.UserPushListAdapter;
import jp.dallevan.api.response.UserPush;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.PushLogic;
import jp.dallevan.logic.TrackingLogic;

/**
 * ユーザーのプッシュ一覧画面表示
 */
public class UserPushListFragment extends BaseListFragment {

    /**
     * 新しくUserPushListFragmentを生成する
     */
    public static UserPushListFragment newInstance() { return new UserPushListFragment(); }

    @InjectView(R.id.common_list) ListView mListView;

    private UserPushListAdapter<UserPush> mListAdapter;
    /**
     * Cursor for the next page, taken from the last successful response. It is null before any
     * success or when the response gave none.
     */
    private String mSinceId;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View targetView = inflater.inflate(R.layout.fragment_common_list, container, false);
        ButterKnife.inject(this, targetView);

        // Passing this works because the fragment, through BaseListFragment, serves as the list's
        // scroll listener.
        mListView.setOnScrollListener(this);

        // The adapter starts empty, and every page is added to this single instance.
        mListAdapter = new UserPushListAdapter<>(getActivity(), new ArrayList<UserPush>());
        mListView.setAdapter(mListAdapter);
        return targetView;
    }

    @Override
    public void onDestroyView() {
        // Nulls mListView before the superclass tears down; the adapter field keeps its reference.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    protected void loadInitialListData() {
        loadUserPushList(null);
    }

    @Override
    protected void loadAdditionalListData() {
        // Reuses the cursor from the last success, so after a failed load the same page is
        // requested again.
        // 次ページが存在しない場合は追加ロードしない
        if (mSinceId == null) {
            return;
        }
        loadUserPushList(mSinceId);
    }

    /**
     * ユーザーのプッシュ一覧を取得する
     * 追加取得時はSinceIdに次点コンテンツのIDが設定されている必要がある
     * @param sinceId 追加取得する際に使用するID
     */
    private void loadUserPushList(String sinceId) {
        startTransaction();
        // A null sinceId marks a first load. The flag is captured for the callback, whose own
        // sinceId parameter is the next page's cursor, not this one.
        final boolean isInitialLoad = sinceId == null;

        PushLogic.getInstance().getUserPushList(sinceId, new ApiLogic.Callbacks.OnGetListListener<UserPush>() {
            @Override
            public void onSuccess(List<UserPush> data, String sinceId) {
                // Items are appended to the list; an initial load first clears what the
                // adapter already holds.
                if (isInitialLoad) {
                    mListAdapter.clear();
                }
                mListAdapter.addAll(data);
                // A null cursor stored here makes later loadAdditionalListData calls return early.
                mSinceId = sinceId;
                endTransaction();
            }

            @Override
            public void onDataNotFound() {
                // The list keeps its items; only the end-of-data state changes.
                setLoadableDataEnd();
                endTransaction();
            }

            @Override
            public void onFailure(Exception e) {
                endTransaction();
            }
        });
    }

    @Override
    protected void sendPageViewTracking() {
        // These are fixed tracking keys: the page view goes out under one key, and the refresh as
        // an action with a second label.
        TrackingLogic.getInstance().sendPageView("display_setting_service_push_entry");
    }

    @Override
    protected void sendRefreshTracking() {
        TrackingLogic.getInstance().send(
                "refresh", "setting_service_push_entry");
    }
}
