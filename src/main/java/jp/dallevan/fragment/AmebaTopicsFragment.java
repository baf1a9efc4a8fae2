/*
 * Shows a topic list whose first four items appear as large cards in a list header and the rest as
 * ordinary rows. loadInitialListData fetches topics asynchronously. The success callback hands the
 * whole list to TopicHeaderViewHolder.setUpHeader and builds a fresh adapter from the items after
 * the fourth. Taps on header cards or rows open the topic URL in ExternalWebActivity; the
 * ListView's header counts as position 0, so row positions are offset by one. There is no paging,
 * because loadAdditionalListData does nothing.
 */
package jp.dallevan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import java.util.ArrayList;
import java.util.List;

import jp.dallevan.R;
import jp.dallevan.activity.ExternalWebActivity;
import jp.dallevan.adapter.AmebaTopicListAdapter;
import jp.dallevan.api.response.AmebaTopic;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.TopicLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.model.image.ImageLoader;

/**
 * アメーバトピックス画面のフラグメントクラス
 */
public class AmebaTopicsFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    /**
     * Also the split point for the response: indexes below it go to the header frames and the rest
     * to the adapter.
     */
    private static final int HEADER_ITEM_COUNT = 4; // トップに表示する記事数

    @InjectView(R.id.common_list)
    ListView mListView;

    private AmebaTopicListAdapter<AmebaTopic> mListAdapter;
    private TopicHeaderViewHolder mHeaderViewHolder;
    private int mImageSize;

    public static AmebaTopicsFragment newInstance() {
        return new AmebaTopicsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pixel size handed to the image loader for each header card image.
        mImageSize = getResources().getDimensionPixelSize(R.dimen.topics_head_item_width);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_list, container, false);
        ButterKnife.inject(this, view);

        // ヘッダーのCELLはここで設定
        View header = inflater.inflate(R.layout.list_header_ameba_topics, null, false);
        mHeaderViewHolder = new TopicHeaderViewHolder(header);
        header.setTag(mHeaderViewHolder);
        mListView.addHeaderView(header);
        mListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);

        super.onDestroyView();
    }

    @Override
    protected void loadInitialListData() {
        loadAmebaTopics();
    }

    @Override
    protected void loadAdditionalListData() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view, so row positions shift by one: position 3 is adapter item
        // 2, which is topic index 6 of the response.
        if (position >= 1) {
            AmebaTopic topic = mListAdapter.getItem(position - 1);
            ExternalWebActivity.start(getActivity(), topic.getUrl());
        }
    }

    @Override
    protected void sendRefreshTracking() {
        TrackingLogic.getInstance().send("refresh", "topics_ameba");
    }

    /**
     * アメーバトピックスリストをAPIに問い合わせる
     */
    private void loadAmebaTopics() {
        startTransaction();

        TopicLogic.getInstance().getAmebaTopics(new ApiLogic.Callbacks.OnGetListListener<AmebaTopic>() {
            @Override
            public void onSuccess(List<AmebaTopic> list, String nextSinceId) {
                setLoadableDataEnd();
                endTransaction();
                // The transaction is ended first so it always closes. The UI work is skipped when
                // onDestroyView has nulled mListView or the fragment is detached.
                if (mListView == null || getActivity() == null) {
                    return;
                }

                // 先頭4件をヘッダーとして表示
                mHeaderViewHolder.setUpHeader(list);

                // 残りをリストへ格納
                List<AmebaTopic> rowList = new ArrayList<>();
                // Example: 10 topics give header indexes 0 to 3 and six rows from 4 to 9; with
                // four or fewer topics the row list is empty.
                if (list.size() > HEADER_ITEM_COUNT) {
                    for (int i = HEADER_ITEM_COUNT; i < list.size(); i++) {
                        rowList.add(list.get(i));
                    }
                }

                // A new adapter replaces the old one on every load, so a refresh never appends to
                // stale rows.
                mListAdapter = new AmebaTopicListAdapter<>(getActivity(), rowList);
                mListView.setAdapter(mListAdapter);

            }

            @Override
            public void onDataNotFound() {
                setLoadableDataEnd();
                endTransaction();
            }

            @Override
            public void onFailure(Exception e) {
                // Failure ends the transaction but, unlike success and not-found, does not call
                // setLoadableDataEnd.
                endTransaction();
            }
        });
    }

    @Override
    protected void sendPageViewTracking() {
        TrackingLogic.getInstance().sendPageView("display_topics_ameba");
    }

    /**
     * Inner (non-static) so it can use the fragment's getActivity() and mImageSize.
     */
    class TopicHeaderViewHolder {

        @InjectViews({R.id.topics_header_item_1, R.id.topics_header_item_2,
            R.id.topics_header_item_3, R.id.topics_header_item_4})
        List<FrameLayout> topicFrames;

        public TopicHeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        public void setUpHeader(List<AmebaTopic> headerTopics) {
            // With fewer than four topics, the remaining frames are left empty.
            for (FrameLayout frame : topicFrames) {
                // Clearing first keeps a reload from stacking a second card into each frame.
                frame.removeAllViews();
            }
            for (int i = 0; i < HEADER_ITEM_COUNT && i < headerTopics.size(); ++i) {
                View v = getActivity().getLayoutInflater().inflate(R.layout.list_item_topic_large, null, false);
                TopicHeaderItemViewHolder holder = new TopicHeaderItemViewHolder(v);

                v.setTag(holder);
                // Final so the click listener below opens this card's own topic.
                final AmebaTopic topic = headerTopics.get(i);

                holder.topicTitle.setText(topic.getTitle());
                holder.topicProvider.setText(topic.getProvider().getName());
                holder.topicPostTime.setText(
                    StringFormatter.getInstance().getRelativeDateTime(topic.getCreateAt()));

                // Loads the photo into the card's ImageView at the size read in onCreate.
                ImageLoader.getInstance().load(getActivity(), topic.getPhotoUrl(), mImageSize, holder.topicImage);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExternalWebActivity.start(getActivity(), topic.getUrl());
                    }
                });

                topicFrames.get(i).addView(v);
            }
        }
    }

    class TopicHeaderItemViewHolder {

        @InjectView(R.id.topic_image)
        ImageView topicImage;

        @InjectView(R.id.topic_title)
        TextView topicTitle;

        @InjectView(R.id.topic_provider)
        TextView topicProvider;

        @InjectView(R.id.topic_post_time)
        TextView topicPostTime;

        public TopicHeaderItemViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
