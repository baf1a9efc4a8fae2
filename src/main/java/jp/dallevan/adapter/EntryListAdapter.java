/*
 * Supplies the views for a one-column entry feed, choosing for each position between an ad card,
 * an entry card, and a single placeholder view used when the list has no items. getCount,
 * getItemViewType and getView all read the parent's item count and the optional placeholder. Once
 * showEmptyView has stored a view, an empty list reports one row of type EMPTY that renders that
 * view. Entry cards animate only when a position further down than any seen before is bound. Every
 * bound entry position is also passed to the parent's feed-view tracking.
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

import timber.log.Timber;

/**
 * 通常エントリーリスト用のAdapter
 */
public class EntryListAdapter<T extends AdCompatible> extends BaseEntryListAdapter<T> {

    /**
     * アニメーション位置
     */
    private int mAnimationPosition;

    /**
     * Placeholder shown as the only row while the list is empty; it stays null until showEmptyView
     * accepts one.
     */
    private View mEmptyView;

    private static final int FEED_VIEW_COUNT = 6;

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param list    リスト
     */
    public EntryListAdapter(Context context, List<T> list, String trackingAction) {
        super(context, list, LIST_TYPE_1COLUMN, FEED_VIEW_COUNT, trackingAction);
    }

    @Override
    public boolean isEmpty() {
        // True when there are no items and no placeholder, or when the parent's own check reports
        // empty. With a placeholder set over an empty list, the first clause is false.
        return super.getCount() == 0 && mEmptyView == null || super.isEmpty();
    }

    @Override
    public int getCount() {
        // An empty list with a placeholder reports one row. For example, zero items plus an empty
        // view gives a count of 1, so the list shows the placeholder instead of nothing.
        if (super.getCount() == 0 && mEmptyView != null) {
            return 1;
        }
        return super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per enum constant, three in all, so the list recycles ad, entry and
        // placeholder rows separately.
        return ViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The item count is checked before getItem, so the placeholder row, which has no item
        // behind it, is never looked up in the list.
        if (super.getCount() > 0 && getItem(position).isAdvertisement()) {
            return ViewType.AD.getKey();
        } else if (position == 0 && super.getCount() == 0 && mEmptyView != null) {
            return ViewType.EMPTY.getKey();
        } else {
            return ViewType.NORMAL.getKey();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        switch (ViewType.getByKey(getItemViewType(position))) {
            case AD:
                view = getAdvertisementView(position, convertView, parent, R.layout.list_item_entry_1column_ad);
                break;
            case NORMAL:
                view = getNormalView(position, convertView, parent);
                break;
            // An unknown type is logged and then falls through to the placeholder branch.
            default:
                Timber.e(getClass().getSimpleName() + " viewType is not defined");
                // fall-through
            case EMPTY:
                view = getEmptyView(position, convertView, parent);
                break;
        }

        return view;
    }

    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        return mEmptyView;
    }

    private View getNormalView(int position, View convertView, ViewGroup parent) {
        final View view = getEntryView(position, convertView, parent);
        // mAnimationPosition holds the furthest position animated so far and starts at 0. Position
        // 0 therefore never animates, and scrolling back over positions already seen does not
        // replay the animation.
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

    /**
     * Accepted only while isEmpty() is true; a null view, or a list that already has items, leaves
     * the current state unchanged.
     */
    public void showEmptyView(View emptyView) {
        if (emptyView != null && isEmpty()) {
            this.mEmptyView = emptyView;
            this.notifyDataSetChanged();
        }
    }

    private View getEntryView(int position, View convertView, ViewGroup parent) {
        View view;
        BaseEntryListAdapter.EntryViewHolder viewHolder;
        // Reuse convertView if we can.
        if (convertView == null || convertView.getTag() == null) {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.list_item_entry_1column, parent, false);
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
        return view;
    }

    /**
     * Keys are the values returned by getItemViewType, so they must stay in the range 0 to
     * count-1, as Android adapters require for view types.
     */
    private enum ViewType {
        /**
         * 通常表示
         */
        NORMAL(0),
        /**
         * 広告
         */
        AD(1),
        /**
         * View空っぽ
         */
        EMPTY(2);

        private int key;

        private ViewType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        /**
         * Linear search over the constants; a key with no match returns null.
         */
        public static ViewType getByKey(int key) {
            ViewType viewType = null;
            for (ViewType type : ViewType.values()) {
                if (key == type.getKey()) {
                    viewType = type;
                    break;
                }
            }

            return viewType;
        }
    }

}
