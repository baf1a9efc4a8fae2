/*
 * Builds Android notification clients whose server URL, game ID, game key, secret, test flag and
 * both timeouts all come from NotificationAndroidConfig. The caller supplies only the game key
 * and, if wanted, an HTTP client. The one-argument method delegates to the two-argument one with a
 * null HTTP client, so both paths set up the client the same way.
 */
package jp.co.cyberagent.notification.client.impl.android;

import jp.co.cyberagent.notification.client.NotificationClient;
import jp.co.cyberagent.notification.client.NotificationClientFactory;
import jp.co.cyberagent.notification.client.impl.DefaultNotificationClient;

import org.apache.http.client.HttpClient;

/**
 * Androidデバイス用のクライアント生成ファクトリクラスです。
 * 設定値はリソースバンドル(notification-android)から読み込みます。
 *
 */
public class NotificationAndroidClientFactory implements
		NotificationClientFactory {
	/* (非 Javadoc)
	 * @see jp.co.cyberagent.notification.client.NotificationClientFactory#createClient(String)
	 */
	public NotificationClient createClient(String gameKey) {
		return createClient(gameKey, null);
	}

	/* (非 Javadoc)
	 * @see jp.co.cyberagent.notification.client.NotificationClientFactory#createClient(String, HttpClient)
	 */
	public NotificationClient createClient(String gameKey, HttpClient httpClient) {
		DefaultNotificationClient client = 
				new DefaultNotificationClient(gameKey,
						NotificationAndroidConfig.SERVER_URL,
						NotificationAndroidConfig.GAME_ID,
						NotificationAndroidConfig.GAME_KEY,
						NotificationAndroidConfig.GAME_SECRET,
						NotificationAndroidConfig.TEST_FLAG);
		// The HTTP client is passed on as given, including null from the one-argument overload.
		client.setHttpClient(httpClient);
		// The first read of NotificationAndroidConfig loads its bundle, so a missing key or
		// non-numeric value in it fails at this point with an initializer error.
		client.setConnectionTimeout(NotificationAndroidConfig.CONNECTION_TIMEOUT);
		client.setSoTimeout(NotificationAndroidConfig.SOCKET_TIMEOUT);
		return client;
	}
	
}
