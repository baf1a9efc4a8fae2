/*
 * Immutable event carrying an API StatusCode and an optional message. The constructor is private,
 * so instances come only from the two createEvent factories.
 */
package jp.dallevan.event;

import jp.dallevan.api.StatusCode;

public class ApiErrorEvent {

    public static ApiErrorEvent createEvent(StatusCode statusCode) {
        // The one-argument form passes a null message, so getMessage returns null for such events.
        return createEvent(statusCode, null);
    }

    public static ApiErrorEvent createEvent(StatusCode statusCode, String message) {
        ApiErrorEvent event = new ApiErrorEvent(statusCode, message);
        return event;
    }

    private final StatusCode statusCode;
    private final String message;
    private ApiErrorEvent(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
