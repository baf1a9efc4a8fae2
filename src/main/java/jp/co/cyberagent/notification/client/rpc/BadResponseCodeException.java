/*
 * Unchecked server-call exception that carries a numeric response code along with the usual
 * message and cause. JsonRPCSerializer throws it with HTTP 400 or 500, derived from a JSON-RPC
 * error code.
 */
package jp.co.cyberagent.notification.client.rpc;

/**
 * 不正なレスポンスコードが返ってきた場合に発生する。
 */
public class BadResponseCodeException extends ServerCallException {
	private static final long serialVersionUID = 1L;
	/** 
	 * レスポンスコード 
	 */
	protected final int responseCode;
	/**
	 * コンストラクタ
	 */
	public BadResponseCodeException(int responseCode) {
		// With this constructor the message and cause stay null, so the code is the only detail.
		this.responseCode = responseCode;
	}
	/**
	 * コンストラクタ
	 */
	public BadResponseCodeException(String message, int responseCode) {
		super(message);
		this.responseCode = responseCode;
	}
	/**
	 * コンストラクタ
	 */
	public BadResponseCodeException(String message, Throwable cause, int responseCode) {
		super(message, cause);
		this.responseCode = responseCode;
	}
	/**
	 * コンストラクタ
	 */
	public BadResponseCodeException(Throwable cause, int responseCode) {
		super(cause);
		this.responseCode = responseCode;
	}
	/**
	 * レスポンスコードを取得します。
	 * @return レスポンスコード
	 */
	public int getResponseCode() {
		return responseCode;
	}
}
