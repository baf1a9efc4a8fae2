package jp.co.cyberagent.notification.client;

import org.apache.http.client.HttpClient;

/**
 * {@link NotificationClient} を生成するファクトリー。
 */
public interface NotificationClientFactory {

    /**
     * {@link NotificationClient} を生成する。
     * @param uuid
     *      ユーザＩＤ。
     * @return
     *      {@link NotificationClient} のインスタンス。
     */
    NotificationClient createClient(String uuid);

    /**
     * 独自の {@link HttpClient} を使用して {@link NotificationClient} を生成する。
     * @param uuid
     *      ユーザＩＤ。
     * @param httpClient
     *      独自の {@link HttpClient} 実装を使用する場合に指定する。
     * @return
     *      {@link NotificationClient} のインスタンス。
     */
    NotificationClient createClient(String uuid, HttpClient httpClient);
}
