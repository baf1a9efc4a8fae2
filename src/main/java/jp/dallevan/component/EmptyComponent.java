/*
 * Builds in code a vertical, centred layout holding an optional icon above a grey message. The
 * setters return this so they can be chained, and getView gives the layout to whatever shows the
 * empty state. The icon stays hidden until setIcon is called.
 */
package jp.dallevan.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.dallevan.R;

/**
 * The row shown by a list with no items: an icon above a message, both centred.
 */
public class EmptyComponent {
    private static final int PADDING_DP = 32;

    private final LinearLayout mView;
    private final ImageView mIcon;
    private final TextView mMessage;

    public EmptyComponent(Context context) {
        // Turns 32 dp into pixels; at density 2.0 that is 64 px on each side, and the message gets
        // half of it, 32 px, above it.
        int padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
        mView.setGravity(Gravity.CENTER);
        mView.setPadding(padding, padding, padding, padding);

        mIcon = new ImageView(context);
        // Hidden at first so a message-only row leaves no gap for an image that was never set.
        mIcon.setVisibility(View.GONE);
        mView.addView(mIcon);

        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setTextColor(context.getResources().getColor(R.color.text_sub));
        mMessage.setPadding(0, padding / 2, 0, 0);
        mView.addView(mMessage);
    }

    public EmptyComponent setIcon(int resId) {
        mIcon.setImageResource(resId);
        mIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public EmptyComponent setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public View getView() {
        return mView;
    }
}
