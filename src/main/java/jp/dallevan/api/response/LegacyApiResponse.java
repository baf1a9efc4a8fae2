package jp.dallevan.api.response;

/**
 * Envelope of the legacy APIs: the result, or an error message.
 */
public class LegacyApiResponse<T> {

    private T result;

    private String error;

    public T getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
