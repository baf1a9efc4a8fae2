/*
 * Implements the client API by signing each call with a game token and forwarding it to an inner
 * RPC client that posts the call over HTTP. Object messages are JSON-encoded and passed to the
 * string overload, and overloads without a test flag use the flag fixed at construction. The inner
 * NotificationRPClientImpl builds a POST to serverUrl plus the service path, adds a URL-encoded
 * credential header, serializes the method name and arguments with JsonRPCSerializer, and converts
 * the decoded response to the requested type. The charset, timeouts, service path and custom
 * HttpClient can be changed with setters and are read when each request is built; without a custom
 * client, one class-wide client is created on first use and shared.
 */
package jp.co.cyberagent.notification.client.impl;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.cyberagent.notification.client.NotificationClient;
import jp.co.cyberagent.notification.client.NotificationRPClient;
import jp.co.cyberagent.notification.client.rpc.JsonRPCSerializer;
import jp.co.cyberagent.notification.client.rpc.RPCInputDto;
import jp.co.cyberagent.notification.client.rpc.RPCSerializer;
import jp.co.cyberagent.notification.client.util.ClassUtil;
import jp.co.cyberagent.notification.client.util.IOUtil;
import jp.co.cyberagent.notification.client.util.NotificationUtil;
import jp.co.cyberagent.notification.gcm.common.external.dto.NotificationSettingDto;

import net.arnx.jsonic.JSON;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * クライアントのＡＰＩ実装。
 */
public class DefaultNotificationClient implements NotificationClient {

    /** デフォルトのサービスサーブレットのパス */
    public static final String DEFAULT_SERVICE = "rpc/notificationService.json";

    /** 認証情報のヘッダー名 */
    public static final String KEY_CREDENTIAL = "NOTIFICATION_CREDENTIAL";

    /** サーバーのサービスサーブレットのパス */
    protected String service = DEFAULT_SERVICE;

    /** 通信に使用する文字セット */
    protected String charset = "UTF-8";

    /** 接続タイムアウト */
    protected int connectionTimeout = 5000;

    /** 応答タイムアウト */
    protected int soTimeout = 20000;

    /** カスタムの {@link HttpClient} */
    protected HttpClient httpClient = null;

    /** 既定の {@link HttpClient}（初回利用時に作成し、以後すべてのクライアントで再利用する） */
    private static HttpClient defaultHttpClient = null;

    /** ＲＰＣクライアント */
    private NotificationRPClient rpcClient;

    /** サーバーのアドレス */
    protected final String serverUrl;

    /** ユーザＩＤ */
    protected final String uuid;

    /** ゲームＩＤ */
    protected final long gameId;

    /** ゲームキー */
    protected final String gameKey;

    /** ゲームシークレット */
    protected final String gameSecret;

    /** テスト通知フラグ */
    protected final Boolean testFlag;

    /**
     * コンストラクタ。
     * @param uuid
     *      ユーザＩＤ。
     * @param serverUrl
     *      サーバーのアドレス。
     * @param gameId
     *      ゲームＩＤ。
     * @param gameKey
     *      ゲームキー。
     * @param gameSecret
     *      ゲームシークレット。
     * @param testFlag
     *      テスト通知フラグ。
     */
    public DefaultNotificationClient(String uuid, String serverUrl,
                                     long gameId, String gameKey, String gameSecret, Boolean testFlag) {
        // The inner instance reads this object's fields on every call, so setters used after
        // construction still affect later requests.
        rpcClient = new NotificationRPClientImpl();

        this.uuid = uuid;
        this.serverUrl = serverUrl;
        this.gameId = gameId;
        this.gameKey = gameKey;
        this.gameSecret = gameSecret;
        this.testFlag = testFlag;
    }

    @Override
    public void sendMessage(String uuid, String message, Boolean testFlag) {
        // The token hashes this client's own uuid field together with these three values; the uuid
        // passed here is the recipient and may differ from the client's uuid.
        String gameToken = createGameToken(uuid, message, testFlag);
        rpcClient.sendMessage(uuid, message, gameId, gameToken, testFlag);
    }

