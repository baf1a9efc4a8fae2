/*
 * Shows a stamp picker: a history button and up to nine category buttons above a pager of stamps,
 * eight per page, with a page indicator row and a backspace button whose clicks are forwarded as
 * events. On activity creation a loader fetches the valid category ids. That result decides which
 * category buttons appear and which one starts selected: the choice saved in preferences on pause,
 * otherwise the last valid category. It then starts the loader whose id is that category: 0 loads
 * the user's history, 1 to 9 load a category, and 100 is kept for the validity query. Each stamp
 * cursor goes into one pager adapter, created on the first load and later given swapped cursors,
 * and the indicator row is rebuilt after every stamp load and kept in step by the page change
 * listener.
 */
package jp.dallevan.fragment;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amebame.android.sdk.common.Amebame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.dallevan.MainApplication;
import jp.dallevan.R;
import jp.dallevan.db.DallevanStamp;
import jp.dallevan.db.DallevanStampCategoryCursor;
import jp.dallevan.db.DallevanStampCursor;
import jp.dallevan.db.StampManager;
import jp.dallevan.utils.PreferenceUtil;
import jp.dallevan.utils.TrackingLogUtil;
import jp.dallevan.view.CustomImageButton;
import jp.dallevan.view.ViewEventHelper;
import jp.dallevan.view.ViewSelector;

import timber.log.Timber;

/**
 * スタンプ画面
 */
