/*
 * Fetches the texts shown for a given screen position through the ad API, as a shared singleton.
 * Positions are passed as the string constants below. The form without a limit asks for
 * DEFAULT_AD_LIMIT entries, which is 3.
 */
package jp.dallevan.logic;

import java.util.List;

import jp.dallevan.api.AdApi;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.CenterText;
import jp.dallevan.api.response.DallevanApiResponse;

import retrofit.RetrofitError;

/**
 * センターに出すテキストの取得
 *
 */
public class CenterTextLogic extends ApiLogic {

    /** デフォルトの取得数 */
    private static final int DEFAULT_AD_LIMIT = 3;

    private static final CenterTextLogic sService = new CenterTextLogic();

    /**
     * Instanceの取得
     * @return {@link CenterTextLogic}
     */
    public static CenterTextLogic getInstance(){
        return sService;
    }

    /**
     * Position codes sent unchanged in the request.
     */
    public static final String POSITION_MY_PAGE_TOP = "0";
    public static final String POSITION_FEED_TOP = "1";
    public static final String POSITION_NEW_TOP = "3";
    public static final String POSITION_TAG_TOP = "16";
    public static final String POSITION_OFFICIAL_TOP = "5";

    /** コンストラクタ */
    private CenterTextLogic(){
    }

    public void getCenterText(String position, final Callbacks.OnGetCenterTextListListener listener) {
        // Delegates with the default limit of 3.
        getCenterText(position, DEFAULT_AD_LIMIT, listener);
    }

    public void getCenterText(String position, int limit, final Callbacks.OnGetCenterTextListListener listener) {
        // A null or empty data list is reported through onDataNotFound. Transport and HTTP errors
        // go to onFailure unchanged.
        getRestAdapter().create(AdApi.class).getPickUpOfficialUsers(position, limit, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<CenterText>>() {
            @Override
            public void onSuccess(DallevanApiResponse<CenterText> response) {
                List<CenterText> data = response.getData();
                if (data != null && !data.isEmpty()) {
                    listener.onSuccess(data);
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
