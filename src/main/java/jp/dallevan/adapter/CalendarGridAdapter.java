/*
 * Fills a month calendar grid from a list of DateEntry cells, one per grid position. getView
 * chooses one of two row layouts by whether the day has entries, and reuses recycled rows through
 * view holders stored as the row tag. Both paths share setDateTextAndColor, which colours the day
 * number by whether its date tag starts with the month prefix and, if it does, by the column the
 * position falls in. Cells with entries also load a photo and show a privacy badge. Column logic
 * treats the grid as seven wide, with a Sunday first.
 */
package jp.dallevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.api.response.DateEntry;
import jp.dallevan.constant.ApiConst;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.model.image.ImageLoader;

public class CalendarGridAdapter<T extends DateEntry> extends ArrayAdapter<T> {

    /**
     * Must equal the number of distinct values getItemViewType returns, so the list only hands
     * back a convertView built with the same layout.
     */
    private static final int VIEW_TYPE_COUNT = 2;

    private static final int VIEW_TYPE_ENTRY = 0;
    private static final int VIEW_TYPE_NO_ENTRY = 1;

    /**
     * Year-month prefix compared with each entry's date tag; dates that do not start with it are
     * days from another month.
     */
    private String mYmString;

    private static final int DAY_TYPE_WEEK = 0;
    private static final int DAY_TYPE_SAT = 1;
    private static final int DAY_TYPE_SUN = 2;

    private final int mTextColorWeekday;
    private final int mTextColorSaturday;
    private final int mTextColorSunday;
    private final int mTextColorOtherMonth;
    /**
     * Pixel size passed to the image loader as the target size of a cell photo.
     */
    private final int mCalendarCellSize;

    public CalendarGridAdapter(Context context, List<T> entryList, String ymString) {
        super(context, 0, entryList);
        mYmString = ymString;
        mTextColorWeekday = context.getResources().getColor(R.color.text_calendar_weekday);
        mTextColorSaturday = context.getResources().getColor(R.color.text_calendar_saturday);
        mTextColorSunday = context.getResources().getColor(R.color.text_calendar_sunday);
        mTextColorOtherMonth = context.getResources().getColor(R.color.text_sub);
        mCalendarCellSize = context.getResources().getDimensionPixelSize(R.dimen.calendar_cell_size);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same entryCount > 0 test as getView, so the reported type and the layout chosen
        // always agree; a count of zero or less means no entry.
        DateEntry entry = getItem(position);
        return entry.getEntryCount() > 0 ? VIEW_TYPE_ENTRY : VIEW_TYPE_NO_ENTRY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The casts of the row tag in each helper rely on getItemViewType having matched the
        // recycled convertView to this same branch.
        return getItem(position).getEntryCount() > 0 ?
                getCalendarCell(position, convertView, parent) :
                getCalendarCellNoEntry(position, convertView, parent);
    }

    private View getCalendarCell(int position, View convertView, ViewGroup parent) {
        View row;
        EntryViewHolder viewHolder;
        if (convertView != null) {
            row = convertView;
            viewHolder = (EntryViewHolder)row.getTag();
        } else {
            // Inflated with a null parent, so the inflater applies no layout params from a parent
            // to the cell root.
            row = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_calendar_cell, null, false);
            viewHolder = new EntryViewHolder(row);
            row.setTag(viewHolder);
        }

        DateEntry entry = getItem(position);

        setDateTextAndColor(position, entry, viewHolder.date);

        // A recycled row still holds its previous image, so both branches overwrite the photo on
        // every bind.
        if (entry.getPhotoUrl() != null) {
            ImageLoader.getInstance().load(
                    getContext(),
                    entry.getPhotoUrl(),
                    mCalendarCellSize,
                    viewHolder.photo);
        } else {
            // 画像が無い場合はテキストのみの背景を設定
            viewHolder.photo.setImageResource(R.drawable.calendar_item_bg_text_only);
        }

        // Every privacy case sets the badge's visibility, because a recycled row may still show
        // another day's badge.
        setPrivacy(entry, viewHolder.newIcon);

        return row;
    }

    private View getCalendarCellNoEntry(int position, View convertView, ViewGroup parent) {
        View row;
        NoEntryViewHolder viewHolder;
        if (convertView != null) {
            row = convertView;
            viewHolder = (NoEntryViewHolder)row.getTag();
        } else {
            row = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_calendar_cell_no_entry, null, false);
            viewHolder = new NoEntryViewHolder(row);
            row.setTag(viewHolder);
        }
        DateEntry entry = getItem(position);
        setDateTextAndColor(position, entry, viewHolder.date);

        // Hidden on every bind, because a no-entry cell has no privacy state to show.
        viewHolder.newIcon.setVisibility(View.GONE);
        return row;
    }

    private void setDateTextAndColor(int position, DateEntry dateEntry, TextView dateView) {
        dateView.setText(StringFormatter.getInstance().sliceDay(dateEntry.getDateTag()));
        // Only dates inside the shown month get weekday, Saturday or Sunday colours; any other
        // date takes the sub text colour whatever its column.
        if (dateEntry.getDateTag().startsWith(mYmString)) {
            switch (getDayType(position)) {
            case DAY_TYPE_SAT :
                dateView.setTextColor(mTextColorSaturday);
                break;
            case DAY_TYPE_SUN :
                dateView.setTextColor(mTextColorSunday);
                break;
            default :
                dateView.setTextColor(mTextColorWeekday);
                break;
            }
        } else {
            // 他月の日付
            dateView.setTextColor(mTextColorOtherMonth);
        }
    }

    /**
     * NORMAL hides the badge, FOLLOWERS shows calendar_item_limited_g, and any other privacy type
     * shows calendar_item_limited_r.
     */
    private void setPrivacy(DateEntry dateEntry, ImageView privacyView) {
        switch (dateEntry.getPrivacyType()) {
        // 全体公開
        case ApiConst.ENTRY_PRIVACY_TYPE_NORMAL :
            privacyView.setVisibility(View.GONE);
            break;
        // 限定公開
        case ApiConst.ENTRY_PRIVACY_TYPE_FOLLOWERS :
            privacyView.setImageResource(R.drawable.calendar_item_limited_g);
            privacyView.setVisibility(View.VISIBLE);
            break;
        default :
            privacyView.setImageResource(R.drawable.calendar_item_limited_r);
            privacyView.setVisibility(View.VISIBLE);
        }
    }

    private int getDayType(int position) {
        // Column from position: position 13 gives 13 % 7 = 6, Saturday; 14 gives 0, Sunday;
        // remainders 1 to 5 are weekdays.
        int dayOfWeek = position % 7;
        return dayOfWeek == 0 ? DAY_TYPE_SUN :
            dayOfWeek == 6 ? DAY_TYPE_SAT : DAY_TYPE_WEEK;
    }

    /**
     * カレンダー抜け日付用ViewHolder
     */
    class NoEntryViewHolder {

        /**
         * Package-private, so the injector class in the same package can assign these fields.
         */
        @InjectView(R.id.calendar_cell_date) TextView date;
        @InjectView(R.id.calendar_cell_new) ImageView newIcon;

        public NoEntryViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * 記事のある日付用ViewHolder
     */
    class EntryViewHolder {

        @InjectView(R.id.calendar_cell_date) TextView date;
        @InjectView(R.id.calendar_cell_photo) ImageView photo;
        @InjectView(R.id.calendar_cell_new) ImageView newIcon;

        /**
         * ButterKnife.inject fills the annotated fields from view, so the holder is usable as soon
         * as it is constructed.
         */
        public EntryViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