    @Override
    public void sendMessage(String uuid, String message) {
        // Uses the test flag fixed at construction.
        sendMessage(uuid, message, testFlag);
    }

    @Override
    public void sendMessage(String uuid, Object messageObject, Boolean testFlag) {
        // The object is sent as its JSON text, so the token is computed over that text and not
        // over the object.
        String message = JSON.encode(messageObject);
        sendMessage(uuid, message, testFlag);
    }

    @Override
    public void sendMessage(String uuid, Object messageObject) {
        String message = JSON.encode(messageObject);
        // Goes through the two-argument string overload, so the constructor's test flag applies.
        sendMessage(uuid, message);
    }

    @Override
    public NotificationSettingDto getNotificationSetting() {
        // No call-specific values are hashed here; the token depends only on the game values and
        // the client's uuid.
        String gameToken = createGameToken();
        return rpcClient.getNotificationSetting(gameId, gameToken);
    }

    @Override
    public void setNotificationSetting(NotificationSettingDto notificationSettingDto) {
        // The values are copied into a new DTO, so only the approval and the time window are taken
        // and the caller's object is not changed.
        NotificationSettingDto dto = new NotificationSettingDto();
        dto.notificationApproval = notificationSettingDto.notificationApproval;
        // The window is copied only when from and to differ; otherwise both keep the new DTO's
        // default values.
        if (notificationSettingDto.fromTime != notificationSettingDto.toTime) {
            dto.fromTime = notificationSettingDto.fromTime;
            dto.toTime = notificationSettingDto.toTime;
        }
        // The token is hashed over the copied DTO, which is the object actually sent.
        String gameToken = createGameToken(dto);
        rpcClient.setNotificationSetting(dto, gameId, gameToken);
    }

    @Override
    public void registDeviceToken(String deviceToken) {
        // The device token is both the hashed value and the RPC argument.
        String gameToken = createGameToken(deviceToken);
        rpcClient.registDeviceToken(deviceToken, gameId, gameToken);
    }

    /**
     * 通信に使用する文字セットを設定する。
     * @param charset
     *      通信に使用する文字セット
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * サーバーのサービスサーブレットのパスを設定する。
     * @param service
     *      サービスサーブレットのパス。
     */
    public void setService(String service) {
        this.service = service;
    }

    /**
     * 接続タイムアウトを設定する。
     * @param connectionTimeout
     *      接続タイムアウト。
     */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * 応答タイムアウトを設定する。
     * @param soTimeout
     *      応答タイムアウト。
     */
    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    /**
     * 独自の {@link HttpClient} を設定する。
     * @param httpClient
     *      独自の {@link HttpClient}。
     */
    public void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * ゲームトークンを作成する。
     * @param params
     *      ハッシュに使用するパラメータ。
     */
    protected String createGameToken(Object... params) {
        // Combines the fixed game id, key and secret and this client's uuid with the values of
        // each call, so each public method passes the values it sends and the token changes with
        // the payload.
        String gameToken = NotificationUtil.createGameToken(gameId,
                gameKey, gameSecret, uuid, params);
        return gameToken;
    }

