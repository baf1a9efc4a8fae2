/*
 * Loads account lists: a talent ranking, pick-up official users, curations and a paged list of
 * official users. Each method has a short form that supplies a default limit and then delegates.
 * All four requests turn a null or empty page into onDataNotFound. The cursor they hand on
 * differs: ranking, pick-up and curation pass the id of the last item as a string, while the
 * official user list passes the paging offset from the response. Listeners are called without a
 * null check.
 */
package jp.dallevan.logic;

import java.util.List;

import jp.dallevan.api.CurationApi;
import jp.dallevan.api.OfficialApi;
import jp.dallevan.api.RankingApi;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.Curation;
import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.api.response.User;

import retrofit.RetrofitError;

/**
 * 公式アカウント系のロジック
 */
public class OfficialLogic extends ApiLogic {
    /**
     * Eagerly created singleton shared through getInstance.
     */
    private final static OfficialLogic sService = new OfficialLogic();

    public static OfficialLogic getInstance() {
        return sService;
    }

    private OfficialLogic() {
    }

    /**
     * Default page size for getOfficialUsers.
     */
    private static final int DEFAULT_LIMIT_TALENT_LIST = 10;

    /**
     * Uses DEFAULT_LIMIT_RANKING, 5, declared below; a method body may refer to a static constant
     * declared later in the class.
     */
    public void getTalentRanking(final ApiLogic.Callbacks.OnGetListListener<User> listener) {
        getTalentRanking(DEFAULT_LIMIT_RANKING, listener);
    }

    private static final int DEFAULT_LIMIT_RANKING = 5;
    private static final int DEFAULT_LIMIT_PICKUP = 12;

    /**
     * タレントのランキングユーザを取得する
     */
    public void getTalentRanking(int limit, final ApiLogic.Callbacks.OnGetListListener<User> listener) {
        getRestAdapter()
                .create(RankingApi.class)
                .getUserRanking("talent", limit, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<User>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<User> response) {
                        List<User> rankingUsers = response.getData();
                        if (rankingUsers != null && !rankingUsers.isEmpty()) {
                            // The cursor is the last user's id in list order: a page ending with
                            // user id 812 passes "812".
                            listener.onSuccess(rankingUsers, Long.toString(rankingUsers.get(rankingUsers.size() - 1).getUserId()));
                        } else {
                            listener.onDataNotFound();
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * Defaults to 12 users.
     */
    public void getPickUpUsers(final ApiLogic.Callbacks.OnGetListListener<User> listener) {
        getPickUpUsers(DEFAULT_LIMIT_PICKUP, listener);
    }

    public void getPickUpUsers(int limit, final ApiLogic.Callbacks.OnGetListListener<User> listener) {
        getRestAdapter()
                .create(OfficialApi.class)
                .getPickUpOfficialUsers(limit, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<User>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<User> response) {
                        List<User> users = response.getData();
                        if (users != null && !users.isEmpty()) {
                            // Same cursor rule as the ranking: the last user's id as a string.
                            listener.onSuccess(users, Long.toString(users.get(users.size() - 1).getUserId()));
                        } else {
                            listener.onDataNotFound();
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

    /**
     * Curations are fetched three at a time by default.
     */
    private static final int DEFAULT_LIMIT_CURATION = 3;

    public void getCurations(String sinceId, final ApiLogic.Callbacks.OnGetListListener<Curation> listener) {
        getCurations(sinceId, DEFAULT_LIMIT_CURATION, listener);
    }

    /**
     * sinceId is passed straight through; the next cursor is the last curation's id as a string.
     */
    public void getCurations(String sinceId, int limit, final ApiLogic.Callbacks.OnGetListListener<Curation> listener) {
        getRestAdapter()
                .create(CurationApi.class)
                .getCurations(sinceId, limit, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<Curation>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<Curation> response) {
                        List<Curation> curations = response.getData();
                        if (curations != null && !curations.isEmpty()) {
                            listener.onSuccess(curations, Long.toString(curations.get(curations.size() - 1).getCurationId()));
                        } else {
                            listener.onDataNotFound();
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }


    /**
     * 公式アカウント取得。
     */
    public void getOfficialUsers(String offset, final ApiLogic.Callbacks.OnGetListListener<User> listener) {
        // Defaults to 10 users per page.
        getOfficialUsers(offset, DEFAULT_LIMIT_TALENT_LIST, listener);
    }

    /**
     * Unlike the other lists, paging here is by offset, carried as a string between calls.
     */
    public void getOfficialUsers(String offset, int limit, final ApiLogic.Callbacks.OnGetListListener<User> listener) {
        getRestAdapter()
                .create(OfficialApi.class)
                .getOfficialUsers(offset, limit, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<User>>() {
                    @Override
                    public void onSuccess(DallevanApiResponse<User> response) {
                        List<User> users = response.getData();
                        if (users != null && !users.isEmpty()) {
                            // The response's integer offset becomes the next cursor: an offset of
                            // 20 is passed as "20".
                            listener.onSuccess(users, Integer.toString(response.getPaging().getOffset()));
                        } else {
                            listener.onDataNotFound();
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));

    }

}
