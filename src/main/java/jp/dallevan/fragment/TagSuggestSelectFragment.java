/*
 * Shows up to three suggested tags as "#"-prefixed labels that the user can toggle, and adds a
 * balloon image to the host activity's own layout. Tapping the balloon dims this fragment's root
 * view and reveals the selection panel. Each toggle updates mSelectTagList and enables OK only
 * while at least one tag is selected. OK passes the list to the host activity, which onAttach
 * requires to implement OnTagSelectCompleteListener, and then removes the balloon and the
 * fragment. Cancel removes them without reporting anything.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;

/**
 * タグサジェスト選択フラグメントクラス
 */
public class TagSuggestSelectFragment extends Fragment implements View.OnClickListener {

	/**
	 * Bundle key under which newInstance stores the tag list and onCreateView reads it back.
	 */
	private static final String KEY_TAG_LIST = "KEY_TAG_LIST";
	public static final String TAG = TagSuggestSelectFragment.class.getSimpleName();

	private Button mOkButton;
	/**
	 * Holds the exact label text of each selected tag, including its leading "#", and is passed to
	 * the listener unchanged.
	 */
	private ArrayList<String> mSelectTagList = new ArrayList<String>();
	private OnTagSelectCompleteListener mOnTagSelectCompleteListener;
	private LinearLayout mTagSelectLayout;
	private ImageView mBalloonImage;

	/**
	 * onCreateView reads element 0 without a size check, so the list needs at least one entry.
	 */
	public static TagSuggestSelectFragment newInstance(ArrayList<String> list) {
		TagSuggestSelectFragment fragment = new TagSuggestSelectFragment();
		Bundle args = new Bundle();
		args.putStringArrayList(KEY_TAG_LIST, list);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity is the listener, so any other host fails as soon as it attaches,
			// with a message naming the interface.
			mOnTagSelectCompleteListener = (OnTagSelectCompleteListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnTagSelectCompleteListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.popup_post_entry_suggest_tag_select, container, false);
		mTagSelectLayout = (LinearLayout) rootView.findViewById(R.id.popup_post_entry_suggest_tag_select);

		TextView tagText1 = (TextView) rootView.findViewById(R.id.popup_post_entry_suggest_tag_select_text1);
		TextView tagText2 = (TextView) rootView.findViewById(R.id.popup_post_entry_suggest_tag_select_text2);
		TextView tagText3 = (TextView) rootView.findViewById(R.id.popup_post_entry_suggest_tag_select_text3);
		tagText1.setOnClickListener(this);
		tagText2.setOnClickListener(this);
		tagText3.setOnClickListener(this);

		// OKボタン
		mOkButton = (Button) rootView.findViewById(R.id.popup_post_entry_suggest_tag_select_ok_btn);
		mOkButton.setOnClickListener(this);
		// OK starts disabled because nothing has been selected yet.
		mOkButton.setEnabled(false);

		View cancelButton = rootView.findViewById(R.id.popup_post_entry_suggest_tag_select_cancel_btn);
		cancelButton.setOnClickListener(this);

		Bundle arguments = getArguments();
		List<String> tagList = arguments.getStringArrayList(KEY_TAG_LIST);
		//サジェストのお知らせ用の画像を表示する
		showBalloonPopupImage();

		// Label 2 is shown only when there are at least 2 tags, and label 3 only when there are at
		// least 3. With two tags, text3 keeps its layout visibility. Entries after the third are
		// never shown.
		tagText1.setText("#" + tagList.get(0));
		if (tagList.size() > 1) {
			tagText2.setText("#" + tagList.get(1));
			tagText2.setVisibility(View.VISIBLE);
			if (tagList.size() > 2) {
				tagText3.setText("#" + tagList.get(2));
				tagText3.setVisibility(View.VISIBLE);
			}
		}

		return rootView;
	}

