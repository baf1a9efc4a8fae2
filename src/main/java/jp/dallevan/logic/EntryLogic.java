/*
 * Singleton that turns entry operations into asynchronous REST calls: each public method builds a
 * service from getRestAdapter(), issues one request and relays the outcome to the caller's
 * listener from inside a RequestCallback. The paged list calls (user feed, recent entries, user
 * entries) share hasMoreData and nextSinceId to choose between onSuccess with the next sinceId
 * cursor and onDataNotFound, while search pages by offset instead. The write-style calls (post,
 * update, tag suggest, retry) flatten their input into a String map and request the
 * form-urlencoded content type before fetching the adapter. Legacy responses are unwrapped with
 * getResult(), so listeners receive only the payload.
 */
package jp.dallevan.logic;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.dallevan.api.EntryApi;
import jp.dallevan.api.RequestCallback;
import jp.dallevan.api.UserApi;
import jp.dallevan.api.response.EntryAll;
import jp.dallevan.api.response.EntryDto;
import jp.dallevan.api.response.EntryFieldsDto;
import jp.dallevan.api.response.EntryInfoFieldsDto;
import jp.dallevan.api.response.EntryPostFormDto;
import jp.dallevan.api.response.EntryTagSuggestDto;
import jp.dallevan.api.response.EntryUpdateFormDto;
import jp.dallevan.api.response.LegacyApiResponse;
import jp.dallevan.api.response.DallevanApiResponse;
import jp.dallevan.utils.ConvertUtil;

import org.apache.commons.lang3.StringUtils;

import retrofit.RetrofitError;

public class EntryLogic extends ApiLogic {

    /**
     * Eagerly created sole instance; the private constructor keeps callers on getInstance().
     */
    private static final EntryLogic sService = new EntryLogic();

    /**
     * Page size used by the user-entry overloads that take no explicit limit.
     */
    private static final int DEFAULT_ENTRIES_LIMIT = 7;

    public static EntryLogic getInstance() {
        return sService;
    }

    private EntryLogic() {
    }

