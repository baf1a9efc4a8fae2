// Stand-in for the Ameba SDK's Graph API photo storage, kept by the API server replacement at BASE_API_URL.
// Protocol (header "Authorization: OAuth <userId>-token_dallevan" when signed in; "dallevan" is OAuth.getClientId()):
//   POST   <BASE_API_URL>photos?name=<file name>   body = the file's bytes (application/octet-stream)
//          -> 2xx {"id":"<photoId>","url":"<BASE_API_URL>photos/<photoId>"}
//   DELETE <BASE_API_URL>photos/<photoId>          -> 200 deleted (true), 404 no such photo (false)
//   Any other status >= 400 reaches onFailure as HttpRequestException(status).
package com.amebame.android.sdk.graph;

import com.amebame.android.sdk.common.dto.GraphObject;
import com.amebame.android.sdk.common.http.ApiExecutor;
import com.amebame.android.sdk.common.http.HttpRequestException;
import com.amebame.android.sdk.common.http.Response;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.dallevan.constant.DallevanResourceConstant;

public class Graph {
    private static final Graph sGraph = new Graph();

    public static Graph api() {
        return sGraph;
    }

    public Album album() {
        return new Album();
    }

    public User user() {
        return new User();
    }

    public Photo photo() {
        return new Photo();
    }

    /** The album, title and link are not stored by the replacement server: the photo is filed under the signed-in user. */
    public static class Album {
        public ApiExecutor<GraphObject> postPhotos(String albumId, String filePath, String title, String link) {
            return upload(filePath);
        }
    }

    public static class User {
        public ApiExecutor<GraphObject> postPhotos(String userId, String filePath, String name) {
            return upload(filePath);
        }
    }

    public static class Photo {
        public BooleanApiExecutor delete(String photoId) {
            return new BooleanApiExecutor("DELETE", DallevanResourceConstant.BASE_API_URL + "photos/" + photoId);
        }
    }

    private static ApiExecutor<GraphObject> upload(String filePath) {
        File file = new File(filePath);
        try {
            String url = DallevanResourceConstant.BASE_API_URL + "photos?name=" + URLEncoder.encode(file.getName(), "UTF-8");
            return new ApiExecutor<GraphObject>("POST", url, file) {
                @Override
                protected GraphObject parse(Response response) throws HttpRequestException {
                    if (response.statusCode >= 400) {
                        throw new HttpRequestException(response.statusCode, response.body);
                    }
                    try {
                        return new Gson().fromJson(response.body, GraphObject.class);
                    } catch (JsonParseException e) {
                        throw new HttpRequestException(response.statusCode, e.toString());
                    }
                }
            };
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
