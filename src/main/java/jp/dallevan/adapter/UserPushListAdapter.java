/*
 * Shows users with a push toggle, rebinding every field and listener of a recycled row on each
 * getView call. Tapping the name or thumbnail opens that user's page. Tapping the button calls
 * PushLogic to switch push on or off for that user. When the call succeeds, the item's flag is
 * updated, and the button too if the row still shows that item.
 */
package jp.dallevan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.UserPageActivity;
import jp.dallevan.api.response.UserPush;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.PushLogic;
import jp.dallevan.model.image.ImageLoader;

/**
 * @title プッシュユーザーリスト用アダプター.
 */
public class UserPushListAdapter<T extends UserPush> extends BaseListAdapter<T> {

    /** フィードビューの表示間隔. */
    private static final int FEED_VIEW_INTERVAL = 6;

    /** プロフィール画像のサイズ. */
    private final int mUserThumbnailSize;


    /**
     * コンストラクタ.
     * @param context activity
     * @param list ユーザーリスト
     */
    public UserPushListAdapter(Context context, List<T> list) {
        // Rows are reported to the base class tracking at an interval of 6 under this fixed
        // tracking action.
        super(context, 0, list, FEED_VIEW_INTERVAL, "scroll_setting_service_push_entry");
        // プロフィール画像サイズ設定
        mUserThumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.user_thumbnail_small);
    }


    /**
     * 個数分のViewを繰り返し呼び出す.
     * @param position    表示項目番号
     * @param convertView 使いまわし用対象View
     * @param parent      parent
     * @return ListViewに更新されるView
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        final T item = getItem(position);

        // ViewHolder存在時はViewHolderを取り出して、無い場合は生成する
        if (convertView != null) {
            view = convertView;
            // A recycled view is assumed to carry the ViewHolder set below, because this adapter
            // inflates only one row layout.
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_user_push, null, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        // 値のセット
        holder.nickName.setText(item.getNickName());
        holder.description.setText(item.getBio());
        ImageLoader.getInstance().load(getContext(), item.getThumbnailPhotoUrl(), mUserThumbnailSize, holder.thumbnail, R.drawable.ic_no_photo_user);

        // New listeners replace the old ones on every bind, so a recycled row never acts for the
        // item it showed before.
        View.OnClickListener userPageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an Activity context.
                UserPageActivity.start((Activity)getContext(), item.getUserId());
            }
        };
        holder.nickName.setOnClickListener(userPageListener);
        holder.thumbnail.setOnClickListener(userPageListener);

        holder.pushButton.setSelected(item.isPush());
        // The button's tag records which item it now shows; the asynchronous callbacks compare
        // against it, because the row may be recycled for another item before the server answers.
        holder.pushButton.setTag(item);
        final ViewHolder finalHolder = holder;
        holder.pushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PUSHボタン押下処理
                if (item.isPush()) {
                    PushLogic.getInstance().setUserUpdatePushOff(item.getUserId(), new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean isSuccess) {
                            // The button is only changed if the row still shows this item, while
                            // the item's own flag is always updated so that a later bind shows the
                            // new state.
                            if (finalHolder.pushButton.getTag() == item) {
                                finalHolder.pushButton.setSelected(false);
                            }
                            item.setPush(false);
                        }

                        // On failure neither the button nor the item changes, so the toggle keeps
                        // its previous state.
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                } else {
                    PushLogic.getInstance().setUserUpdatePushOn(item.getUserId(), new ApiLogic.Callbacks.OnActionListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean isSuccess) {
                            if (finalHolder.pushButton.getTag() == item) {
                                finalHolder.pushButton.setSelected(true);
                            }
                            item.setPush(true);
                        }

                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
                }
            }
        });

        // アイテム描画をトラッキング(フィード表示)
        sendFeedViewTracking(position);

        return view;
    }

    class ViewHolder {

        @InjectView(R.id.user_row_thumbnail)
        ImageView thumbnail;

        @InjectView(R.id.user_row_name)
        TextView nickName;

        @InjectView(R.id.user_row_sub_text)
        TextView description;

        @InjectView(R.id.btn_push)
        ImageButton pushButton;

        public ViewHolder(View view) {
            // Fills the four annotated fields from the row view by their ids.
            ButterKnife.inject(this, view);
        }
    }
}
