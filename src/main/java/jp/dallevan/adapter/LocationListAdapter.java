/*
 * Binds a list of geolocation records to one-line rows, showing a fixed message instead of the
 * name for records flagged as deleted or NG. Each row's text view is looked up once, when the row
 * is inflated, and kept in a holder on the row's tag for reuse.
 */
package jp.dallevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dallevan.R;
import jp.dallevan.api.response.GeolocationDto;

/**
 * 位置情報リスト用のAdapterクラス.
 *
 */
public class LocationListAdapter extends ArrayAdapter<GeolocationDto> {

    /**
     * LayoutInflater
     */
    private LayoutInflater mInflater;

    /**
     * コンストラクタ
     * @param context
     * @param textViewResourceId
     * @param objects
     */
    public LocationListAdapter(Context context, int textViewResourceId,
            ArrayList<GeolocationDto> objects) {
        // getView inflates its own fixed row layout, so the resource id given here is only handed
        // to the parent ArrayAdapter.
        super(context, textViewResourceId, objects);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        View view = convertView;
        if (view == null) {
            // Rowを初回生成時
            view = mInflater.inflate(R.layout.list_item_location, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) view
                    .findViewById(R.id.list_item_name_text);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        GeolocationDto item = getItem(position);

        // The deleted flag wins over the NG flag; only a record with neither flag shows its own
        // name.
        if (item.isDeleteFlag()) {
            holder.nameText.setText(R.string.location_select_msg_info_deleted_location);
        } else if (item.isNgFlag()) {
            holder.nameText.setText(R.string.location_select_msg_info_ng_location);
        } else {
            holder.nameText.setText(item.getName());
        }

        return view;
    }

    /**
     * ViewHolder.
     */
    private class ViewHolder {
        TextView nameText;
    }
}