public class StampFragment extends EventDrivenFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = StampFragment.class.getSimpleName();
    /**
     * Extra pixels added to the scaled pager height in onCreateView.
     */
    private final int VIEWPAGER_VERTICAL_PADDING = 10;
    private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

    private CustomImageButton mBackspaceBtn;
    private CustomImageButton mStampHistoryBtn;
    /**
     * Index i holds the button for category i + 1; onActivityCreated tags it with that number and
     * filterCategoryByPackageValidity maps a category id back by subtracting one.
     */
    private ArrayList<CustomImageButton> mStampCategoryBtns = new ArrayList<>();

    private ViewPager mStampViewPager;
    private ViewGroup mStampIndicatorLayout;
    private List<ImageView> mStampIndicatorList = new ArrayList<>();
    /**
     * Page shown in the pager; resetIndicator marks this index as selected and the page listener
     * uses it to clear the previous indicator.
     */
    private int mCurrentPagePosition = 0;

    public static StampFragment newInstance() {
        StampFragment f = new StampFragment();
        return f;
    }

    @Override
    protected int getIndentity() {
        return Id.STAMP;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_post_entry_stamp, container, false);

        mStampViewPager = (ViewPager) view.findViewById(R.id.post_entry_stamp_pager);
        mStampViewPager.setOnPageChangeListener(mPageChangeListener);
        // スタンプページの高さをcustom
        float scale = MainApplication.computeScaleForBaseHeight(getActivity());
        // The base height of 252 is scaled for the device, e.g. a scale of 1.5 gives 378, so the
        // pager becomes 388 pixels tall once the padding is added.
        float customStampHeight = scale * 252.0F;
        ViewGroup.LayoutParams layoutParams = mStampViewPager.getLayoutParams();
        layoutParams.height = (int) customStampHeight + VIEWPAGER_VERTICAL_PADDING;
        mStampViewPager.setLayoutParams(layoutParams);

        mStampIndicatorLayout = (ViewGroup) view.findViewById(R.id.post_entry_stamp_page_indicator);

        mBackspaceBtn = (CustomImageButton) view.findViewById(R.id.post_entry_stamp_backspace_btn);
        mBackspaceBtn.setOnClickListener(this);
        ViewEventHelper.repeatableClickAvailable(mBackspaceBtn);

        mStampHistoryBtn = (CustomImageButton) view.findViewById(R.id.post_entry_stamp_history_btn);
        mStampCategoryBtns.add((CustomImageButton) view.findViewById(R.id.post_entry_stamp_category1_btn));
        mStampCategoryBtns.add((CustomImageButton) view.findViewById(R.id.post_entry_stamp_category2_btn));
        mStampCategoryBtns.add((CustomImageButton) view.findViewById(R.id.post_entry_stamp_category3_btn));
        mStampCategoryBtns.add((CustomImageButton) view.findViewById(R.id.post_entry_stamp_category4_btn));
        mStampCategoryBtns.add((CustomImageButton) view.findViewById(R.id.post_entry_stamp_category5_btn));
        mStampCategoryBtns.add((CustomImageButton) view.findViewById(R.id.post_entry_stamp_category6_btn));
        mStampCategoryBtns.add((CustomImageButton) view.findViewById(R.id.post_entry_stamp_category7_btn));
        mStampCategoryBtns.add((CustomImageButton) view.findViewById(R.id.post_entry_stamp_category8_btn));
        mStampCategoryBtns.add((CustomImageButton) view.findViewById(R.id.post_entry_stamp_category9_btn));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tags are the category ids that mCategoryListener reads and passes on as loader ids: 0
        // for history, 1 to 9 for the category buttons.
        mStampHistoryBtn.setTag(CATEGORY_HISTORY);
        for (int i = 0; i < mStampCategoryBtns.size(); i++) {
            mStampCategoryBtns.get(i).setTag(i + 1);
        }

        // カテゴリが不正なことがあるので保持する
        getLoaderManager().initLoader(LOADER_TAG_GET_VALID_CATEGORY, null, this);
    }

    @Override
    public void onPause() {
        //最後に選択したカテゴリを保持
        SharedPreferences preference = PreferenceUtil.getUserPreference(getActivity());
        // Saved before super.onPause so filterCategoryByPackageValidity can restore this category
        // later; commit writes synchronously.
        preference.edit().putInt("STAMP_LAST_SELECTED_CATEGORY_ID",mCurrentCategoryId).commit();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_entry_stamp_backspace_btn:
                fireEvent(StampFragment.Event.CLICK_BACKSPACE);
                // repeatableとして動作するかどうか
                Boolean isRepeat = (Boolean) v.getTag(R.string.view_tag_repeatable_click);
                // repeatableでない(一回分のイベント)ものをトラッキング対象にする
                if (isRepeat == null || !isRepeat) {
                    TrackingLogUtil.postDekaTracking(getActivity().getApplicationContext(), getString(R.string.deca_tracking_page_stamp));
                }
                break;
            default:
                // Only the backspace button is given this listener in this class, so other ids are
                // just logged.
                Timber.tag(TAG).w("Unknown id: " + v.getId() + " class:" + v.getClass().getSimpleName());
        }
    }

    /**
     * Serves both as the history button's tag and as the loader id of the history query.
     */
    private static final int CATEGORY_HISTORY = 0;

    /**
     * Category shown now: 0 for history, 1 to 9 for a category button; set from preferences when
     * the valid categories load and by mCategoryListener on each selection.
     */
    private int mCurrentCategoryId;

    /**
     * Groups the history button with the visible category buttons and reports selection changes to
     * mCategoryListener.
     */
    private ViewSelector<CustomImageButton> mCategorySelector;

    /**
     * Kept outside 0 to 9 so it cannot clash with the category ids that are also used as loader
     * ids.
     */
    private static final int LOADER_TAG_GET_VALID_CATEGORY = 100;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader;
        String selection;
        String[] selectionArgs;
        switch (id) {
            case CATEGORY_HISTORY:
                // History rows are filtered by the logged-in user's id from the Amebame SDK.
                String decaUserId = Amebame.oAuth().getLoginUserId();
                selection = "deca_user_id = ?";
                selectionArgs = new String[] { decaUserId };
                loader = new CursorLoader(getActivity(),
                        DallevanStamp.StampHistory.CONTENT_URI,
                        null, selection, selectionArgs, null);
                break;

            case LOADER_TAG_GET_VALID_CATEGORY:
                // Only the category_id column is requested, for rows whose validity equals the
                // VALID value; each row names one category to show.
                String[] projection = { "category_id" };
                selection = "validity = ?";
                selectionArgs = new String[]{ DallevanStamp.StampPackage.PackageValidity.VALID.getStrValue() };
                loader = new CursorLoader(getActivity(),
                        DallevanStamp.Stamp.CONTENT_VALID_CTEGORY_URI,
                        projection, selection, selectionArgs, null);
                break;

            // Any other id is used directly as the category filter, e.g. loader 3 queries
            // category_id = 3.
            default: /* case (1..9) */
                selection = "category_id = ?";
                selectionArgs = new String[] { String.valueOf(id) };
                loader = new CursorLoader(getActivity(),
                        DallevanStamp.Stamp.CONTENT_URI,
                        null, selection, selectionArgs, null);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // アクセスが集中している可能性を考えると、onLoadFinish系が
        // 別のスレッドにいっていた場合（正直いかない）に再描画が
        // 不正な値で行われる可能性あり。取り合えず今は考えずに。
        switch (loader.getId()) {
            // History and category cursors are wrapped differently but both end up in
            // initOrUpdateStamps.
            case CATEGORY_HISTORY:
                initOrUpdateStamps(loader, DallevanStampCursor.newStampHistoryCursor(c));
                break;

            case LOADER_TAG_GET_VALID_CATEGORY:
                filterCategoryByPackageValidity(DallevanStampCategoryCursor.newCategoryCursor(c));
                break;

            default: /* case (1..9) */
                initOrUpdateStamps(loader, DallevanStampCursor.newStampCursor(c));
                break;
        }
    }

    /**
     * Shows a button for each valid category, chooses the starting category and starts its stamp
     * loader; on an empty cursor nothing is shown, selected or loaded.
     */
    private void filterCategoryByPackageValidity(DallevanStampCategoryCursor cursor) {
        // FIXME category_idが1から連番になっていることを前提にしている。
        // category_idが飛ぶ可能性あるなら、もう少しまともなロジックが必要かも。
        // カテゴリがまずっている可能性があるのでバリデーションを実施
        if (cursor.moveToFirst()) {
            SharedPreferences preference = PreferenceUtil.getUserPreference(getActivity());
            // 最後に選択したステッカーを取得 -> 1回も選択していない場合は最後のステッカーにする
            mCurrentCategoryId = preference.getInt("STAMP_LAST_SELECTED_CATEGORY_ID", mStampCategoryBtns.size());

            // The history button is always in the selector, whatever the cursor holds.
            ViewSelector.Builder<CustomImageButton> builder = new ViewSelector.Builder<CustomImageButton>().add(mStampHistoryBtn);

            boolean isCurrentCategoryIsValid = false;
            do {
                // Category ids become list indexes by subtracting one; ids outside 1 to 9 are
                // skipped, e.g. id 10 gives index 9 and no button.
                int validCategoryIdIdx = cursor.getValidCategoryId() - 1;
                if (0 <= validCategoryIdIdx && validCategoryIdIdx < mStampCategoryBtns.size()) {
                    CustomImageButton categoryBtn = mStampCategoryBtns.get(validCategoryIdIdx);
                    categoryBtn.setVisibility(View.VISIBLE);
                    // 直前に選択したカテゴリがまだ利用可能であれば選択状態にする
                    builder.add(categoryBtn);
                    if(mCurrentCategoryId == cursor.getValidCategoryId()) {
                        isCurrentCategoryIsValid = true;
                        categoryBtn.setSelected(true);
                    }
                }
            } while (cursor.moveToNext());

            mCategorySelector = builder.build();
            // A saved 0 means history was last shown; history never appears in the cursor, so it
            // is selected here.
            if(mCurrentCategoryId == CATEGORY_HISTORY) {
                //0はボタンが反応しないので手動でセット
                mStampHistoryBtn.setSelected(true);
            }else if(!isCurrentCategoryIsValid){
                //初期化されていない場合
                cursor.moveToLast();
                // When the saved category is not among the valid rows, the last row wins, e.g.
                // saved 7 with rows 1, 2, 5 picks 5.
                mCurrentCategoryId = cursor.getValidCategoryId();
                if (0 < mCurrentCategoryId && mCurrentCategoryId <= mStampCategoryBtns.size()) {
                    mStampCategoryBtns.get(mCurrentCategoryId - 1).setSelected(true);
                }
            }
            mCategorySelector.setOnViewSelectChangedListener(mCategoryListener);
            // Starts, or restarts if it already exists, the loader whose id is the chosen
            // category; its cursor arrives in onLoadFinished.
            getLoaderManager().restartLoader(mCurrentCategoryId, null, this);
        }
    }

    /**
     * Routes a stamp cursor into the pager: the first load creates the adapter, a load after a
     * category change resets to page 0 and re-targets the adapter, and a reload of the current
     * category only swaps the cursor.
     */
    private void initOrUpdateStamps(Loader<Cursor> loader, DallevanStampCursor cursor) {
        if (mStampPagerAdapter == null) {
            mCurrentPagePosition = 0;
            mStampPagerAdapter = new StampPageFragmentCursorAdapter(getChildFragmentManager(),
                    cursor, loader.getId());
            mStampViewPager.setAdapter(mStampPagerAdapter);
            mStampViewPager.setCurrentItem(mCurrentPagePosition);
        } else if (redraw.get()) {
            // Cleared so later reloads of the same category keep the current page.
            redraw.compareAndSet(true, false);
            mCurrentPagePosition = 0;
            mStampViewPager.setCurrentItem(mCurrentPagePosition);
            // The category id is set before the swap, because swapCursor's notifyDataSetChanged
            // rebuilds the pages and each new page is created with this id.
            mStampPagerAdapter.setCategoryId(loader.getId());
            mStampPagerAdapter.swapCursor(cursor);
            mStampViewPager.invalidate();
        } else if (loader.getId() == mCurrentCategoryId) {
            mStampPagerAdapter.swapCursor(cursor);
        }

        // Runs after every stamp load, even one that changed nothing, so the indicator is rebuilt
        // from the adapter's current count.
        resetIndicator(mStampPagerAdapter.getCount());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private StampPageFragmentCursorAdapter mStampPagerAdapter;
    /**
     * Set by each category change so the next stamp load resets the pager.
     */
    private AtomicBoolean redraw = new AtomicBoolean(true);

    private final ViewSelector.OnViewSelectChangedListener<CustomImageButton> mCategoryListener =
            new ViewSelector.OnViewSelectChangedListener<CustomImageButton>(){
                @Override
                public void onSelectChanged(CustomImageButton view) {
                    // The tag is the category id set in onActivityCreated and doubles as the
                    // loader id.
                    mCurrentCategoryId = (Integer) view.getTag();
                    redraw.set(true);
                    getLoaderManager().restartLoader(mCurrentCategoryId, null, StampFragment.this);
                    TrackingLogUtil.postDekaTracking(getActivity().getApplicationContext(), getString(R.string.deca_tracking_page_stamp));
                }
            };

    /**
     * Splits a stamp cursor into pages of STAMP_PER_PAGES stamps, each built as a
     * StampPageFragment.
     */
    private static class StampPageFragmentCursorAdapter extends FragmentStatePagerAdapter {
        private static final int STAMP_PER_PAGES = 8;
        private DallevanStampCursor cursor = null;
        private int pages = 0;
        private long categoryId;

        public StampPageFragmentCursorAdapter(FragmentManager fm, DallevanStampCursor c, long categoryId) {
            super(fm);
            cursor = c;
            pages = calcNumberOfPages(c);
            this.categoryId = categoryId;
        }

        @Override
        public Fragment getItem(int position) {
            if(cursor != null) {
                List<StampManager.Stamp> stamps = new ArrayList<>(STAMP_PER_PAGES);
                // Page p starts at row p * 8, e.g. page 2 reads rows 16 to 23, stopping early when
                // the cursor runs out.
                boolean hasStamp = cursor.moveToPosition(position * STAMP_PER_PAGES);
                for (int i = 0; hasStamp && i < STAMP_PER_PAGES; i++) {
                    stamps.add(cursor.getStamp());
                    hasStamp = cursor.moveToNext();
                }
                return StampPageFragment.newInstance(stamps.toArray(new StampManager.Stamp[0]), categoryId);
            }else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return pages;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop every page on notifyDataSetChanged, so pages are
            // rebuilt from the new cursor and category.
            return POSITION_NONE;
        }

        public void swapCursor(DallevanStampCursor c) {
            // Passing the same cursor again does nothing.
            if (c != cursor) {
                cursor = c;
                pages = calcNumberOfPages(c);
                notifyDataSetChanged();
            }
        }

        /**
         * Reads the cursor field, not the parameter, so callers assign the field first; the count
         * is rounded up, e.g. 17 stamps give 3 pages, 16 give 2 and 0 give 0.
         */
        private int calcNumberOfPages(Cursor c) {
            // 1 pageあたり STAMP_PER_PAGES 個表示
            int pages = 0;
            if (cursor != null) {
                int len = cursor.getCount();
                if (len % STAMP_PER_PAGES > 0) {
                    pages = (len / STAMP_PER_PAGES) + 1;
                } else {
                    pages = (len / STAMP_PER_PAGES);
                }
            }
            return pages;
        }

        public void setCategoryId(long categoryId) {
            this.categoryId = categoryId;
        }
    }

    private void resetIndicator(int pages) {
        // A single page hides the indicator; zero pages or several show it.
        if(pages == 1){
            mStampIndicatorLayout.setVisibility(View.INVISIBLE);
        }else{
            mStampIndicatorLayout.setVisibility(View.VISIBLE);
        }
        mStampIndicatorList.clear();
        mStampIndicatorLayout.removeAllViewsInLayout();
        // One indicator per page, selected where its index equals mCurrentPagePosition.
        for (int i = 0; i < pages; i++) {
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setPadding(0,0,5,0);
            StateListDrawable stateDrawable = new StateListDrawable();
            // The selected state goes in before the empty state, since StateListDrawable uses the
            // first matching entry and an empty state set matches every state.
            stateDrawable.addState(new int[]{android.R.attr.state_selected}, this.getResources().getDrawable(R.drawable.post_07_pagenation_01));
            stateDrawable.addState(new int[]{}, this.getResources().getDrawable(R.drawable.post_07_pagenation_02));
            image.setImageDrawable(stateDrawable);
            image.setSelected(mCurrentPagePosition == i);

            mStampIndicatorLayout.addView(image,new ViewGroup.LayoutParams(WC, WC));
            mStampIndicatorList.add(image);
        }
        mStampIndicatorLayout.invalidate();
    }

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // インジケータ数を超えるページは表示の切り替えをしない
            if(position < mStampIndicatorList.size()) {
                // mCurrentPagePosition still holds the previous page here, so its indicator is
                // cleared before the new one is marked.
                mStampIndicatorList.get(mCurrentPagePosition).setSelected(false);
                mStampIndicatorList.get(position).setSelected(true);
                // ページをスクロールした時に、スタンプ選択画面の閲覧をトラッキングさせる
                TrackingLogUtil.postDekaTracking(getActivity().getApplicationContext(), getString(R.string.deca_tracking_page_stamp));
            }
            // Stored after the indicator update, which needed the old value.
            mCurrentPagePosition = position;

        }
    };

    /**
     * Extends StampPageFragment.Event so CLICK_STAMP is also reachable through this class.
     */
    public abstract static class Event extends StampPageFragment.Event {
        /**
         * High bits tell the fragment and low bits the event, e.g. CLICK_BACKSPACE is 0x00010003.
         */
        private static final int FRAGMENT_ID = 0x00010000;
        public static final int CLICK_CATEGORY = FRAGMENT_ID | 0x01;
        public static final int CLICK_APPEND   = FRAGMENT_ID | 0x02;
        public static final int CLICK_BACKSPACE = FRAGMENT_ID | 0x03;
    }
}