	@Override
	public void onClick(View v) {
		Activity activity = getActivity();
		// Clicks are ignored once the activity is gone or finishing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (v.getId()) {
			// サジェストのタグ一覧
			case R.id.popup_post_entry_suggest_tag_select_text1:
			case R.id.popup_post_entry_suggest_tag_select_text2:
			case R.id.popup_post_entry_suggest_tag_select_text3:
				// The text includes the "#" added in onCreateView, so that is the form stored in
				// the list.
				String tagWord = ((TextView) v).getText().toString();
				// The view's selected flag records whether this label is already in the list. It
				// decides between add and remove before it is flipped.
				if (!v.isSelected()) {
					mSelectTagList.add(tagWord);
				} else {
					mSelectTagList.remove(tagWord);
				}
				// The flag is flipped after the list update, so the next click reverses this one.
				v.setSelected(!v.isSelected());

				// 選択タグ数が１個以上なら「OK」を押せるようにする
				if (mSelectTagList.size() > 0) {
					mOkButton.setEnabled(true);
				} else {
					mOkButton.setEnabled(false);
				}
				break;
			// 選択OKボタン
			case R.id.popup_post_entry_suggest_tag_select_ok_btn:
				// 選択したタグをタグ登録処理に引渡してフラグメント削除
				mOnTagSelectCompleteListener.onTagSelectComplete(mSelectTagList);
				hideTagSuggest();
				break;

			// Cancel removes the fragment without calling the listener.
			case R.id.popup_post_entry_suggest_tag_select_cancel_btn:
				// フラグメント削除
				hideTagSuggest();
				break;

			default:
				break;
		}
	}

	/**
	 * Replaces any balloon already in the activity's post_entry_all layout, found by the same id,
	 * so repeated calls never stack balloons. The new balloon is anchored above the input's base
	 * layout.
	 */
	private void showBalloonPopupImage() {
		Activity activity = getActivity();
		if (activity != null) {
			RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.post_entry_all);
			int margin20dp = getResources().getDimensionPixelSize(R.dimen.post_entry_text_view_padding_size_20dp);
			mBalloonImage = (ImageView) activity.findViewById(R.id.popup_post_entry_suggest_tag_balloon);
			// A balloon left over from an earlier instance is removed before the new one is added.
			if (mBalloonImage != null) {
				layout.removeView(mBalloonImage);
			}
			mBalloonImage = new ImageView(activity);
			mBalloonImage.setId(R.id.popup_post_entry_suggest_tag_balloon);
			mBalloonImage.setImageResource(R.drawable.tag_recommend);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 入力欄の上に配置する
			params.addRule(RelativeLayout.ABOVE, R.id.post_entry_text_base_layout);
			// 左側はくっついていて下側がバルーンの20dp分くっついている
			params.setMargins(0, 0, 0, -margin20dp);
			// The negative bottom margin pulls the balloon down, so it overlaps the input area by
			// the dimension's pixel size.
			layout.addView(mBalloonImage, params);

			// Tapping the balloon is the only path in this class that reveals the selection panel.
			mBalloonImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showTagSelectPopup();
				}
			});
		}
	}

	/**
	 * タグ選択部分を表示する
	 */
	private void showTagSelectPopup() {
		// The root view is tinted translucent black (alpha 0x60) and made clickable, so it
		// consumes taps instead of letting them reach the views behind it.
		View rootView = getView();
		if (rootView != null) {
			rootView.setBackgroundColor(Color.argb(0x60, 0x00, 0x00, 0x00));
			rootView.setClickable(true);
		}
		mTagSelectLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Removes the balloon from the activity layout first, because it lives outside this fragment's
	 * view and would otherwise remain. commitAllowingStateLoss lets the removal proceed even after
	 * the activity has saved its state.
	 */
	public void hideTagSuggest() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.post_entry_all);
			layout.removeView(mBalloonImage);
			activity.getSupportFragmentManager().beginTransaction()
					.remove(this)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * The host activity implements this interface to receive the selected tags when OK is pressed.
	 */
	public interface OnTagSelectCompleteListener {

		void onTagSelectComplete(List<String> selectTagList);

	}
}
