/*
 * Loads the rpc resource bundle and exposes the server URL and both timeouts as trimmed constants,
 * parsing the timeouts with Integer.parseInt. The static block must stay above the field
 * initializers, because static initializers run in textual order and the getter reads
 * configResourceBundle.
 */
package jp.co.cyberagent.notification.client.rpc;

import java.util.ResourceBundle;

/**
 * RPCに関する共通設定を読み込むクラス
 * <br/>
 */
public class RPCConfig {
	/** RPCのフォーマット */
	public static final String RPC_FORMAT = "json" ; 
	private static final ResourceBundle configResourceBundle;
	static {
		configResourceBundle = ResourceBundle.getBundle("rpc");
	}
	/** 通信先サーバのURL */
	public static final String SERVER_URL	= getPropertyString("SERVER_URL");
	/** Connection Timeout */
	public static final int CONNECTION_TIMEOUT = Integer.parseInt(getPropertyString("CONNECTION_TIMEOUT"));	
	/** Socket Timeout */
	public static final int SOCKET_TIMEOUT = Integer.parseInt(getPropertyString("SOCKET_TIMEOUT"));
	private RPCConfig() {}
	private static String getPropertyString(String key) {
		return configResourceBundle.getString(key).trim();
	}
}
