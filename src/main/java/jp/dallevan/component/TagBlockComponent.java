/*
 * Shows one category block of tags (history, recommended or ranking) inside a given view, filling
 * its body with one TagComponent per tag fetched through TagLogic. The constructor binds the
 * header and body views. setUp picks the category, sets the header text and starts the request,
 * and the callback rebuilds the body, keeps the created components in a list, and shows or hides
 * the whole block. setFollowed later walks that list to update matching tags, so it reaches only
 * rows from the latest successful load.
 */
package jp.dallevan.component;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.api.response.Tag;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.TagLogic;

/**
 * タグカテゴリ一覧
 */
public class TagBlockComponent {

	public enum SearchType {
		HISTORY,
		RECOMMEND,
		RANKING
	}

	@InjectView(R.id.tag_content_name)
	TextView mTagContentName;

	@InjectView(R.id.tag_content_supplement)
	TextView mTagContentSupplement;

	@InjectView(R.id.tag_content_body)
	LinearLayout mTagContentBody;

	private Activity mActivity;
	private OnLoadFinishListener mListener;
	private View mContentView;
	/**
	 * Holds the components built by the most recent successful load; each success clears and
	 * refills it, so setFollowed never touches rows that were removed from the body.
	 */
	private List<TagComponent> mTagComponents;

	/**
	 * The given view is the block's root, and the load callbacks show or hide it as a whole.
	 */
	public TagBlockComponent(Activity activity, View view) {
		mContentView = view;
		mActivity = activity;
		mTagComponents = new ArrayList<>();
		ButterKnife.inject(this, view);
	}

	/**
	 * Each category maps to one loader, and the loaders differ in header string, API call and the
	 * TagComponent type passed on: RECOMMEND uses TYPE_FRIENDS_RECOMMEND, HISTORY uses
	 * TYPE_POPULAR and RANKING uses TYPE_RANKING.
	 */
	public void setUp(SearchType searchType) {
		switch (searchType) {
			case HISTORY:
				setUpHistoryTags();
				break;
			case RECOMMEND:
				setUpRecommendTags();
				break;
			case RANKING:
				setUpRankingTags();
				break;
		}
	}

	public void setOnLoadFinishListener(OnLoadFinishListener listener) {
		mListener = listener;
	}

	private void setUpRecommendTags() {
		String categoryName = mActivity.getResources().getString(R.string.tag_category_recommend);
		mTagContentName.setText(categoryName);

		// タグ表示
		TagLogic.getInstance().getRecommendedTagList("me", true, null, new ApiLogic.Callbacks.OnGetListListener<Tag>() {
			@Override
			public void onSuccess(List<Tag> list, String nextSinceId) {

				if (mListener != null) {
					// The listener fires before the body is rebuilt, and only on success;
					// onDataNotFound and onFailure hide the block without calling it.
					mListener.onLoadFinish();
				}

				// UI更新
				mTagContentBody.removeAllViews();
				mTagComponents.clear();

				for (Tag tag : list) {
					TagComponent component = new TagComponent(mActivity);
					component.setUp(tag, TagComponent.TYPE_FRIENDS_RECOMMEND);
					mTagContentBody.addView(component.getView());
					mTagComponents.add(component);
				}
				mContentView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDataNotFound() {
				mContentView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Exception e) {
				mContentView.setVisibility(View.GONE);
			}
		});
	}

	private void setUpRankingTags() {
		String categoryName = mActivity.getResources().getString(R.string.tag_category_ranking);
		mTagContentName.setText(categoryName);

		// タグ表示
		TagLogic.getInstance().getTagRanking(null, null, new ApiLogic.Callbacks.OnGetListListener<Tag>() {
			@Override
			public void onSuccess(List<Tag> list, String nextSinceId) {

				if (mListener != null) {
					mListener.onLoadFinish();
				}

				// UI更新
				mTagContentBody.removeAllViews();
				mTagComponents.clear();

				// Position i is displayed as rank i + 1, and only the first three get a background
				// color: i = 0 gives ranking_1st, 1 gives ranking_2nd and 2 gives ranking_3rd,
				// while from the fourth row on no background is set here.
				for (int i = 0; i < list.size(); i++) {
					TagComponent component = new TagComponent(mActivity);
					component.setUp(list.get(i), TagComponent.TYPE_RANKING);
					mTagComponents.add(component);

					// ランキング表示
					final TextView rank = (TextView) component.getView().findViewById(R.id.tag_rank);
					rank.setVisibility(View.VISIBLE);
					rank.setText(Integer.toString(i + 1));
					if (i < 3) {
						int color = R.color.ranking_3rd;
						if (i == 0) {
							color = R.color.ranking_1st;
						} else if (i == 1) {
							color = R.color.ranking_2nd;
						}
						rank.setBackgroundColor(mActivity.getResources().getColor(color));
					}
					mTagContentBody.addView(component.getView());
					mContentView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onDataNotFound() {
				mContentView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Exception e) {
				mContentView.setVisibility(View.GONE);
			}
		});
	}

	private void setUpHistoryTags() {
		String categoryName = mActivity.getResources().getString(R.string.tag_category_history);
		mTagContentName.setText(categoryName);

		// タグ表示
		TagLogic.getInstance().getTagHistory("me", null, new ApiLogic.Callbacks.OnGetListListener<Tag>() {
			@Override
			public void onSuccess(List<Tag> list, String nextSinceId) {

				if (mListener != null) {
					mListener.onLoadFinish();
				}

				// UI更新
				mTagContentBody.removeAllViews();
				mTagComponents.clear();

				for (Tag tag : list) {
					TagComponent component = new TagComponent(mActivity);
					component.setUp(tag, TagComponent.TYPE_POPULAR);
					mTagContentBody.addView(component.getView());
					mTagComponents.add(component);
				}
				mContentView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDataNotFound() {
				mContentView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Exception e) {
				mContentView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Updates every component whose tag has this id, so a tag listed twice is updated in both
	 * rows; components whose setUp returned early have no tag and are skipped.
	 */
	public void setFollowed(long tagId, boolean followed){
		for(TagComponent component : mTagComponents){
			Tag tag = component.getTag();
			if(tag != null && tagId == tag.getId()){
				component.setFollowed(followed);
			}
		}
	}

	public interface OnLoadFinishListener {
		public void onLoadFinish();
	}
}
