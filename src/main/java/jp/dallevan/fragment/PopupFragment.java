/*
 * Shows a caller-chosen layout as a fragment and closes it when any of the given close buttons is
 * tapped. newInstance stores the layout id and the button ids in the argument Bundle, and
 * onCreateView reads them back to inflate the layout and attach a click listener to each button. A
 * tap removes this fragment from the host activity and, if the activity implements
 * OnPopupCloseClickListener, reports the layout id and the tapped button id to it.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ポップアップフラグメントクラス
 */
public class PopupFragment extends Fragment {

  /** クラスのタグ */
  public static final String TAG = PopupFragment.class.getSimpleName();

  /** IntentKey レイアウトID */
  private static final String INTENT_KEY_LAYOUT_ID = "INTENT_KEY_LAYOUT_ID";

  /** IntentKey 閉じるボタンID */
  private static final String INTENT_KEY_CLOSE_BTN_ID = "INTENT_KEY_CLOSE_BTN_ID";

  /** 閉じるボタンをクリックした時に実行されるリスナー */
  public interface OnPopupCloseClickListener {
    /** 閉じるボタンがクリックされた時に呼ばれる */
    void onPopupClosed(int layoutId, int resId);
  }

  /**
   * インスタンス取得
   * @param layoutId レイアウトID
   * @param closeBtnId 閉じるボタンID
   * @return PopupFragment
   */
  public static PopupFragment newInstance(int layoutId, int closeBtnId) {
    // The single id is wrapped in a one-element array so both factories share one argument layout.
    return newInstance(layoutId, new int[] {closeBtnId});
  }

  /**
   * インスタンス取得
   * @param layoutId レイアウトID
   * @param closeBtnIds 閉じるボタンID
   * @return PopupFragment
   */
  public static PopupFragment newInstance(int layoutId, int... closeBtnIds) {

    PopupFragment fragment = new PopupFragment();

    Bundle bundle = new Bundle();
    bundle.putInt(INTENT_KEY_LAYOUT_ID, layoutId);
    // The ids travel as an int array; passing no ids stores an empty array, which gives a popup
    // with no close buttons.
    bundle.putIntArray(INTENT_KEY_CLOSE_BTN_ID, closeBtnIds);
    fragment.setArguments(bundle);

    return fragment;
  }

  /**
   * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

      // Reads the values stored by newInstance, so the fragment must be created through one of the
      // factories or the Bundle is null here.
      Bundle bundle = getArguments();
      final int layoutId = bundle.getInt(INTENT_KEY_LAYOUT_ID);
      int[] closeBtnIds = bundle.getIntArray(INTENT_KEY_CLOSE_BTN_ID);

    // Every id in closeBtnIds must exist in this layout, or findViewById returns null and
    // setOnClickListener throws.
    View layoutView = inflater.inflate(layoutId, container, false);

    // 閉じるボタンのリスナーを設定
    for (int btnId : closeBtnIds) {
      // A final copy per iteration lets each listener report its own button id.
      final int closeBtnId = btnId;
      layoutView.findViewById(closeBtnId).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          FragmentActivity parent = getActivity();
          // A detached fragment or a finishing activity makes the tap do nothing, so no
          // transaction runs on an activity that is going away.
          if (null != parent && !parent.isFinishing()) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            parent.getSupportFragmentManager()
            .beginTransaction()
            .remove(PopupFragment.this)
            .commitAllowingStateLoss();

            // The fragment is removed before the activity is told, so the callback runs with the
            // removal already committed.
            if (parent instanceof OnPopupCloseClickListener) {
              ((OnPopupCloseClickListener)parent).onPopupClosed(layoutId, closeBtnId);
            }
          }
        }
      });
    }

    return layoutView;
  }

}
