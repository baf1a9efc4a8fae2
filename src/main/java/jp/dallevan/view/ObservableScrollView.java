/*
 * Keeps a list of callbacks and calls each one, in the order added, after ScrollView has applied
 * its own scroll change.
 */
package jp.dallevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that reports every scroll change to its callbacks.
 */
public class ObservableScrollView extends ScrollView {

    public interface Callbacks {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private final List<Callbacks> mCallbacks = new ArrayList<>();

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallbacks(Callbacks callbacks) {
        // Adding the same callbacks again is ignored, so it is not called twice per change; the
        // class offers no way to remove callbacks.
        if (!mCallbacks.contains(callbacks)) {
            mCallbacks.add(callbacks);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (Callbacks callbacks : mCallbacks) {
            callbacks.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
