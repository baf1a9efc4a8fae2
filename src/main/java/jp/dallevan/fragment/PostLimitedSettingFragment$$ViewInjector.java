/*
 * Binds the views of the limit-setting layout into a PostLimitedSettingFragment and wires its
 * positive button to btnPositiveClick. inject looks up each view in source by id, casts it and
 * stores it in the matching field, with the field name used in the lookup's error text; reset sets
 * the four view fields back to null.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class PostLimitedSettingFragment$$ViewInjector<T extends PostLimitedSettingFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.limit_setting_group, "field 'mSettingGroup'");
    target.mSettingGroup = finder.castView(view, R.id.limit_setting_group, "field 'mSettingGroup'");
    view = (View) finder.findRequiredView(source, R.id.limit_setting_public, "field 'mLimitPublic'");
    target.mLimitPublic = finder.castView(view, R.id.limit_setting_public, "field 'mLimitPublic'");
    view = (View) finder.findRequiredView(source, R.id.limit_setting_follower, "field 'mLimitFollower'");
    target.mLimitFollower = finder.castView(view, R.id.limit_setting_follower, "field 'mLimitFollower'");
    view = (View) finder.findRequiredView(source, R.id.limit_setting_only_me, "field 'mLimitOnlyMe'");
    target.mLimitOnlyMe = finder.castView(view, R.id.limit_setting_only_me, "field 'mLimitOnlyMe'");
    // The button is only given a listener and never stored, so reset has nothing to clear for it;
    // the debouncing listener drops rapid repeat clicks before they reach btnPositiveClick.
    view = (View) finder.findRequiredView(source, R.id.btn_positive, "method 'btnPositiveClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btnPositiveClick();
        }
      });
  }

  /**
   * Clears the references taken in inject so the fragment holds no views after its layout is gone.
   */
  @Override public void reset(T target) {
    target.mSettingGroup = null;
    target.mLimitPublic = null;
    target.mLimitFollower = null;
    target.mLimitOnlyMe = null;
  }
}
