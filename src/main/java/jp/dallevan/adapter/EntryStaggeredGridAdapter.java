/*
 * Supplies views for a two-column staggered entry grid, where each position becomes either an ad
 * card or an entry card. Entry cards have their tag row hidden. Every bound position goes through
 * the same scroll-in animation check and is passed to the parent's feed-view tracking. Unlike the
 * one-column adapter there is no placeholder row, and ad cards are animated too.
 */
package jp.dallevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.List;

import jp.fenvavel.android.model.AdCompatible;
import jp.dallevan.R;
import jp.dallevan.api.response.EntryAll;

/**
 * ２カラム用のエントリーリストAdapter
 */
public class EntryStaggeredGridAdapter<T extends AdCompatible> extends BaseEntryListAdapter<T> {

    /**
     * アニメーション位置
     */
    private int mAnimationPosition;

    private static final int FEED_VIEW_COUNT = 8;

    public EntryStaggeredGridAdapter(Context context, List<T> list, String trackingAction) {
        super(context, list, LIST_TYPE_2COLUMN, FEED_VIEW_COUNT, trackingAction);
        // Starting at 3 means positions 0 to 3 never animate; the first animation plays when
        // position 4 is bound.
        mAnimationPosition = 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (getItem(position).isAdvertisement()) {
            view = getAdvertisementView(position, convertView, parent, R.layout.list_item_entry_2column_ad);
        } else {
            view = getEntryView(position, convertView, parent);
        }

        // Only positions beyond the furthest one already animated play the animation, so
        // revisiting earlier cards does not replay it.
        if (position > mAnimationPosition) {
            // Listのアニメーション
            final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.card_item);
            view.startAnimation(anim);
            mAnimationPosition = position;
        }

        // Feedビュートラッキング
        sendFeedViewTracking(position);

        return view;
    }

    private View getEntryView(int position, View convertView, ViewGroup parent) {
        View view;
        BaseEntryListAdapter.EntryViewHolder viewHolder;
        // Reuse convertView if we can.
        if (convertView == null) {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.list_item_entry_2column, parent, false);
            viewHolder = new BaseEntryListAdapter.EntryViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (BaseEntryListAdapter.EntryViewHolder) view.getTag();
            // タグ表示済みの場合、一旦全削除
            viewHolder.tags.removeAllViews();
        }

        // リストのエントリー情報を取得
        EntryAll entry = (EntryAll) getItem(position);

        setEntryCardData(entry, viewHolder);

        // ２カラムではタグを表示しない
        viewHolder.tags.setVisibility(View.GONE);

        return view;
    }

}
