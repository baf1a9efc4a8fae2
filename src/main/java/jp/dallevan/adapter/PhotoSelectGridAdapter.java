/*
 * Feeds a grid used both for picking photos and for picking albums; which mode applies depends on
 * the row layout id passed in. A row is a camera button, a rescan button, or a gallery entry. An
 * entry's thumbnail comes from the in-memory image cache or, on a miss, from a background load
 * queued on the shared executor. Selection is kept both as a checked flag on each entry and in
 * mSelectGallery, and updateCheckedItem and selectBucketId set both before refreshing the grid.
 * Cell size is derived from the screen width at construction, and album mode also sets margins by
 * position.
 */
package jp.dallevan.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

import jp.dallevan.R;
import jp.dallevan.async.ManagedExecutor;
import jp.dallevan.async.thread.ThumbnailLoadThread;
import jp.dallevan.db.dto.LocalGalleryDto;
import jp.dallevan.utils.ImageCache;

/**
 * 写真選択のグリッド表示用アダプタ.
 */
public class PhotoSelectGridAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * ＡｎｄｒｏｉｄＤＢからサムネイルを取得するためのContentResolver.
     */
    private ContentResolver mContentResolver;

    /**
     * 行のレイアウトID.
     */
    private int mRowResourceId;

    /**
     * GalleryItemのArrayList.
     */
    private ArrayList<LocalGalleryDto> mGalleryItemList;

    /**
     * スレッドプールExecutor.
     */
    private ManagedExecutor mExecutor;

    /**
     * 選択中のギャラリー.
     */
    private LocalGalleryDto mSelectGallery;

    /**
     * 画面幅.
     */
    private int mDispWidth;

    /**
     * 写真選択時の余白.
     */
    private int mPadding;

    /**
     * アルバム選択時の余白.
     */
    private int mAlbumMarginW;

    /**
     * Inner margin of the thumbnail inside the first album cell.
     */
    private int mAlbumMarginS;

    /**
     * コンストラクタ.
     * @param context Context
     * @param rowResourceId レイアウトID
     * @param galleryItemList アダプターのリスト
     * @param executor Executor
     */
    public PhotoSelectGridAdapter(Context context, int rowResourceId,
            ArrayList<LocalGalleryDto> galleryItemList, ManagedExecutor executor) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentResolver = context.getContentResolver();
        mGalleryItemList = galleryItemList;
        mRowResourceId = rowResourceId;
        mContext = context;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The width is read only here, so cells sized from it do not follow later display changes
        // while this adapter lives.
        mDispWidth = outMetrics.widthPixels;

        mPadding = context.getResources().getDimensionPixelSize(R.dimen.photo_select_list_padding_size_s);
        mAlbumMarginW = context.getResources().getDimensionPixelSize(R.dimen.album_select_list_padding_size_w);
        mAlbumMarginS = context.getResources().getDimensionPixelSize(R.dimen.album_select_list_padding_size_s);
        mExecutor = executor;
    }

    /**
     * 選択されたアイテムをチェック状態にする.
     * @param item LocalGalleryDto
     */
    public void updateCheckedItem(LocalGalleryDto item) {
        // The item is checked first, then every entry not equal to it is unchecked; the item
        // itself does not have to be in the list.
        item.setChecked(true);
        mSelectGallery = item;

        for (LocalGalleryDto gitem : mGalleryItemList) {
            if (!gitem.equals(item)) {
                gitem.setChecked(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the directory of the first entry with this bucket id, or null when none matches.
     */
    public String getFilePathByBucketId(long selectBucketId) {
        String filePath = null;
        for (int i =0;i < getCount(); i++) {
            if (selectBucketId == getItem(i).getBucketId()) {
                filePath = getItem(i).getBucketDirectory();
                break;
            }
        }
        return filePath;

    }

    /**
     * Returns the bucket id of the first entry whose directory equals the argument, or 0 when none
     * does. The argument must be non-null, since equals is called on it.
     */
    public long getBucketIdByDirectory(String bucketDirectory) {

        long selectBucketId = 0;
        for (int i =0;i < getCount(); i++) {
            if (bucketDirectory.equals(getItem(i).getBucketDirectory())) {
                selectBucketId = getItem(i).getBucketId();
                break;
            }
        }
        return selectBucketId;

    }

    /**
     * Checks every entry with the given bucket id, unchecks the rest, and returns whether the id
     * was found. If it was not, the entry at index defValue becomes checked and selected, so
     * defValue must be a valid index. For example, ids [5, 7, 9] asked for 8 with defValue 0 match
     * nothing, so entry 0 is checked and false is returned. When several entries match, the last
     * one becomes mSelectGallery.
     */
    public boolean selectBucketId(long selectBucketId, int defValue) {

        boolean result = false;
        for (int i =0;i < getCount(); i++) {
            if (selectBucketId == getItem(i).getBucketId()) {
                getItem(i).setChecked(true);
                mSelectGallery = getItem(i);
                result = true;
            } else {
                getItem(i).setChecked(false);
            }
        }

        if (!result) {
            getItem(defValue).setChecked(true);
            mSelectGallery = getItem(defValue);
        }

        notifyDataSetChanged();
        return result;
    }

    public LocalGalleryDto getSelectGallery() {
        return  mSelectGallery;
    }

    private static class ViewHolder {
        public FrameLayout imageLayout;
        public ImageView imageUrl;
        public ImageView checkImage;
        public TextView imageName;
        public View dotLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        final LocalGalleryDto gallery = getItem(position);

        if (view == null) {
            // Rowを初回生成時
            view = mInflater.inflate(mRowResourceId, null);
            holder = new ViewHolder();
            holder.imageLayout = (FrameLayout) view.findViewById(R.id.image);
            holder.imageUrl = (ImageView) view.findViewById(R.id.imageUrl);
            holder.imageName = (TextView) view.findViewById(R.id.image_name);
            holder.checkImage = (ImageView) view
                    .findViewById(R.id.checkImage);
            holder.dotLine = view
                    .findViewById(R.id.dot_line);

            ViewGroup.LayoutParams layoutParams = holder.imageLayout
                    .getLayoutParams();
            // Cells are square, a quarter of the screen width after padding is removed on both
            // sides. For example, a 1080 px display with 12 px padding gives (1080 − 24) / 4 = 264
            // px. The size is set only when a row is inflated, and recycled rows keep it.
            layoutParams.width = (mDispWidth - (mPadding * 2)) / 4;
            layoutParams.height = (mDispWidth - (mPadding * 2)) / 4;
            holder.imageLayout.setLayoutParams(layoutParams);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Reset on every bind so the image view's tag always names the entry currently bound, even
        // on a recycled row.
        holder.imageUrl.setTag(gallery.getId());

        boolean isWref = false;
        // Camera and scan cells use fixed drawables and hide the check mark and name, so no state
        // is left over from a recycled photo cell.
        if (gallery.isCameraItem()) {
            // カメラボタンの場合
            holder.imageLayout.setBackgroundResource(0);
            holder.imageUrl.setImageResource(R.drawable.post_camera_01_photo_btn);
            holder.checkImage.setVisibility(View.GONE);
            holder.imageName.setVisibility(View.GONE);
            holder.imageName.setBackgroundResource(0);
            holder.dotLine.setVisibility(View.VISIBLE);
        } else if (gallery.isScanItem()) {
            // スキャンボタンの場合
            holder.imageUrl.setImageResource(R.drawable.post_camera01_reload);
            holder.checkImage.setVisibility(View.GONE);
            holder.imageName.setBackgroundResource(0);
            holder.imageName.setVisibility(View.GONE);
            holder.dotLine.setVisibility(View.GONE);
        } else {

            if (mRowResourceId == R.layout.item_post_album_select_item) {
                // アルバム選択の場合

                // アルバム名
                if (!TextUtils.isEmpty(gallery.getBucketName())) {
                    holder.imageName.setText(gallery.getBucketName());
                    holder.imageName.setVisibility(View.VISIBLE);
                    holder.imageName
                            .setBackgroundResource(R.drawable.post_camera_01_base02);
                } else {
                    holder.imageName.setVisibility(View.GONE);
                }

                holder.imageLayout
                        .setBackgroundResource(R.drawable.post_camera_01_base);
            } else {

                // 写真選択の場合
                // 右下の名前(アルバム名)非表示
                holder.imageName.setVisibility(View.GONE);
                // isWref is true only in photo-select mode and is passed to the thumbnail load.
                isWref = true;

            }

            // チェック表示
            if (gallery.getChecked()) {
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }

            // サムネイル取得
            String cacheKey = String.valueOf(gallery.getId());
            // The cache key is the entry id as a string.
            if (ImageCache.getImage(cacheKey) == null) {
                // Cleared first so a recycled cell does not show the previous entry's thumbnail
                // while the new one loads.
                holder.imageUrl.setImageBitmap(null);

                try {
                    mExecutor
                            .execute(new ThumbnailLoadThread(mContentResolver,
                                    holder.imageUrl, gallery.getId(), isWref),
                                    position);
                } catch (RejectedExecutionException e) {
                    // A rejected task is only logged; the cell stays blank until it is bound
                    // again.
                    e.printStackTrace();
                }
            } else {
                holder.imageUrl.setImageBitmap(ImageCache.getImage(cacheKey));
            }
            holder.dotLine.setVisibility(View.GONE);
        }

        // 余白設定
        setItemMargin(position, holder.imageLayout, holder.imageUrl);

        return view;
    }

    /**
     * In album mode, sets outer margins on the cell and inner margins on the thumbnail by
     * position. The first cell gets mAlbumMarginW on the sides and mPadding+mAlbumMarginW at top
     * and bottom, the last cell gets double padding on the right, and the others get mPadding all
     * round. For example, padding 12 and W 8 give the first cell 8/20/8/20. Both layout params are
     * cast to MarginLayoutParams, which depends on each view's parent layout.
     */
    private void setItemMargin(int position, FrameLayout imageLayout, ImageView imageUrl) {
        // アルバム選択の場合のみ余白を調整
        if (mRowResourceId == R.layout.item_post_album_select_item) {
            ViewGroup.MarginLayoutParams marginLayoutParamFrame = (ViewGroup.MarginLayoutParams )imageLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParam = (ViewGroup.MarginLayoutParams )imageUrl.getLayoutParams();
            if (position == 0) {
                marginLayoutParamFrame.setMargins(mAlbumMarginW, mPadding + mAlbumMarginW, mAlbumMarginW, mPadding + mAlbumMarginW);
                marginLayoutParam.setMargins(mAlbumMarginS, mAlbumMarginS, mAlbumMarginS, mAlbumMarginS);
            } else if (position == getCount() -1 ){
                marginLayoutParamFrame.setMargins(mPadding, mPadding, mPadding * 2, mPadding);
                marginLayoutParam.setMargins(mAlbumMarginW, mAlbumMarginW, mAlbumMarginW, mAlbumMarginW);
            } else {
                marginLayoutParamFrame.setMargins(mPadding, mPadding, mPadding, mPadding);
                marginLayoutParam.setMargins(mAlbumMarginW, mAlbumMarginW, mAlbumMarginW, mAlbumMarginW);
            }
            imageLayout.setLayoutParams(marginLayoutParamFrame);
            imageUrl.setLayoutParams(marginLayoutParam);
        }

    }

    @Override
    public int getCount() {
        return mGalleryItemList.size();
    }

    @Override
    public LocalGalleryDto getItem(int position) {
        return mGalleryItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    public int getPadding() {
        return mPadding;
    }
}
