/*
 * Binds the tutorial fragment's views into its fields and wires three click targets to its
 * handlers, and reset clears those fields again. Every lookup is required, so inject fails on a
 * layout that lacks any of these IDs rather than leaving a field null.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class TutorialFragment$$ViewInjector<T extends jp.dallevan.fragment.TutorialFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tutorial_users, "field 'mTutorialUsers'");
    target.mTutorialUsers = finder.castView(view, R.id.tutorial_users, "field 'mTutorialUsers'");
    view = finder.findRequiredView(source, R.id.tutorial_tags, "field 'mTutorialTags'");
    target.mTutorialTags = finder.castView(view, R.id.tutorial_tags, "field 'mTutorialTags'");
    // The overlay is kept as a plain View, so no cast is needed. The same lookup also gets the
    // click listener that hides the overlay.
    view = finder.findRequiredView(source, R.id.tutorial_overlay, "field 'mOverLayView' and method 'closeOverLayView'");
    target.mOverLayView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.closeOverLayView();
        }
      });
    // Finish both fills a field and gets a click listener. Its enabled state is set later by the
    // fragment, which limits when taps reach onTutorialFinish.
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'mFinishButton' and method 'onTutorialFinish'");
    target.mFinishButton = finder.castView(view, R.id.btn_finish, "field 'mFinishButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTutorialFinish();
        }
      });
    view = finder.findRequiredView(source, R.id.text_tutorial_header, "field 'mHeaderMessage'");
    target.mHeaderMessage = finder.castView(view, R.id.text_tutorial_header, "field 'mHeaderMessage'");
    // The close button is only wired to a handler and is kept in no field, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'closeOverLayView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.closeOverLayView();
        }
      });
  }

  /**
   * Only the fields are cleared here; the click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.mTutorialUsers = null;
    target.mTutorialTags = null;
    target.mOverLayView = null;
    target.mFinishButton = null;
    target.mHeaderMessage = null;
  }
}
