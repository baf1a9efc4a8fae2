/*
 * Shows a list of User rows through a UserListComponent holder, and can show one caller-supplied
 * placeholder row when the list has no items. getCount, getItemViewType and getView follow one
 * rule: with zero items and a placeholder set, position 0 is the EMPTY type and shows the
 * placeholder; otherwise every row is NORMAL. showEmptyView installs the placeholder and refreshes
 * the list.
 */
package jp.dallevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.api.response.User;
import jp.dallevan.component.UserListComponent;

import timber.log.Timber;

/**
 * @title ユーザーリスト用アダプター.
 */
public class UserListAdapter<T extends User> extends BaseListAdapter<T> {

    /**
     * フィードビューの表示間隔.
     */
    private static final int FEED_VIEW_INTERVAL = 6;

    /**
     * プロフィール画像のサイズ.
     */
    private final int mUserThumbnailSize;


    /**
     * Empty表示用View.
     */
    private View mEmptyView;


    /**
     * コンストラクタ.
     *
     * @param context activity
     * @param list    ユーザーリスト
     */
    public UserListAdapter(Context context, List<T> list, String trackingAction) {
        // The interval of 6 and the caller's tracking action go to the base class, which
        // sendFeedViewTracking relies on; the thumbnail pixel size is read once and shared by
        // every row holder.
        super(context, 0, list, FEED_VIEW_INTERVAL, trackingAction);
        // プロフィール画像サイズ設定
        mUserThumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.user_thumbnail_small);
    }


    /**
     * アダプタが空かどうか.
     *
     * @return 空の場合true
     */
    @Override
    public boolean isEmpty() {
        // baseList、emptyViewともになければ空
        return (super.getCount() == 0 && mEmptyView == null) ? true : super.isEmpty();
    }


    /**
     * アイテム数.
     *
     * @return アイテム数
     */
    @Override
    public int getCount() {
        // Reports one row when the data is empty but a placeholder is set, so getView is still
        // asked for position 0; for example, 0 items plus a placeholder gives 1, and 5 items give
        // 5.
        return (super.getCount() == 0 && mEmptyView != null) ? 1 : super.getCount();
    }


    /**
     * ビュータイプ.
     *
     * @return ViewTypeの件数
     */
    @Override
    public int getViewTypeCount() {
        // The list view expects every getItemViewType result to lie between 0 and this count minus
        // one, so keys must stay contiguous from 0 if a type is added.
        return ViewType.values().length;
    }

    /**
     * アイテムの種類.
     *
     * @param position 対象アイテムポジション
     * @return key
     */
    @Override
    public int getItemViewType(int position) {
        // This must match getCount, or the list would ask for a normal row with no item behind it.
        return (position == 0 && super.getCount() == 0 && mEmptyView != null) ? ViewType.EMPTY.getKey() : ViewType.NORMAL
                .getKey();
    }


    /**
     * 個数分のViewを繰り返し呼び出す.
     *
     * @param position    表示項目番号
     * @param convertView 使いまわし用対象View
     * @param parent      parent
     * @return ListViewに更新されるView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        // The key is mapped back to a ViewType; a type other than NORMAL or EMPTY is logged and
        // falls through to the EMPTY case.
        switch (ViewType.getByKey(getItemViewType(position))) {
            case NORMAL:
                view = getNormalView(position, convertView, parent);
                break;
            default:
                Timber.e(getClass().getSimpleName() + " viewType is not defined");
                // 未定義の場合は空表示にフォールスルー
            case EMPTY:
                view = getEmptyView(position, convertView, parent);
                break;
        }

        return view;
    }


    /**
     * 空表示ビューの更新
     */
    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        return mEmptyView;
    }


    /**
     * 次ユーザー一覧ビューの更新
     */
    private View getNormalView(int position, View convertView, ViewGroup parent) {
        UserListComponent userHolder;
        View view;
        final User user = getItem(position);

        // ViewHolder存在時はViewHolderを取り出して、無い場合は生成する
        if (convertView != null && convertView.getTag() != null) {
            // The tag check keeps a view without a holder, such as the placeholder, from being
            // cast to UserListComponent.
            view = convertView;
            userHolder = (UserListComponent) view.getTag();
        } else {
            // The new holder is stored as the row's tag so that a later recycle of this row skips
            // inflation.
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_user, null, false);
            userHolder = new UserListComponent(getContext(), view, mUserThumbnailSize);
            view.setTag(userHolder);
        }
        // 値のセット
        userHolder.setUser(user);

        // Only normal rows reach this tracking call; the placeholder row is never reported.
        sendFeedViewTracking(position);

        return view;
    }


    public void showEmptyView(View emptyView) {
        // Does nothing for a null view or when isEmpty returns false; notifyDataSetChanged makes
        // the list re-query getCount so the placeholder appears.
        if (emptyView != null && isEmpty()) {
            mEmptyView = emptyView;
            notifyDataSetChanged();
        }
    }


    /**
     * リストの種類定義
     */
    private enum ViewType {
        /**
         * 通常
         */
        NORMAL(0),
        /**
         * 該当なし
         */
        EMPTY(1);

        private int key;

        ViewType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        /**
         * Scans the values in order and returns null when no type has the key.
         */
        public static ViewType getByKey(int key) {
            ViewType ret = null;
            for (ViewType viewType : ViewType.values()) {
                if (key == viewType.getKey()) {
                    ret = viewType;
                    break;
                }
            }

            return ret;
        }
    }
}
