/*
 * Keeps a group of views in which a click selects one view and deselects the rest, and reports
 * each change to an optional listener. Builder collects distinct non-null views, and build hands
 * its list to the private constructor, which attaches one shared click listener to each view.
 */
package jp.dallevan.view;

import android.view.View;

import java.util.ArrayList;

public class ViewSelector<T extends View> {

	public static interface OnViewSelectChangedListener<T extends View> {
		public void onSelectChanged(T newView);
	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast holds because this listener is attached only to group members.
			select((T) v);
		}
	};

	private OnViewSelectChangedListener<T> listener;
	private final ArrayList<T> group;

	private ViewSelector(ArrayList<T> group) {
		this.group = group;
		for (T v: group) {
			v.setOnClickListener(clickListener);
		}
	}

	public void setOnViewSelectChangedListener(OnViewSelectChangedListener<T> listener) {
		this.listener = listener;
	}

	public OnViewSelectChangedListener<T> getOnViewSelectChangedListener() {
		return listener;
	}

	public int size() {
		return group.size();
	}

	public int indexOf(T view) {
		return group.indexOf(view);
	}

	public T get(int index) {
		return group.get(index);
	}

	public void select(T view) {
		if (view == null) {
			throw new IllegalArgumentException("view must be not null.");
		}
		// Selecting a view that is already selected does nothing and notifies no one. A view
		// outside the group deselects every member and is still reported.
		if (!view.isSelected()) {
			for (T v: group) {
				v.setSelected(v.equals(view));
			}
			notifySelectChanged(view);
		}
	}

	public void remove(T view) {
		group.remove(view);
	}

	private void notifySelectChanged(T view) {
		if (listener != null) {
			listener.onSelectChanged(view);
		}
	}

	public static class Builder<T extends View> {

		private ArrayList<T> list = new ArrayList<T>();

		public Builder<T> add(T view) {
			if (view == null) {
				throw new IllegalArgumentException("view must be not null.");
			}
			// Duplicates are found by equals through contains and are rejected.
			if (list.contains(view)) {
				throw new IllegalArgumentException("already exist view: " + view.getId());
			}
			list.add(view);
			return this;
		}

		public ViewSelector<T> build() {
			return new ViewSelector<T>(list);
		}
	}
}
