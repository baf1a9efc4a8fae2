/*
 * Unchecked base exception for server-call failures that only passes its message and cause on to
 * RuntimeException, so callers need not declare it.
 */
package jp.co.cyberagent.notification.client.rpc;

/**
 * サーバコールで発生する共通例外<br/>
 */
public class ServerCallException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	/**
	 * コンストラクタ
	 */
	public ServerCallException() {
		super();
	}
	/**
	 * コンストラクタ
	 */
	public ServerCallException(String message) {
		super(message);
	}
	/**
	 * コンストラクタ
	 */
	public ServerCallException(String message, Throwable cause) {
		super(message, cause);
	}
	/**
	 * コンストラクタ
	 */
	public ServerCallException(Throwable cause) {
		super(cause);
	}
}
