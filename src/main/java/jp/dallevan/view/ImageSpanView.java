/*
 * An ImageSpan that is also an AlignmentSpan, so the paragraph that holds the image takes the
 * given horizontal alignment.
 */
package jp.dallevan.view;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.text.style.ImageSpan;

/**
 * 水平方向の配置を指定できるImageSpan
 */
public class ImageSpanView extends ImageSpan implements AlignmentSpan {
    private final Layout.Alignment horizontalAlignment;

    public ImageSpanView(Drawable d, String source) {
        // Without an explicit alignment, the span uses ALIGN_NORMAL.
        this(d, source, Layout.Alignment.ALIGN_NORMAL);
    }

    public ImageSpanView(Drawable d, String source, Layout.Alignment horizontal) {
        super(d, source);
        this.horizontalAlignment = horizontal;
    }

    @Override
    public Layout.Alignment getAlignment() {
        return horizontalAlignment;
    }
}