    /**
     * Fetches one page of the user's event feed; a null sinceId asks for the first page, and the
     * cursor handed to onSuccess is what the caller passes back to get the next one.
     */
    public void getUserFeed(String userId, final String sinceId, final Callbacks.OnGetListListener<EntryAll> listener) {
        final UserApi api = getRestAdapter().create(UserApi.class);
        api.getUserEvents(userId, sinceId, null, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<EntryAll>>() {
            @Override
            public void onSuccess(DallevanApiResponse<EntryAll> response) {
                // An empty page can still count as more data when the cursor moved; the rules are
                // in hasMoreData.
                if (hasMoreData(sinceId, response)) {
                    listener.onSuccess(response.getData(), nextSinceId(response));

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
     * Same paging contract as getUserFeed, but the request carries no user id.
     */
    public void getRecentEntries(final String sinceId, final Callbacks.OnGetListListener<EntryAll> listener) {
        final EntryApi api = getRestAdapter().create(EntryApi.class);
        api.getRecentEntries(sinceId, null, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<EntryAll>>() {
            @Override
            public void onSuccess(DallevanApiResponse<EntryAll> response) {
                if (hasMoreData(sinceId, response)) {
                    listener.onSuccess(response.getData(), nextSinceId(response));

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
     * Defaults to all entries (photoOnly false) and DEFAULT_ENTRIES_LIMIT, so the request asks for
     * 7 entries per page.
     */
    public void getUserEntries(String userId, final String sinceId, final Callbacks.OnGetListListener<EntryAll> listener) {
        getUserEntries(userId, false, sinceId, listener);
    }

    public void getUserEntries(String userId, boolean photoOnly, final String sinceId, final Callbacks.OnGetListListener<EntryAll> listener) {
        getUserEntries(userId, photoOnly, sinceId, DEFAULT_ENTRIES_LIMIT, listener);
    }

    /**
     * Photo-only variant that lets the caller choose the page size.
     */
    public void getUserPhotoEntries(String userId, final String sinceId, final int limit, final Callbacks.OnGetListListener<EntryAll> listener) {
        getUserEntries(userId, true, sinceId, limit, listener);
    }

    /**
     * Every user-entry overload ends here; the success path uses the same cursor check as the feed
     * calls.
     */
    public void getUserEntries(String userId, boolean photoOnly, final String sinceId, int limit, final Callbacks.OnGetListListener<EntryAll> listener) {
        final UserApi api = getRestAdapter().create(UserApi.class);
        api.getUserEntries(userId, photoOnly, sinceId, limit, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<EntryAll>>() {
            @Override
            public void onSuccess(DallevanApiResponse<EntryAll> response) {
                if (hasMoreData(sinceId, response)) {
                    listener.onSuccess(response.getData(), nextSinceId(response));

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
     * for search feature.
     *
     * @param query
     * @param offset
     * @param callback
     */
    public void searchEntries(String query, int offset, final Callbacks.OnSearchArticleListListener callback) {
        final EntryApi api = getRestAdapter().create(EntryApi.class);

        // Offsets of 0 or below become null, so the first page goes out with no offset value; for
        // example, offset 20 is boxed and sent, while offset 0 is not.
        Integer offsetObject = null;
        if (offset > 0) {
            offsetObject = offset;
        }

        // Results use the same list envelope as the feed calls, but paging here relies on the
        // offset in the paging block rather than on sinceId.
        api.searchEntries(query, offsetObject, null, new RequestCallback<>(new RequestCallback.Listener<DallevanApiResponse<EntryAll>>() {
            @Override
            public void onSuccess(DallevanApiResponse<EntryAll> response) {
                List<EntryAll> articles = response.getData();

                // Search ends on a null or empty page rather than by comparing cursors; the
                // returned offset is what the caller passes in for the next page.
                if ((articles != null) && (!articles.isEmpty())) {
                    callback.onSuccess(articles, response.getPaging().getOffset());
                } else {
                    callback.onDataNotFound();
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                callback.onFailure(error);
            }
        }));
    }

    /**
     * @param postId
     * @param postNo
     * @param callback
     */
    public void getEntry(long postId, long postNo, final Callbacks.OnGetArticleListener callback) {
        final EntryApi api = getRestAdapter().create(EntryApi.class);
        // createPostIdNo merges the two numbers into the single identifier this endpoint takes;
        // the entry arrives unwrapped, so no getResult() call is needed.
        api.getEntry(createPostIdNo(postId, postNo), new RequestCallback<>(new RequestCallback.Listener<EntryAll>() {
            @Override
            public void onSuccess(EntryAll response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(RetrofitError error) {
                callback.onFailure(error);
            }

        }));
    }

    /**
     * Builds the form for a new entry: text, photos, sharing flags, layout and privacy always go
     * into the map, while location and the extra title and photo-type fields are added only when
     * their conditions hold.
     */
    public void postEntry(EntryPostFormDto entryDto, final RequestCallback.Listener<EntryFieldsDto> listener) {
        final Map<String, String> parameterMap = new HashMap<>();
        // Values are copied straight from the DTO; a getter that returns null is stored as a null
        // map value.
        parameterMap.put("dateTag", entryDto.getDateTag());
        parameterMap.put("entryText", entryDto.getEntryText());
        parameterMap.put("photoIds", entryDto.getPhotoIds());
        parameterMap.put("thumbnailPhotoId", entryDto.getThumbnailPhotoId());
        // latLong / locationId は文字列 "null" で来ることがあるので除外する
        if (!TextUtils.isEmpty(entryDto.getLatLong())
                && !TextUtils.isEmpty(entryDto.getLocationId())
                && !entryDto.getLatLong().equals("null")
                && !entryDto.getLocationId().equals("null")) {
            parameterMap.put("latLong", entryDto.getLatLong());
            parameterMap.put("locationId", entryDto.getLocationId());
        }
        parameterMap.put("facebookPostFlag", entryDto.getFacebookPostFlag());
        parameterMap.put("twitterPostFlag", entryDto.getTwitterPostFlag());
        parameterMap.put("mixiPostFlag", entryDto.getMixiPostFlag());
        parameterMap.put("amebaPostFlag", entryDto.getAmebaPostFlag());
        // Layout and privacy are not Strings, so they are converted here because the form map
        // holds only String values.
        parameterMap.put("photoLayoutType", String.valueOf(entryDto.getPhotoLayoutType()));
        parameterMap.put("privacyType", entryDto.getPrivacyType() + "");
        // Title and photo type are considered only when amebaPostFlag converts to true, and an
        // empty title is left out.
        if (ConvertUtil.getBooleanFromStringBoolean(entryDto.getAmebaPostFlag())) {
            String title = entryDto.getTitle();
            if (!TextUtils.isEmpty(title)) {
                parameterMap.put("title", title);
            }
            // this photoType is disable when number of photo is only one
            if (entryDto.getPhotoIds().split(",").length > 1) {
                parameterMap.put("amebaPostPhotoType", entryDto.getAmebaPostPhotoType());
            }
        }

        // set current formEncoding
        changeContentTypeOnce("application/x-www-form-urlencoded");

        final EntryApi api = getRestAdapter().create(EntryApi.class);
        api.postEntry(parameterMap, new RequestCallback<>(new RequestCallback.Listener<LegacyApiResponse<EntryFieldsDto>>() {
            @Override
            public void onSuccess(LegacyApiResponse<EntryFieldsDto> response) {
                // The listener receives only the result payload of the legacy envelope.
                listener.onSuccess(response.getResult());
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * Partial update: each section always sends its update-flag string and adds its values only
     * when that flag converts to true, so an unchanged section travels as a false flag with no
     * data; the sharing flags are sent unconditionally.
     */
    public void updateEntry(EntryUpdateFormDto entryUpdateDto, String postId, String postNo, final RequestCallback.Listener<EntryFieldsDto> listener) {
        final Map<String, String> parameterMap = new HashMap<>();

        // テキスト
        parameterMap.put("textUpdateFlag", entryUpdateDto.getTextUpdateFlag());
        // もしテキストフラグがtrueならばentryTextをセットする
        if (ConvertUtil.getBooleanFromStringBoolean(entryUpdateDto.getTextUpdateFlag())) {
            // The entry text is added only when the text flag is true, so it is omitted when that
            // flag is false.
            parameterMap.put("entryText", entryUpdateDto.getEntryText());
        }

        // 写真
        parameterMap.put("photoUpdateFlag", entryUpdateDto.getPhotoUpdateFlag());
        if (ConvertUtil.getBooleanFromStringBoolean(entryUpdateDto.getPhotoUpdateFlag())) {
            parameterMap.put("photoIds", entryUpdateDto.getPhotoIds());
            parameterMap.put("thumbnailPhotoId", entryUpdateDto.getThumbnailPhotoId());
            parameterMap.put("photoLayoutType", String.valueOf(entryUpdateDto.getPhotoLayoutType()));
        }

        // ジオ
        parameterMap.put("geoUpdateFlag", entryUpdateDto.getGeoUpdateFlag());
        if (ConvertUtil.getBooleanFromStringBoolean(entryUpdateDto.getGeoUpdateFlag())) {
            // latlong
            parameterMap.put("latLong", entryUpdateDto.getLatLong());
            // locationId
            parameterMap.put("locationId", entryUpdateDto.getLocationId());
        }

        // ポスト設定
        parameterMap.put("facebookPostFlag", entryUpdateDto.getFacebookPostFlag());
        parameterMap.put("twitterPostFlag", entryUpdateDto.getTwitterPostFlag());
        parameterMap.put("mixiPostFlag", entryUpdateDto.getMixiPostFlag());
        parameterMap.put("amebaPostFlag", entryUpdateDto.getAmebaPostFlag());

        // プライバシー
        parameterMap.put("privacyTypeUpdateFlag", entryUpdateDto.getPrivacyTypeUpdateFlag());
        if (ConvertUtil.getBooleanFromStringBoolean(entryUpdateDto.getPrivacyTypeUpdateFlag())) {
            parameterMap.put("privacyType", entryUpdateDto.getPrivacyType() + "");
        }

        // titleUpdate
        parameterMap.put("titleUpdateFlag", entryUpdateDto.getTitleUpdateFlag());
        if (ConvertUtil.getBooleanFromStringBoolean(entryUpdateDto.getTitleUpdateFlag())) {
            parameterMap.put("title", entryUpdateDto.getTitle());
        }

        // Here the photo type depends only on amebaPostFlag; unlike postEntry, there is no check
        // on the number of photos.
        if (ConvertUtil.getBooleanFromStringBoolean(entryUpdateDto.getAmebaPostFlag())) {
            parameterMap.put("amebaPostPhotoType", entryUpdateDto.getAmebaPostPhotoType());
        }

        // set current formEncoding
        changeContentTypeOnce("application/x-www-form-urlencoded");

        final EntryApi api = getRestAdapter().create(EntryApi.class);
        api.updateEntry(postId, postNo, parameterMap, new RequestCallback<>(new RequestCallback.Listener<LegacyApiResponse<EntryFieldsDto>>() {
            @Override
            public void onSuccess(LegacyApiResponse<EntryFieldsDto> response) {
                listener.onSuccess(response.getResult());
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * Takes no request parameters; the listener receives getResult() of the legacy response or the
     * RetrofitError.
     */
    public void getPreviousPostEntryFields(final RequestCallback.Listener<EntryInfoFieldsDto> listener) {

        final EntryApi api = getRestAdapter().create(EntryApi.class);
        api.getPreviousPostEntryFields(new RequestCallback<>(new RequestCallback.Listener<LegacyApiResponse<EntryInfoFieldsDto>>() {
            @Override
            public void onSuccess(LegacyApiResponse<EntryInfoFieldsDto> response) {
                listener.onSuccess(response.getResult());
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * The entry text is sent as form data, which is why the content type is requested first; the
     * suggestions arrive as getResult().
     */
    public void getTagSuggest(String entryText, final RequestCallback.Listener<EntryTagSuggestDto> listener) {
        // set current formEncoding
        changeContentTypeOnce("application/x-www-form-urlencoded");

        final EntryApi api = getRestAdapter().create(EntryApi.class);
        api.getTagSuggest(entryText, new RequestCallback<>(new RequestCallback.Listener<LegacyApiResponse<EntryTagSuggestDto>>() {
            @Override
            public void onSuccess(LegacyApiResponse<EntryTagSuggestDto> response) {
                listener.onSuccess(response.getResult());
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * String-id variant that returns the legacy EntryDto, whereas getEntry takes longs and returns
     * EntryAll.
     */
    public void getEntryByPostIdPostNo(String postId, String postNo, final RequestCallback.Listener<EntryDto> listener) {
        final EntryApi api = getRestAdapter().create(EntryApi.class);
        api.getEntryByPostIdPostNo(postId, postNo, new RequestCallback<>(new RequestCallback.Listener<LegacyApiResponse<EntryDto>>() {
            @Override
            public void onSuccess(LegacyApiResponse<EntryDto> response) {
                listener.onSuccess(response.getResult());
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * The endpoint yields no body, so on success the caller's listener is always called with null.
     */
    public void deleteEntry(String postId, String postNo, final RequestCallback.Listener<Void> listener) {
        final EntryApi api = getRestAdapter().create(EntryApi.class);
        api.deleteEntry(postId, postNo, new RequestCallback<>(new RequestCallback.Listener<Void>() {
            @Override
            public void onSuccess(Void response) {
                listener.onSuccess(null);
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * Re-sends the sharing flags for an existing post; the long id and the int flags are turned
     * into strings with + "" for the form map.
     */
    public void retryExternalEntryPost(long postId, int facebookPostFlag, int twitterPostFlag, int mixiPostFlag, int amebaPostFlag, final RequestCallback.Listener<EntryFieldsDto> listener) {
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("postId", postId + "");
        parameterMap.put("facebookPostFlag", facebookPostFlag + "");
        parameterMap.put("twitterPostFlag", twitterPostFlag + "");
        parameterMap.put("mixiPostFlag", mixiPostFlag + "");
        parameterMap.put("amebaPostFlag", amebaPostFlag + "");

        // set current formEncoding
        changeContentTypeOnce("application/x-www-form-urlencoded");

        final EntryApi api = getRestAdapter().create(EntryApi.class);
        api.retryExternalEntryPost(parameterMap, new RequestCallback<>(new RequestCallback.Listener<LegacyApiResponse<EntryFieldsDto>>() {
            @Override
            public void onSuccess(LegacyApiResponse<EntryFieldsDto> response) {
                listener.onSuccess(response.getResult());
            }

            @Override
            public void onFailure(RetrofitError error) {
                listener.onFailure(error);
            }
        }));
    }

    /**
     * The cursor for the next page, or null when the response carries no paging block.
     */
    private static String nextSinceId(DallevanApiResponse<EntryAll> response) {
        return response.getPaging() != null ? response.getPaging().getSinceId() : null;
    }

    /**
     * Decides whether a page is delivered. A non-empty page always is. For an empty page with no
     * request cursor, a non-blank response cursor means continue; with a request cursor, it
     * continues only if the response cursor differs from it. A missing paging block means stop.
     */
    private boolean hasMoreData(String sinceId, DallevanApiResponse<EntryAll> response) {
        if (!response.getData().isEmpty()) {
            return true;

        } else if (sinceId == null) {
            // For example, a null request cursor with response cursor "abc" gives true, while ""
            // or "  " gives false.
            if (response.getPaging() != null) {
                // リクエストのsinceIdはnullで、レスポンスのsinceIdがnullでないときは継続処理
                return StringUtils.isNotBlank(response.getPaging().getSinceId());
            } else {
                return false;
            }

        } else {
            if (response.getPaging() != null) {
                // For example, request "42" with response "42" gives false, so the caller sees
                // onDataNotFound; a response of "57" gives true, and an empty list reaches
                // onSuccess with cursor "57".
                return !sinceId.equals(response.getPaging().getSinceId());
            } else {
                return false;
            }

        }
    }

}
