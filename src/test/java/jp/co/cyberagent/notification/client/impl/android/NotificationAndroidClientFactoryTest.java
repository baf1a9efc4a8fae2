/*
 * Drives notification clients made by the factory against an in-process server whose static token,
 * setting and message maps the tests inspect directly. The tests cover registration, reading and
 * changing settings, sending messages, refusal of bad credentials, JSON sending of objects,
 * timeouts applied to a caller's HTTP client, and array conversion in ClassUtil. The base class's
 * @Before methods run before forgetState.
 */
package jp.co.cyberagent.notification.client.impl.android;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import jp.co.cyberagent.notification.client.NotificationClient;
import jp.co.cyberagent.notification.client.impl.DefaultNotificationClient;
import jp.co.cyberagent.notification.client.rpc.BadResponseCodeException;
import jp.co.cyberagent.notification.client.util.ClassUtil;
import jp.co.cyberagent.notification.gcm.common.external.dto.MessageDto;
import jp.co.cyberagent.notification.gcm.common.external.dto.NotificationSettingDto;
import jp.dallevan.AppTestBase;
import jp.dallevan.host.NotificationServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** A caller of the notification client library against the notification server replacement. */
public class NotificationAndroidClientFactoryTest extends AppTestBase {
    /**
     * JUnit makes a new test instance for each test method, so each test gets a new factory.
     */
    private final NotificationAndroidClientFactory factory = new NotificationAndroidClientFactory();

    /**
     * The server maps are static and outlive a test, so each test starts from empty ones.
     */
    @Before
    public void forgetState() {
        NotificationServer.TOKENS.clear();
        NotificationServer.SETTINGS.clear();
        NotificationServer.MESSAGES.clear();
    }

    @Test
    public void callerRegistersReadsAndChangesSettingAndSends() {
        NotificationClient hanako = factory.createClient("hanako");
        hanako.registDeviceToken("device-1");
        // Registering a token gives a default setting with approval on.
        assertTrue(hanako.getNotificationSetting().notificationApproval);
        NotificationClient taro = factory.createClient("taro");
        taro.sendMessage("hanako", "Taro commented");
        // A sent message is stored under the recipient's key as plain text.
        assertEquals(Arrays.asList("Taro commented"), NotificationServer.MESSAGES.get("1/hanako"));

        // Approval is turned off with a 22-to-7 window, and the values are read back unchanged.
        hanako.setNotificationSetting(setting(false, 22, 7));
        NotificationSettingDto read = hanako.getNotificationSetting();
        assertFalse(read.notificationApproval);
        assertEquals(22, read.fromTime);
        assertEquals(7, read.toTime);
        taro.sendMessage("hanako", "Taro commented again");
        // With approval off the second message is not stored, so the list still holds one entry.
        assertEquals(1, NotificationServer.MESSAGES.get("1/hanako").size());
    }

    @Test
    public void badCredentialAndForgedTokenAreRefused() {
        try {
            // A client built with a different secret must throw, and no token may be stored for
            // jiro.
            client("another-app-secret").registDeviceToken("device-2");
            fail("a credential of another secret is refused");
        } catch (RuntimeException expected) {
            assertNull(NotificationServer.TOKENS.get("1/jiro"));
        }
        try {
            client(NotificationAndroidConfig.GAME_SECRET + "x").registDeviceToken("device-2"); // same key, other token secret
            fail("a token signed with another secret is refused");
        } catch (RuntimeException expected) {
            // The server's 400 answer arrives as the cause of the RuntimeException. Any other
            // cause type would fail here with a ClassCastException rather than an assertion.
            assertEquals(400, ((BadResponseCodeException) expected.getCause()).getResponseCode());
            assertNull(NotificationServer.TOKENS.get("1/jiro"));
        }
    }

    @Test
    public void equalHoursClearTheWindowAndObjectsAreSentAsJson() {
        NotificationClient saburo = factory.createClient("saburo");
        saburo.registDeviceToken("device-3");
        // Equal start and end hours are stored as no window, so fromTime reads back as 0.
        saburo.setNotificationSetting(setting(true, 5, 5));
        assertEquals(0, saburo.getNotificationSetting().fromTime);
        MessageDto dto = new MessageDto();
        dto.actionType = 4;
        dto.extendInfo = "3,12,7";
        factory.createClient("taro").sendMessage("saburo", dto);
        // The expected string fixes the key order and includes the null fields, so a change in how
        // the object is serialized breaks this comparison.
        assertEquals(Collections.singletonList("{\"action\":null,\"actionType\":4,\"extendInfo\":\"3,12,7\",\"message\":null,"
                + "\"ticker\":null,\"title\":null}"), NotificationServer.MESSAGES.get("1/saburo"));
    }

    @Test
    public void configuredTimeoutsReachTheCallersHttpClient() {
        DefaultHttpClient http = new DefaultHttpClient();
        // The client is given the caller's HttpClient. After one call, that same object's params
        // must carry the configured connection and socket timeouts.
        factory.createClient("shiro", http).getNotificationSetting();
        assertEquals(NotificationAndroidConfig.CONNECTION_TIMEOUT, HttpConnectionParams.getConnectionTimeout(http.getParams()));
        assertEquals(NotificationAndroidConfig.SOCKET_TIMEOUT, HttpConnectionParams.getSoTimeout(http.getParams()));
    }

    /**
     * Builds a client for jiro directly, bypassing the factory, so the test picks the secret.
     */
    private static DefaultNotificationClient client(String secret) {
        return new DefaultNotificationClient("jiro", NotificationAndroidConfig.SERVER_URL, NotificationAndroidConfig.GAME_ID,
                NotificationAndroidConfig.GAME_KEY, secret, false);
    }

    private static NotificationSettingDto setting(boolean approval, int from, int to) {
        NotificationSettingDto dto = new NotificationSettingDto();
        dto.notificationApproval = approval;
        dto.fromTime = from;
        dto.toTime = to;
        return dto;
    }

    @Test
    public void arraysOfAnotherElementTypeAreConverted() {
        // Conversion goes element by element: int[] becomes long[] and Integer[] becomes String[].
        // A non-numeric String aimed at int[] must throw IllegalArgumentException.
        assertArrayEquals(new long[] {1, 2}, ClassUtil.adjustObjectType(new int[] {1, 2}, long[].class));
        assertArrayEquals(new String[] {"1", "2"}, ClassUtil.adjustObjectType(new Integer[] {1, 2}, String[].class));
        try {
            ClassUtil.adjustObjectType(new String[] {"one"}, int[].class);
            fail("a word is no number");
        } catch (IllegalArgumentException expected) {
        }
    }
}
