/*
 * Loads a list of topics through a singleton. The one-argument call applies a default page size of
 * 10, and the other builds a TopicApi from the inherited rest adapter and requests that many
 * topics. A null or empty data list is reported as onDataNotFound; otherwise the list is passed on
 * with a null next offset, because this list takes no offset to continue from.
 */
package jp.dallevan.logic;

import java.util.List;

import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.TopicApi;
import jp.dallevan.api.response.AmebaTopic;
import jp.dallevan.api.response.DallevanApiResponse;

import retrofit.RetrofitError;

/**
 * <p>Logic class for topic.</p>
 *
 */
public class TopicLogic extends ApiLogic {
    private static final int DEFAULT_TOPICS_LIMIT = 10;

    private static final TopicLogic sLogic = new TopicLogic();

    public static TopicLogic getInstance() {
        return sLogic;
    }

    private TopicLogic() {
    }

    /**
     * Get ameba topics.
     *
     * @param listener listener
     */
    public void getAmebaTopics(final Callbacks.OnGetListListener<AmebaTopic> listener) {
        // Uses DEFAULT_TOPICS_LIMIT, so 10 topics are requested.
        getAmebaTopics(DEFAULT_TOPICS_LIMIT, listener);
    }

    /**
     * Get ameba topics.
     *
     * @param limit      limit
     * @param listener listener
     */
    public void getAmebaTopics(final int limit, final Callbacks.OnGetListListener<AmebaTopic> listener) {
        final TopicApi topicApi = getRestAdapter().create(TopicApi.class);

        topicApi.getAmebaTopics(limit, new RequestCallback<>(
                new RequestCallback.Listener<DallevanApiResponse<AmebaTopic>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<AmebaTopic> response) {
                        final List<AmebaTopic> topics = response.getData();
                        if (topics == null || topics.isEmpty()) {
                            listener.onDataNotFound();
                            return;
                        }

                        // The offset argument is null because no offset is sent with this request
                        // and none is read from the response.
                        listener.onSuccess(topics, null);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }
}
