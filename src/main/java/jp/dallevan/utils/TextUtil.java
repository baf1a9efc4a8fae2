/*
 * Base64 encoding and decoding of strings, plus regex checks for content. Decode failures are
 * reported through TrackingLogUtil.postTraceLog instead of being thrown.
 */
package jp.dallevan.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

    private static final String TAG = TextUtil.class.getSimpleName();

    private static final Pattern sTextEnteredCheckPattern = Pattern.compile("[^\\s　]");

    public static String encodeBase64(String text) {
        String encodeText = "";

        if (!TextUtils.isEmpty(text)) {
            // Bytes come from the platform default charset. Base64.DEFAULT wraps long output and
            // ends it with a newline. Null or empty input gives "".
            encodeText = Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
        }

        return encodeText;
    }

    public static String decodeBase64(String base64EncodedText) {
        String decodeText = "";

        if (!TextUtils.isEmpty(base64EncodedText)) {
            try {
                decodeText = new String(Base64.decode(base64EncodedText, Base64.DEFAULT));
            } catch (IllegalArgumentException iae) {
                TrackingLogUtil.postTraceLog(22999, "TextUtil#decodeBase64", iae.getMessage(),
                        "encodedText=" + base64EncodedText);
            }
        }

        return decodeText;
    }

    public static boolean isContainTargetRegex(String text, String regex) {
        // The pattern is compiled on every call, and find succeeds on a match anywhere in the
        // text.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);

        return m.find();
    }

    /**
     * 引数の文字列に文字が入っているかどうかを返却します。
     * 全角スペースおよび半角スペースに関してはカウントしません。
     *
     * @param text
     */
    public static boolean isValidTextEntered(String text) {
        // The shared pattern matches any character that is neither whitespace nor a full-width
        // space. A null text throws NullPointerException.
        Matcher m = sTextEnteredCheckPattern.matcher(text);

        return m.find();
    }

}
