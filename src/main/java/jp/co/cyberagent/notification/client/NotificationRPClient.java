/*
 * Carries each notification service call to a remote method over HTTP. Each of the four service
 * methods packs its arguments, in order, into an array and passes them to execute with the remote
 * method name and the class the result should have. execute asks the subclass for the request and
 * the HTTP client, runs the request, fails on any status of 300 or more, and has the subclass turn
 * the body into the typed result. Subclasses supply all three hooks, and execute keeps no state
 * between calls.
 */
package jp.co.cyberagent.notification.client;

import java.io.IOException;

import jp.co.cyberagent.notification.gcm.common.external.NotificationService;
import jp.co.cyberagent.notification.gcm.common.external.dto.NotificationSettingDto;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * リモートプロシージャコール呼び出しを抽象化したクラス。
 */
public abstract class NotificationRPClient implements NotificationService {

    @Override
    public void sendMessage(String uuid, String message, long gameId, String gameToken, Boolean testFlag) {
        // The array order is the order handed to getHttpRequest, so reordering it changes the
        // remote call; void.class marks a call whose result is dropped.
        execute("sendMessage", new Object[] { uuid, message, gameId, gameToken, testFlag }, void.class);
    }
    
    @Override
    public NotificationSettingDto getNotificationSetting(long gameId, String gameToken) {
        // The typed value comes from handleResponse with NotificationSettingDto as the target
        // class, and it is null when the client returns no response.
        return execute("getNotificationSetting", new Object[] { gameId, gameToken }, NotificationSettingDto.class);
    }

    @Override
    public void setNotificationSetting(NotificationSettingDto notificationSettingDto, long gameId, String gameToken) {
        execute("setNotificationSetting", new Object[] { notificationSettingDto, gameId, gameToken }, void.class);
    }

    @Override
    public void registDeviceToken(String deviceToken, long gameId, String gameToken) {
        execute("registDeviceToken", new Object[] { deviceToken, gameId, gameToken }, void.class);
    }

    /**
     * リモートメソッドの呼び出しを実行する。<br>
     * {@link #getHttpRequest} が返す {@link HttpUriRequest} をもとに、{@link #getHttpClient} の返す {@link HttpClient} を用いて実行する。
     * {@link #handleResponse} でレスポンスを取得する。
     * @param methodName
     *      呼び出し先メソッド名
     * @param args
     *      引数
     * @param resultType
     *      レスポンスとして期待されるクラス
     * @return
     *      メソッドの戻り値
     */
    private <T> T execute(String methodName, Object[] args, Class<T> resultType) {
        // HttpRequest
        HttpUriRequest httpRequest = getHttpRequest(methodName, args);

        // HttpClient
        HttpClient httpClient = getHttpClient();
        
        // 実行
        HttpResponse httpResponse;
        // Checked transport failures are wrapped in RuntimeException, because the service methods
        // declare no checked exceptions.
        try {
            httpResponse = httpClient.execute(httpRequest);
        } catch (ClientProtocolException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        
        T retval;
        // A null response from the client is not treated as an error; the call simply returns
        // null.
        if(httpResponse == null) {
            retval = null;
        }
        else {
            StatusLine statusLine = httpResponse.getStatusLine();
            HttpEntity httpEntity = httpResponse.getEntity();
            try {
                // Any status of 300 or more fails before the body is read; for example, a 404
                // becomes a RuntimeException that wraps HttpResponseException(404, reason phrase).
                if(statusLine.getStatusCode() >= 300) {
                    throw new RuntimeException(new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase()));
                }
                // handleResponse must finish reading the entity here, because the finally block
                // consumes it right after.
                retval = handleResponse(httpEntity, resultType);
            }
            finally {
                // The entity is consumed whether handleResponse returned or threw, which releases
                // its stream; an IOException at this point is dropped so it cannot replace the
                // real result or error.
                try {
                    EntityUtils.consume(httpEntity);
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        
        return retval;
    }

    /**
     * レスポンスを処理する
     * @param responseEntity
     *      HTTP レスポンス
     * @param resultType
     *      期待するレスポンスの種類
     * @return
     *      RPC呼び出しの戻り値
     */
    protected abstract <T> T handleResponse(HttpEntity responseEntity, Class<T> resultType);

    /**
     * 呼び出しに使う {@link HttpUriRequest} を取得する
     * @param methodName
     *      呼び出すメソッド名
     * @param args
     *      メソッドの引数
     * @return 
     *      {@link HttpUriRequest} のインスタンス
     */
    protected abstract HttpUriRequest getHttpRequest(String methodName, Object[] args);

    /**
     * 呼び出しに使う {@link HttpClient} を取得する
     * @return 
     *      {@link HttpClient} のインスタンス
     */
    protected abstract HttpClient getHttpClient();
}
