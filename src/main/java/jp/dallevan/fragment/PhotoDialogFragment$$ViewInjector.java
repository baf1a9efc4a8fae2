/*
 * Binds a PhotoDialogFragment's views and click handlers from a view source. inject looks up each
 * view by ID, casts it into the target's package-visible field, and gives the previous, next and
 * back controls debouncing listeners that call the target's methods. reset sets the five stored
 * fields to null, so the fragment keeps no view references after its view is destroyed.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class PhotoDialogFragment$$ViewInjector<T extends jp.dallevan.fragment.PhotoDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.pager_photo, "field 'mViewPager'");
    // castView converts the found view to the field's declared type; the string names the field
    // for the error raised when that fails.
    target.mViewPager = finder.castView(view, R.id.pager_photo, "field 'mViewPager'");
    // A single lookup serves both the field assignment and the click listener, so both refer to
    // the same view.
    view = finder.findRequiredView(source, R.id.btn_prev, "field 'mPrevButton' and method 'showPrevPhoto'");
    target.mPrevButton = finder.castView(view, R.id.btn_prev, "field 'mPrevButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showPrevPhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mNextButton' and method 'showNextPhoto'");
    target.mNextButton = finder.castView(view, R.id.btn_next, "field 'mNextButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showNextPhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.nickname, "field 'mNicknameView'");
    target.mNicknameView = finder.castView(view, R.id.nickname, "field 'mNicknameView'");
    view = finder.findRequiredView(source, R.id.post_time, "field 'mPostTimeView'");
    target.mPostTimeView = finder.castView(view, R.id.post_time, "field 'mPostTimeView'");
    // The back text is never stored in a field, only given a handler, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.text_back, "method 'closePhotoDialog'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.closePhotoDialog();
        }
      });
  }

  @Override public void reset(T target) {
    // Nulled in the same set of fields that inject assigned, one per stored view.
    target.mViewPager = null;
    target.mPrevButton = null;
    target.mNextButton = null;
    target.mNicknameView = null;
    target.mPostTimeView = null;
  }
}
