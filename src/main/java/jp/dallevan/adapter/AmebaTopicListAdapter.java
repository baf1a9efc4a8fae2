/*
 * Fills a list of topic rows, one row per AmebaTopic, from the list handed to the constructor.
 * getView either reuses a recycled row and the ViewHolder kept in its tag, or inflates
 * list_item_topic and creates and tags a new holder. It then writes the title, provider name,
 * relative post time, photo and hot marker into the holder's views.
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
import jp.dallevan.api.response.AmebaTopic;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.model.image.ImageLoader;

public class AmebaTopicListAdapter<T extends AmebaTopic> extends ArrayAdapter<T> {

    private final int mImageSize;

    public AmebaTopicListAdapter(Context context, List<T> topics) {
        super(context, 0, topics);

        // Target pixel size passed to ImageLoader for every topic photo, read once from resources.
        mImageSize = context.getResources().getDimensionPixelSize(R.dimen.topics_row_image_width);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder viewHolder;

        if (convertView != null) {
            view = convertView;
            // This cast holds because every row this adapter inflates gets its ViewHolder set as
            // its tag below.
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_topic, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        AmebaTopic amebaTopic = getItem(position);

        viewHolder.topicTitle.setText(amebaTopic.getTitle());
        viewHolder.topicProvider.setText(amebaTopic.getProvider().getName());
        viewHolder.topicPostTime.setText(StringFormatter.getInstance().getRelativeDateTime(amebaTopic.getCreateAt()));
        ImageLoader.getInstance().load(getContext(), amebaTopic.getPhotoUrl(), mImageSize, viewHolder.topicImage);
        // Visibility is set both ways on every bind, so a recycled row that showed the hot marker
        // hides it for a topic that is not hot.
        viewHolder.topicHot.setVisibility(amebaTopic.isHot() ? View.VISIBLE : View.GONE);

        return view;
    }

    class ViewHolder {
        @InjectView(R.id.topic_image)
        ImageView topicImage;
        @InjectView(R.id.topic_title)
        TextView topicTitle;
        @InjectView(R.id.topic_provider)
        TextView topicProvider;
        @InjectView(R.id.topic_post_time)
        TextView topicPostTime;
        @InjectView(R.id.topic_hot)
        TextView topicHot;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
