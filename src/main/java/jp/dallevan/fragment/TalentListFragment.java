/*
 * Lists official users page by page in a shared list layout. The base class decides when to call
 * loadInitialListData or loadAdditionalListData. Both go through loadTalentList, which asks
 * OfficialLogic for a page starting at a cursor. Each page is appended to the adapter and the
 * returned cursor is kept for the next call. A not-found response marks the list as fully loaded.
 * Every outcome calls endTransaction, balancing the startTransaction made before the request.
 * Overridden hooks send page-view and refresh tracking events.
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
import jp.dallevan.adapter.UserListAdapter;
import jp.dallevan.api.response.User;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.OfficialLogic;
import jp.dallevan.logic.TrackingLogic;

/**
 * 公式一覧表示フラグメントクラス
 */
public class TalentListFragment extends BaseListFragment {

	@InjectView(R.id.common_list)
	ListView mListView;

	private UserListAdapter<User> mListAdapter;
	/**
	 * Cursor returned by the last successful page. It is null until the first page arrives.
	 */
	private String mSinceId;

	public static TalentListFragment newInstance() {
		return new TalentListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_common_list, container, false);
		ButterKnife.inject(this, rootView);

		// The fragment itself receives scroll events, which the base class presumably uses to
		// trigger additional loads.
		mListView.setOnScrollListener(this);
		mListAdapter = new UserListAdapter<User>(getActivity(), new ArrayList<User>(), "infinity_official");
		mListView.setAdapter(mListAdapter);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Clears the injected view field before the base class tears down the view.
		ButterKnife.reset(this);
		super.onDestroyView();
	}

	@Override
	protected void loadInitialListData() {
		// A null cursor requests the first page.
		loadTalentList(null);
	}

	@Override
	protected void loadAdditionalListData() {
		loadTalentList(mSinceId);
	}

	private void loadTalentList(String sinceId){
		startTransaction();
		OfficialLogic.getInstance().getOfficialUsers(sinceId, new ApiLogic.Callbacks.OnGetListListener<User>() {
			@Override
			public void onSuccess(List<User> results, String nextCursor) {
				mListAdapter.addAll(results);
				// Kept for loadAdditionalListData, so the next request continues after this page.
				mSinceId = nextCursor;
				endTransaction();
			}

			@Override
			public void onDataNotFound() {
				// No more data exists, so the base class is told to stop loading further pages.
				setLoadableDataEnd();
				endTransaction();
			}

			@Override
			public void onFailure(Exception e) {
				// On failure mSinceId is left unchanged, so the next additional load asks for the
				// same page again.
				endTransaction();
			}
		});
	}

	@Override
	protected void sendPageViewTracking() {
		TrackingLogic.getInstance().sendPageView("display_official");
	}

	@Override
	protected void sendRefreshTracking() {
		TrackingLogic.getInstance().send("refresh", "official");
	}
}
