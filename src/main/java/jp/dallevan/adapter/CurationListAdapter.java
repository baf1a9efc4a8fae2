/*
 * Lists curations, each row showing the title, page views, update date and thumbnail; tapping a
 * row opens that curation's page in ExternalWebActivity. The class extends BaseListAdapter,
 * passing a feed interval of 6 and a tracking label, and calls sendFeedViewTracking for each
 * position it binds. Rows are reused through a ViewHolder kept as the row tag.
 */
package jp.dallevan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.ExternalWebActivity;
import jp.dallevan.api.response.Curation;
import jp.dallevan.model.ServiceUrl;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.model.image.ImageLoader;

/**
 * キュレーション用のListAdapter
 */
public class CurationListAdapter<T extends Curation> extends BaseListAdapter<T> {

    // フィード的に表示する場合のアイテム間隔
    private static final int FEED_VIEW_INTERVAL = 6;

    /**
     * Pixel size passed to the image loader for each thumbnail; it reuses the tag list thumbnail
     * dimension.
     */
    private final int mImageSize;

    public CurationListAdapter(Context context, List<T> list) {
        super(context, 0, list, FEED_VIEW_INTERVAL, "infinity_curation");
        mImageSize = context.getResources().getDimensionPixelSize(R.dimen.tag_list_thumbnail_size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ViewHolder viewHolder;
        if (convertView != null) {
            row = convertView;
            viewHolder = (ViewHolder)row.getTag();
        } else {
            // Unlike the other adapters here, this one inflates with the parent but with
            // attachToRoot false, so the root gets the parent's layout params while the list still
            // adds the row itself.
            row = LayoutInflater.from(getContext()).inflate(R.layout.component_curation, parent, false);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        }
        final Curation curation = getItem(position);
        viewHolder.title.setText(curation.getTitle());

        // FORMAT_PAGE_VIEW is used as a format pattern that takes the curation's page view count.
        viewHolder.pv.setText(String.format(StringFormatter.getInstance().FORMAT_PAGE_VIEW, curation.getPageView()));
        viewHolder.postDate.setText(curation.getDisplayUpdateDate());

        ImageLoader.getInstance().load(
                getContext(),
                curation.getThumbnailPhotoUrl(),
                mImageSize,
                viewHolder.thumbnail);

        // Listener replaced on every bind, so a recycled row opens the curation it now shows.
        viewHolder.curationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 該当キュレーションのページを開く
                ExternalWebActivity.start(
                        (Activity) getContext(),
                        ServiceUrl.createCurationPage(curation.getCurationId()));
            }
        });

        // Runs on every getView call, including rows rebound when the user scrolls back.
        sendFeedViewTracking(position);

        return row;
    }

    class ViewHolder {
        @InjectView(R.id.curation_container) RelativeLayout curationContainer;
        @InjectView(R.id.curation_title) TextView title;
        @InjectView(R.id.curation_pv) TextView pv;
        @InjectView(R.id.curation_date) TextView postDate;
        @InjectView(R.id.curation_thumbnail) ImageView thumbnail;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
