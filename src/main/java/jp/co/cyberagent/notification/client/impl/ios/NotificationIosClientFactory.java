/*
 * Builds iOS notification clients whose server URL, game ID, game key, secret, test flag and both
 * timeouts all come from NotificationIosConfig. The caller supplies only the game key and, if
 * wanted, an HTTP client. The one-argument method delegates with a null HTTP client, so both paths
 * set up the client the same way.
 */
package jp.co.cyberagent.notification.client.impl.ios;

import jp.co.cyberagent.notification.client.NotificationClient;
import jp.co.cyberagent.notification.client.NotificationClientFactory;
import jp.co.cyberagent.notification.client.impl.DefaultNotificationClient;

import org.apache.http.client.HttpClient;

/**
 * iOSデバイス用のクライアント生成ファクトリクラスです。
 * 設定値はリソースバンドル(notification-ios)から読み込みます。
 *
 */
public class NotificationIosClientFactory implements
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
						NotificationIosConfig.SERVER_URL,
						NotificationIosConfig.GAME_ID,
						NotificationIosConfig.GAME_KEY,
						NotificationIosConfig.GAME_SECRET,
						NotificationIosConfig.TEST_FLAG);
		// The HTTP client is passed on as given, including null from the one-argument overload.
		client.setHttpClient(httpClient);
		// The first read of NotificationIosConfig loads its bundle, so a missing key or
		// non-numeric value in it fails here with an initializer error.
		client.setConnectionTimeout(NotificationIosConfig.CONNECTION_TIMEOUT);
		client.setSoTimeout(NotificationIosConfig.SOCKET_TIMEOUT);
		return client;
	}
	
}
