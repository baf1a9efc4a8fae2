/*
 * Fetches the stamp package list through a singleton. getStampPackageList builds a StampApi from
 * the inherited rest adapter, and its inner listener unwraps the LegacyApiResponse envelope so the
 * caller's listener receives only the result, while failures pass through unchanged.
 */
package jp.dallevan.logic;

import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.StampApi;
import jp.dallevan.api.response.LegacyApiResponse;
import jp.dallevan.api.response.StampFieldsDto;

import retrofit.RetrofitError;

public class StampLogic extends ApiLogic {
    private static final StampLogic sService = new StampLogic();

    public static StampLogic getInstance() {
        return sService;
    }

    private StampLogic() {
    }

    public void getStampPackageList(final RequestCallback.Listener<StampFieldsDto> listener) {
        StampApi stampApi = getRestAdapter().create(StampApi.class);

        stampApi.getStampPackageList(
                new RequestCallback<>(new RequestCallback.Listener<LegacyApiResponse<StampFieldsDto>>() {
                    @Override
                    public void onSuccess(LegacyApiResponse<StampFieldsDto> response) {
                        // Only getResult() is forwarded, so the caller never sees the rest of the
                        // envelope.
                        listener.onSuccess(response.getResult());
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }

}
