/*
 * Shows a full-screen dialog with a swipeable pager of photos, plus the poster's nickname and post
 * time, all passed in through newInstance. onCreate reads the arguments and the screen width, and
 * onCreateView binds the views. onActivityCreated sizes the window, fills the text and sets up the
 * pager, then calls onPageSelected(0) to set up the arrow buttons. onPageSelected also sends
 * tracking, using flags that tell the first call, button navigation and flicks apart. onDismiss
 * sends a back event unless the back text closed the dialog.
 */
package jp.dallevan.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.model.image.ImageLoader;
import jp.dallevan.view.TouchImageView;

/**
 * 画像プレビュー表示フラグメント
 */
public class PhotoDialogFragment extends BaseDialogFragment implements ViewPager.OnPageChangeListener {
    private static final String ARG_PHOTO_URLS = "photo_urls";
    private static final String ARG_NICK_NAME = "nickname";
    private static final String ARG_POST_TIME = "post_time";

    @InjectView(R.id.pager_photo)
    ViewPager mViewPager;
    @InjectView(R.id.btn_prev)
    ImageButton mPrevButton;
    @InjectView(R.id.btn_next)
    ImageButton mNextButton;
    @InjectView(R.id.nickname)
    TextView mNicknameView;
    @InjectView(R.id.post_time)
    TextView mPostTimeView;

    private List<String> mPhotoUrls;
    private String mNickname;
    private String mPostTime;
    /**
     * Screen width in pixels, passed to the image loader as the size for every photo.
     */
    private int mPhotoSize;

    /**
     * False until the first onPageSelected call, so the call from onActivityCreated sends no
     * paging tracking and only turns this on.
     */
    private boolean mPagingCountEnabled;
    /**
     * Set by the previous and next buttons just before a page change, then read and cleared in
     * onPageSelected to tell button navigation from a flick.
     */
    private boolean mNavigateButtonClicked;
    /**
     * Set when the back text closes the dialog, so onDismiss skips its own back tracking.
     */
    private boolean mEntryDetailClicked;

    private PhotoPagerAdapter mPageAdapter;

    class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Assumes the URL list from the arguments is non-null.
            return mPhotoUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new TouchImageView(getActivity());

            ViewGroup.LayoutParams params
                    = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Each page fills the pager, and FIT_CENTER scales the photo to fit inside it without
            // cropping.
            imageView.setLayoutParams(params);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            String url = mPhotoUrls.get(position);
            ImageLoader.getInstance().loadPublicImage(getActivity(), url, mPhotoSize, imageView);
            container.addView(imageView);

            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so a view matches only its own page.
            return view.equals(object);
        }
    }

    /**
     * インスタンスを生成します。
     *
     * @param nickName ニックネーム
     * @param postTime 投稿時間
     * @param photoUrls 画像URLリスト
     * @return {@link PhotoDialogFragment PhotoDialogFragment}
     */
    public static PhotoDialogFragment newInstance(String nickName, String postTime,
                                                  ArrayList<String> photoUrls) {
        PhotoDialogFragment fragment = new PhotoDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PHOTO_URLS, photoUrls);
        args.putString(ARG_NICK_NAME, nickName);
        args.putString(ARG_POST_TIME, postTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotoUrls = getArguments().getStringArrayList(ARG_PHOTO_URLS);
        mNickname = getArguments().getString(ARG_NICK_NAME);
        mPostTime = getArguments().getString(ARG_POST_TIME);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);

        // 画像のリサイズ用に端末幅を取得
        mPhotoSize = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView
                = getActivity().getLayoutInflater().inflate(R.layout.dialog_photo, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mNicknameView.setText(mNickname);
        mPostTimeView.setText(mPostTime);

        mPageAdapter = new PhotoPagerAdapter();
        // A limit equal to the photo count keeps every created page alive, so swiping back never
        // reloads an image. With 5 photos, the limit is 5.
        mViewPager.setOffscreenPageLimit(mPhotoUrls.size());
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setOnPageChangeListener(this);

        // Sets the arrow visibility for the first page. Because mPagingCountEnabled starts false,
        // this call sends no tracking.
        onPageSelected(0);
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The first page hides previous and the last page hides next. With 3 photos, position 2 is
        // at least 2, so next is hidden; with one photo, position 0 hides both.
        if (position == 0) {
            mPrevButton.setVisibility(View.GONE);
        } else {
            mPrevButton.setVisibility(View.VISIBLE);
        }

        if (position >= mPageAdapter.getCount() - 1) {
            mNextButton.setVisibility(View.GONE);
        } else {
            mNextButton.setVisibility(View.VISIBLE);
        }

        if (mPagingCountEnabled) {
            // The label depends on how the page changed; clearing the flag makes the next swipe
            // count as a flick.
            String action = mNavigateButtonClicked ? "page_navigation" : "flick";
            TrackingLogic.getInstance().send(action, "photo_detail");
            mNavigateButtonClicked = false;

            sendPageViewTracking();
        } else {
            mPagingCountEnabled = true;
        }
    }

    /**
     * 前の画像を表示します。
     */
    @OnClick(R.id.btn_prev)
    public void showPrevPhoto() {
        // The bounds check keeps the pager in range and leaves the flag unset when no page change
        // would happen.
        if (mViewPager.getCurrentItem() > 0) {
            mNavigateButtonClicked = true;
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    /**
     * 次の画像を表示します。
     */
    @OnClick(R.id.btn_next)
    public void showNextPhoto() {
        if (mViewPager.getCurrentItem() < mPageAdapter.getCount() - 1) {
            mNavigateButtonClicked = true;
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    @OnClick(R.id.text_back)
    public void closePhotoDialog() {
        // The flag is set before dismiss because dismissing reaches onDismiss, which reads it.
        mEntryDetailClicked = true;
        dismiss();
    }

    @Override
    protected void sendPageViewTracking() {
        TrackingLogic.getInstance().sendPageView("display_photo_detail");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal other than through the back text sends back_common.
        if (!mEntryDetailClicked) {
            TrackingLogic.getInstance().send("back_common", "photo_detail");
        }

        super.onDismiss(dialog);
    }
}
