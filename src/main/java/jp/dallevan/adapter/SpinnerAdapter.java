/*
 * Array adapter for spinners; both constructors end by setting a fixed dropdown row layout. The
 * closed-state row defaults to view_spinner_item unless another layout id is passed.
 */
package jp.dallevan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import jp.dallevan.R;

public class SpinnerAdapter<T> extends ArrayAdapter<T> {
    public SpinnerAdapter(Context context) {
        this(context, R.layout.view_spinner_item);
    }

    public SpinnerAdapter(Context context, int spinnerResId) {
        super(context, spinnerResId);
        setDefaultLayout();
    }

    private void setDefaultLayout() {
        setDropDownViewResource(R.layout.view_spinner_dropdown_item);
    }
}
