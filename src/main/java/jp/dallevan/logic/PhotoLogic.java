/*
 * Uploads a photo through the Amebame Graph API and checks whether entry photos are still valid
 * through the app's photo API. The upload passes on only the id of the created photo. The status
 * check sends a form-encoded request and unwraps the result from the legacy response wrapper
 * before handing it on. Neither method checks its listener for null.
 */
package jp.dallevan.logic;

import com.amebame.android.sdk.common.dto.GraphObject;
import com.amebame.android.sdk.common.http.AsyncResponseListener;
import com.amebame.android.sdk.common.http.HttpRequestException;
import com.amebame.android.sdk.common.http.Response;
import com.amebame.android.sdk.graph.Graph;

import jp.dallevan.api.PhotoApi;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.response.LegacyApiResponse;
import jp.dallevan.api.response.PhotoExistDto;

import retrofit.RetrofitError;

public class PhotoLogic extends ApiLogic {
    /**
     * Eagerly created singleton shared through getInstance.
     */
    private static final PhotoLogic sService = new PhotoLogic();

    public static PhotoLogic getInstance() {
        return sService;
    }

    private PhotoLogic() {

    }

    // アメーバのGraph APIで写真をアップロードし、作成された写真のidを返す
    public void uploadPhoto(String userId, String filePath, String name, final ApiLogic.Callbacks.OnActionListener<String> listener) {
        // Runs asynchronously; both callbacks call the listener directly, so it must not be null.
        Graph
                .api()
                .user().postPhotos(userId, filePath, name)
                .executeAsync(new AsyncResponseListener<GraphObject>() {
                    @Override
                    public void onSuccess(GraphObject graphObject, Response response) {
                        // Only the new photo's id is passed on; the rest of the graph object and
                        // the raw response are dropped.
                        listener.onSuccess(graphObject.id);
                    }

                    @Override
                    public void onFailure(HttpRequestException e) {
                        listener.onFailure(e);
                    }
                });
    }

    public void getEntryPhotoValidStatus(String contentIds, final RequestCallback.Listener<PhotoExistDto> listener) {
        // Called before getRestAdapter so the form-encoded content type is in place when this
        // request is built.
        changeContentTypeOnce("application/x-www-form-urlencoded");
        getRestAdapter()
                .create(PhotoApi.class)
                .getEntryPhotoValidStatus(contentIds, new RequestCallback<>(new RequestCallback.Listener<LegacyApiResponse<PhotoExistDto>>() {
                    @Override
                    public void onSuccess(LegacyApiResponse<PhotoExistDto> response) {
                        // Only the result payload of the legacy wrapper reaches the listener.
                        listener.onSuccess(response.getResult());
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        listener.onFailure(error);
                    }
                }));
    }


}
