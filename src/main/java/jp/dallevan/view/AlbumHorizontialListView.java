/*
 * Reports how many albums a horizontial list holds when one of its items is an ad slot.
 */
package jp.dallevan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 *
 * 広告枠を除いたアルバム件数を返せるHorizontialListView
 */
public class AlbumHorizontialListView extends HorizontialListView {

    public AlbumHorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getAlbumListCount() {
        // With 5 items this returns 4. With 1 or 0 items it returns 0.
        return (getCount() <= 1 ? 0 : getCount() - 1);
    }
}
