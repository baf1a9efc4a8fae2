/*
 * Stateless string helpers for byte length, single-line previews, trimming of half- and full-width
 * spaces, joining, and whitespace checks.
 */
package jp.dallevan.utils;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isLenWithin(String str, int nLenByte) {
        return length(str) <= nLenByte;
    }

    /** 文字列のバイト長 */
    public static int length(String str) {
        // Uses the platform default charset, which is UTF-8 on Android. "abc" is 3 bytes, and one
        // full-width kana is also 3 bytes. A null string throws NullPointerException.
        return str.getBytes().length;
    }

    public static String getSingleLineShortText(String text, int length) {
        // Removes every half-width space, full-width space and newline instead of collapsing them.
        // For example, "ab c\nde" with length 3 becomes "abcde", then "abc...". Tabs and carriage
        // returns are kept.
        String noSpaceText = text.replaceAll("[ 　\n]", "");
        // テキストの長さが最大長より長かった場合は切り詰めます
        String shortText;
        if (noSpaceText.length() > length) {
            shortText = noSpaceText.substring(0, length) + "...";
        } else {
            // そのまま返します
            shortText = noSpaceText.substring(0, noSpaceText.length());
        }
        return shortText;
    }

    public static String trimAll(String text) {

        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // 正規表現で前後の半角スペース、全角スペースを削除
        String regex1 = "^[\\s　]*";
        text = text.replaceAll(regex1, "");
        String regex2 = "[\\s　]*$";
        text = text.replaceAll(regex2, "");

        // Text made only of whitespace ends up empty here, so it returns null just as empty input
        // does.
        if (text.length() == 0) {
            return null;
        }

        return text;
    }

    /**
     * 配列の要素を文字で結合します。
     *
     * @param strArry
     * @param delimiter
     */
    public static String join(String[] strArry, String delimiter) {
        if (strArry == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strArry.length; i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            // A null element is appended as "null"; an empty array gives "".
            sb.append(strArry[i]);
        }
        return sb.toString();
    }

    public static boolean isWhitespace(String str) {
        boolean isWhitespace = false;
        // Returns true as soon as any one character is whitespace. "a b" gives true, while null or
        // "" gives false.
        if (!TextUtils.isEmpty(str)) {
            for (char ch : str.toCharArray()) {
                if (Character.isWhitespace(ch)) {
                    isWhitespace = true;

                    break;
                }
            }
        }

        return isWhitespace;
    }

}
