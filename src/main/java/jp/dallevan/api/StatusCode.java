/*
 * Maps numeric response codes to named states that RequestCallback switches on to decide which
 * failures become ApiErrorEvents.
 */
package jp.dallevan.api;

/**
 * レスポンスステータス.
 *
 */
public enum StatusCode {

    // クライアントエラー
    /** OK. */
    OK(200),
    /** BAD_REQUEST. */
    BAD_REQUEST(400),
    /** UNAUTHORIZED. */
    UNAUTHORIZED(401),
    /** NOT_FOUND. */
    NOT_FOUND(404),
    /** REQUEST_TIMEOUT. */
    REQUEST_TIMEOUT(408),
    /** CONFLICT. */
    CONFLICT(409),

    // サーバーエラー
    /** INTERNAL_SERVER_ERROR. */
    INTERNAL_SERVER_ERROR(500),
    /** BAD_GATEWAY. */
    BAD_GATEWAY(502),
    /** SERVICE_UNAVAILABLE. */
    SERVICE_UNAVAILABLE(503),

    /** サーバーに接続できない場合. */
    SERVER_UNREACHABLE(998),

    /** UNKNOWN. */
    UNKNOWN(999)

    ;

    /**
     * SERVER_UNREACHABLE and UNKNOWN carry codes that are not among the HTTP statuses listed
     * above.
     */
    private final int code;

    private StatusCode(int code) {
        this.code = code;
    }

    public int get() {
        return code;
    }

    /**
     * コードからステータスコードを取得.
     * @param code ステータスコード
     * @return ステータスコード
     */
    public static StatusCode getStatusCodeFromCode(int code) {
        // Linear scan in declaration order; the codes are distinct, so at most one constant
        // matches.
        for (StatusCode statusCode : StatusCode.values()) {
            if (statusCode.code == code) {
                return statusCode;
            }
        }
        // Any unlisted code falls back to UNKNOWN, so callers never get null.
        return UNKNOWN;
    }
}
