/*
 * Binds the entry-detail fragment's list, comment input, submit button and swipe-refresh layout
 * from its inflated view, and routes input focus, input text and submit clicks to the fragment's
 * handler methods. reset nulls the same four fields so the fragment stops holding the views.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class EntryDetailFragment$$ViewInjector<T extends EntryDetailFragment> implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each lookup is required: if the layout lacks the id, inject throws, and the quoted text
		// names the field in that error.
		view = finder.findRequiredView(source, R.id.comment_list, "field 'mListView'");
		target.mListView = finder.castView(view, R.id.comment_list, "field 'mListView'");
		// The comment input is looked up once and then serves both the field and the two listeners
		// attached below.
		view = finder.findRequiredView(source, R.id.input_comment, "field 'mInputComment', method 'onFocusChangedOnInput', and method 'checkCommentText'");
		target.mInputComment = finder.castView(view, R.id.input_comment, "field 'mInputComment'");
		((View) view).setOnFocusChangeListener(
			new android.view.View.OnFocusChangeListener() {
				@Override public void onFocusChange(
					android.view.View p0,
					boolean p1
				) {
          // Forwards every focus gain or loss so the fragment can hide the keyboard when the input
          // loses focus.
          target.onFocusChangedOnInput(p0, p1
          );
				}
			});
		((TextView) view).addTextChangedListener(
			new android.text.TextWatcher() {
				@Override public void onTextChanged(
					java.lang.CharSequence p0,
					int p1,
					int p2,
					int p3
				) {
          // Only onTextChanged is forwarded. The before and after callbacks are empty, so the
          // handler sees the full text after each edit.
          target.checkCommentText(p0
          );
				}
				@Override public void beforeTextChanged(
					java.lang.CharSequence p0,
					int p1,
					int p2,
					int p3
				) {
				}
				@Override public void afterTextChanged(
					android.text.Editable p0
				) {
				}
			});
		view = finder.findRequiredView(source, R.id.button_submit_comment, "field 'mSubmitButton' and method 'postComment'");
		target.mSubmitButton = finder.castView(view, R.id.button_submit_comment, "field 'mSubmitButton'");
		// The debouncing listener collapses rapid repeat taps into one call, which helps keep a
		// comment from being posted twice.
		view.setOnClickListener(
			new butterknife.internal.DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					// castParam casts the clicked view to Button so it matches postComment's
					// parameter type.
					target.postComment(finder.<android.widget.Button>castParam(p0, "doClick", 0, "postComment", 0));
				}
			});
		view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
		target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
	}
	
	/**
	 * Clears only the four fields bound here. The header holder's fields are cleared separately.
	 */
	@Override public void reset(T target) {
		target.mListView = null;
		target.mInputComment = null;
		target.mSubmitButton = null;
		target.mSwipeRefreshLayout = null;
	}
}