    /**
     * {@link HttpClient} を作成する。<br>
     * {@link #setHttpClient(HttpClient)} でカスタムのクライアントを指定している場合、このメソッドは実行されない。<br>
     * 本メソッドを独自に実装することで、利用する {@link HttpClient}
     * の実装を変更することができる。
     * @return
     *      {@link HttpClient} のインスタンス。
     */
    protected HttpClient createHttpClient() {
        // This runs once when no custom client is set; the result is shared by later calls of every
        // client (callers make a new client per call), so it uses a thread-safe connection manager.
        DefaultHttpClient base = new DefaultHttpClient();
        // base is used only to supply default params and its scheme registry; the returned client
        // shares that params object but uses a thread-safe connection manager, so one instance can
        // serve concurrent requests.
        HttpParams params = base.getParams();
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                base.getConnectionManager().getSchemeRegistry()), params);
    }

    /**
     * {@link HttpPost} を作成する。<br>
     * 生成する {@link HttpPost} のヘッダなどはここでは設定せず、{@link #createHttpHeader()} を使用すること。<br>
     * 本メソッドを独自に実装することで、利用する {@link HttpPost} の実装を変更することができる。
     * @return
     *      {@link HttpPost} のインスタンス。
     */
    protected HttpPost createHttpRequest() {
        // No separator is added between the two parts, and the default service path has no leading
        // slash, so serverUrl must end in "/".
        return new HttpPost(serverUrl + service);
    }

    /**
     * {@link HttpPost} に設定する認証用のヘッダを作成する。
     * @return
     *      認証用ヘッダ。
     */
    protected Header createHttpHeader() {
        // The credential is built for each request from the secret, the game id and this client's
        // uuid.
        String credential = NotificationUtil.getCredential(gameSecret, gameId, uuid);
        try {
            // The credential is URL-encoded with the configured charset; an unknown charset name
            // surfaces as a RuntimeException.
            return new BasicHeader(KEY_CREDENTIAL, URLEncoder.encode(credential, charset));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 実体としてのＲＰＣクライアント。
     */
    protected class NotificationRPClientImpl extends NotificationRPClient {

        @Override
        protected HttpClient getHttpClient() {
            // A client given through setHttpClient takes precedence, and createHttpClient is then
            // never called.
            HttpClient httpClient = DefaultNotificationClient.this.httpClient;
            if (httpClient == null) {
                // デフォルト設定
                synchronized (DefaultNotificationClient.class) {
                    if (defaultHttpClient == null) {
                        defaultHttpClient = createHttpClient();
                    }
                    httpClient = defaultHttpClient;
                }
            }
            // Timeouts and charset are written into the client's params on every request; with the
            // shared default client, the settings of the client that built the latest request
            // apply to every client that shares it.
            HttpConnectionParams.setConnectionTimeout(
                    httpClient.getParams(), connectionTimeout);
            HttpConnectionParams.setSoTimeout(
                    httpClient.getParams(), soTimeout);
            HttpProtocolParams.setContentCharset(
                    httpClient.getParams(), charset);
            return httpClient;
        }

        @Override
        protected HttpUriRequest getHttpRequest(String methodName, Object[] args) {
            HttpPost httpPost = createHttpRequest();
            // setHeader replaces any header of the same name that an overridden createHttpRequest
            // may have added.
            httpPost.setHeader(createHttpHeader());
            httpPost.setEntity(getRequestEntity(methodName, args));
            return httpPost;
        }

        @Override
        protected <T> T handleResponse(HttpEntity responseEntity, Class<T> resultType) {
            // A new serializer reads the response stream, and ClassUtil.adjustObjectType converts
            // the decoded value to resultType; any failure, including a parse error, is rethrown
            // as a RuntimeException.
            RPCSerializer rpcSerializer = new JsonRPCSerializer();
            try {
                Object ret = rpcSerializer.handleRPCResponseInputStream(responseEntity.getContent());
                return ClassUtil.adjustObjectType(ret, resultType);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        protected HttpEntity getRequestEntity(String methodName, Object[] args) {
            RPCSerializer rpcSerializer = new JsonRPCSerializer();
            RPCInputDto rpcInputDto = new RPCInputDto();
            rpcInputDto.methodName = methodName;
            rpcInputDto.args = args;

            // The call is serialized into memory first, so the entity carries a fixed byte array
            // and the serializer's content type.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ByteArrayEntity httpEntity;
            try {
                rpcSerializer.inputDtoToOutputStream(rpcInputDto, bos);
                httpEntity = new ByteArrayEntity(bos.toByteArray());
                httpEntity.setContentType(rpcSerializer.getContentType());
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                // bos is closed whether or not serialization failed; its bytes were already copied
                // by toByteArray.
                IOUtil.closeQuietly(bos);
            }
            return httpEntity;
        }
    }
}
