/*
 * Singleton that queries the geolocation endpoint around a coordinate with a search string and
 * page number, handing the caller only getResult() of the legacy response or the RetrofitError.
 */
package jp.dallevan.logic;

import jp.dallevan.api.GeolocationApi;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.GeolocationFieldsDto;
import jp.dallevan.api.response.LegacyApiResponse;

import retrofit.RetrofitError;

public class GeolocationLogic extends ApiLogic {

    private static final GeolocationLogic sService = new GeolocationLogic();

    public static GeolocationLogic getInstance() {
        return sService;
    }

    private GeolocationLogic() {
    }

    /**
     * latitube and longitude are sent in that order along with query and pageNo; no paging check
     * happens here, so the caller decides when to ask for the next pageNo.
     */
    public void getGeolocation(double latitube, double longitude, String query, int pageNo, final RequestCallback.Listener<GeolocationFieldsDto> listener) {
        final GeolocationApi api = getRestAdapter().create(GeolocationApi.class);
        api.getGeolocation(latitube, longitude, query, pageNo, new RequestCallback<>(new RequestCallback.Listener<LegacyApiResponse<GeolocationFieldsDto>>() {
            @Override
            public void onSuccess(LegacyApiResponse<GeolocationFieldsDto> response) {
                listener.onSuccess(response.getResult());
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

}
