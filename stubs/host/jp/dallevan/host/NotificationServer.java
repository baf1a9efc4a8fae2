// Replacement for the notification server of jp.co.cyberagent.notification.client (JSON-RPC at rpc/notificationService.json
// under SERVER_URL of notification-android): checks the credential and game token each call carries, keeps device tokens,
// settings and sent messages in memory. Run alone: java jp.dallevan.host.NotificationServer
package jp.dallevan.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.binary.Base64;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.cyberagent.notification.client.impl.DefaultNotificationClient;
import jp.co.cyberagent.notification.client.util.NotificationUtil;
import jp.co.cyberagent.notification.gcm.common.external.dto.NotificationSettingDto;

public final class NotificationServer {
    /** Device tokens, settings and delivered messages, keyed by "gameId/uuid". */
    public static final Map<String, Set<String>> TOKENS = new ConcurrentHashMap<String, Set<String>>();
    public static final Map<String, NotificationSettingDto> SETTINGS = new ConcurrentHashMap<String, NotificationSettingDto>();
    public static final Map<String, List<String>> MESSAGES = new ConcurrentHashMap<String, List<String>>();

    private static final long TOKEN_LIFETIME_MILLIS = 10 * 60 * 1000L;
    private static final Gson GSON = new Gson();
    /** gameId -> {GAME_KEY, GAME_SECRET} of the client bundles. */
    private static final Map<Long, String[]> GAMES = new HashMap<Long, String[]>();
    private static HttpServer sServer;

    private NotificationServer() {
    }

    public static void main(String[] args) {
        start();
    }

    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        URI url = null;
        for (String name : new String[] {"notification-ios", "notification-android"}) {
            ResourceBundle bundle = ResourceBundle.getBundle(name);
            GAMES.put(Long.valueOf(bundle.getString("GAME_ID").trim()),
                    new String[] {bundle.getString("GAME_KEY").trim(), bundle.getString("GAME_SECRET").trim()});
            url = URI.create(bundle.getString("SERVER_URL").trim());
        }
        try {
            sServer = Servers.listen(url.getPort(), url.getPath() + DefaultNotificationClient.DEFAULT_SERVICE, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).getAsJsonObject();
        JsonObject response = new JsonObject();
        response.add("id", request.get("id"));
        String[] caller = decryptCredential(exchange.getRequestHeaders().getFirst(DefaultNotificationClient.KEY_CREDENTIAL));
        if (caller == null) {
            send(exchange, 401, "");
            return;
        }
        long gameId = Long.parseLong(caller[0]);
        String uuid = caller[1];
        String method = request.get("method").getAsString();
        JsonArray params = request.getAsJsonArray("params");
        String key = gameId + "/" + uuid;
        try {
            if ("registDeviceToken".equals(method)) {
                String deviceToken = params.get(0).getAsString();
                check(params, 1, gameId, uuid, deviceToken);
                Set<String> tokens = TOKENS.get(key);
                if (tokens == null) {
                    TOKENS.put(key, tokens = Collections.synchronizedSet(new LinkedHashSet<String>()));
                }
                tokens.add(deviceToken);
            } else if ("getNotificationSetting".equals(method)) {
                check(params, 0, gameId, uuid);
                response.add("result", GSON.toJsonTree(setting(key)));
            } else if ("setNotificationSetting".equals(method)) {
                NotificationSettingDto dto = GSON.fromJson(params.get(0), NotificationSettingDto.class);
                check(params, 1, gameId, uuid, dto);
                SETTINGS.put(key, dto);
            } else if ("sendMessage".equals(method)) {
                String target = params.get(0).getAsString();
                String message = params.get(1).getAsString();
                Boolean testFlag = params.get(4).isJsonNull() ? null : params.get(4).getAsBoolean();
                check(params, 2, gameId, uuid, target, message, testFlag);
                String targetKey = gameId + "/" + target;
                if (TOKENS.containsKey(targetKey) && setting(targetKey).notificationApproval) {
                    List<String> messages = MESSAGES.get(targetKey);
                    if (messages == null) {
                        MESSAGES.put(targetKey, messages = Collections.synchronizedList(new ArrayList<String>()));
                    }
                    messages.add(message);
                }
            } else {
                response.add("error", error(-32601, "method not found: " + method));
            }
        } catch (RuntimeException e) {
            response.add("error", error(-32602, e.getMessage()));
        }
        send(exchange, 200, GSON.toJson(response));
    }

    private static NotificationSettingDto setting(String key) {
        NotificationSettingDto dto = SETTINGS.get(key);
        return dto != null ? dto : new NotificationSettingDto();
    }

    /** {gameId, uuid} of the credential "gameId:AES(uuid):iv", or null when it does not decrypt with that game's secret. */
    private static String[] decryptCredential(String header) {
        try {
            String[] parts = URLDecoder.decode(header, "UTF-8").split(":");
            long gameId = Long.parseLong(parts[0]);
            String secret = GAMES.get(gameId)[1];
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret.substring(0, Math.min(16, secret.length())).getBytes(), "AES"),
                    new IvParameterSpec(Base64.decodeBase64(parts[2])));
            return new String[] {parts[0], new String(cipher.doFinal(Base64.decodeBase64(parts[1])), "UTF-8")};
        } catch (Exception e) {
            return null;
        }
    }

    /** Checks params[at] (game id) and params[at + 1] ("uuid:timestamp:hmac") against the caller and the call's values. */
    private static void check(JsonArray params, int at, long gameId, String uuid, Object... values) {
        if (params.get(at).getAsLong() != gameId) {
            throw new IllegalArgumentException("game id mismatch");
        }
        String[] parts = params.get(at + 1).getAsString().split(":");
        if (parts.length != 3 || !parts[0].equals(uuid)
                || Math.abs(System.currentTimeMillis() - Long.parseLong(parts[1])) > TOKEN_LIFETIME_MILLIS) {
            throw new IllegalArgumentException("bad game token");
        }
        List<Object> hashed = new ArrayList<Object>(Arrays.asList(values));
        hashed.addAll(Arrays.<Object>asList(uuid, parts[1], gameId, GAMES.get(gameId)[0]));
        if (!NotificationUtil.createToken(GAMES.get(gameId)[1], hashed.toArray()).equals(parts[2])) {
            throw new IllegalArgumentException("game token mismatch");
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return error;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        Servers.send(exchange, status, "application/json; charset=UTF-8", body.getBytes("UTF-8"));
    }
}
