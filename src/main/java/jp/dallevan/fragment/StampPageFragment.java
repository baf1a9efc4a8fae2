/*
 * Shows one page of the stamps passed in its arguments. Each stamp fills the image view whose id
 * name ends in its 1-based position and loads its thumbnail there. A click on it fires CLICK_STAMP
 * with that stamp. The category id, also passed in the arguments, only decides whether the
 * anniversary logo is shown.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.dallevan.R;
import jp.dallevan.db.StampManager;

import timber.log.Timber;

public class StampPageFragment extends EventDrivenFragment {
    /**
     * Filled with the slot number to find image views by name, so the layout needs one id per
     * stamp slot, e.g. post_entry_stamp_page_image1.
     */
    private final static String STAMP_IMAGE_ID_FORMAT ="post_entry_stamp_page_image%d";
    private static final String ARGS_STAMPS = "stamps";
    private static final String ARGS_CATEGORYID = "categoryId";

    private StampManager.Stamp[] mStamps;
    private long mCategoryId;

    public static StampPageFragment newInstance(StampManager.Stamp[] stamps, long categoryId) {
        Bundle args = new Bundle();
        args.putParcelableArray(ARGS_STAMPS, stamps);
        args.putLong(ARGS_CATEGORYID, categoryId);

        StampPageFragment f = new StampPageFragment();
        f.setArguments(args);
        Timber.e("newInstance categoryId="+categoryId);
        return f;
    }

    @Override
    protected int getIndentity() {
        return Id.STAMP_PAGE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_post_entry_stamp_page, container, false);
        Bundle args = getArguments();
        // The array comes back as Parcelable[], so each element is cast into a new Stamp array.
        Parcelable[] stamps = args.getParcelableArray(ARGS_STAMPS);
        int len = stamps.length;
        mStamps = new StampManager.Stamp[len];
        for (int i = 0; i < len; i++ ) {
            mStamps[i] = (StampManager.Stamp) stamps[i];
        }

        // ローディング
        StampManager stampMgr = StampManager.getInstance();
        for (int i = 0; i < len; i++) {
            // Ids are resolved by name at runtime; the stamp at index i goes to the view numbered
            // i + 1.
            int resid = getResources().getIdentifier(String.format(STAMP_IMAGE_ID_FORMAT, i + 1), "id",
                    getActivity().getPackageName());
            assert resid > 0;
            StampManager.Stamp stamp = mStamps[i];

            ImageView image = (ImageView) view.findViewById(resid);
            // The tag carries the stamp to stampClickListener.
            image.setTag(stamp);
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(stampClickListener);

            stampMgr.loadThumbnailOfStamp(getResources(), stamp, image);
        }


        mCategoryId = args.getLong(ARGS_CATEGORYID);
        // The logo shows only for a page of exactly six stamps in category 4.
        if (len == 6 && mCategoryId == 4) {
            ImageView anniversaryLogo = (ImageView) view.findViewById(R.id.post_entry_stamp_anniversary_logo);
            anniversaryLogo.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private final View.OnClickListener stampClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ImageView) {
                StampManager.Stamp stamp = (StampManager.Stamp) ((ImageView) v).getTag();
                fireEvent(Event.CLICK_STAMP, stamp);
            }
        }
    };

    public abstract static class Event {
        private static final int FRAGMENT_ID = 0x00020000;
        /**
         * Equals 0x00020001; its high bits differ from those of StampFragment.Event, so the two
         * sets of ids never collide.
         */
        public static final int CLICK_STAMP = FRAGMENT_ID | 0x01;
    }
}
