package jp.dallevan.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UnsharpMasking関係ユーティリティ
 */
public class EffectUtil {
    private static final String TAG = EffectUtil.class.getSimpleName();
    private static final String UNSHARP_MASKING_WIDTH_NEW_PARAM_NAME  = "u_WidthRatio";
    private static final String UNSHARP_MASKING_HEIGHT_NEW_PARAM_NAME = "u_HeightRatio";

    /**
     * Matches the key text, a quote, an optional ,"value" part, a colon and an unsigned decimal. Values with a sign or
     * exponent are not matched and stay unchanged.
     */
    private static final Pattern UNSHARP_MASKING_WIDTH_RATIO_DEFAULT_PARAM_PATTERN = Pattern.compile("u_WidthRatio\"(,\"value\"|):\\d+(\\.\\d+|)");
    private static final Pattern UNSHARP_MASKING_HEIGHT_RATIO_DEFAULT_PARAM_PATTERN = Pattern.compile("u_HeightRatio\"(,\"value\"|):\\d+(\\.\\d+|)");

    /**
     * For Unsharp Masking
     * パラメータのWidthとHeightをレプレイス
     *
     * {
     * "name":"UnsharpMaskingEffect",
     * "select":false,
     * "effect":[
     * {
     *   "type":"u_WidthRatio","value":0.0025626223180037737,"default":0.0026041667442768812,"min":0.0013020833721384406,"max":0.0039062500931322575,"step":0.00032552084303461015,"format":"number"
     * },
     * {
     *   "type":"u_HeightRatio","value":0.0034129691402781010,"default":0.00347222229652106571,"min":0.00173611114826053285,"max":0.00520833344478160143,"step":0.00043402778105065227,"format":"number"
     * },
     *
     */
    public static String replaceUnsharpMaskingParam(String jsonStr, double w, double h) {
        // If a pattern does not match, that part of the string is returned unchanged.
        Matcher m = UNSHARP_MASKING_WIDTH_RATIO_DEFAULT_PARAM_PATTERN.matcher(jsonStr);
        // Only the first occurrence is replaced, with the reciprocal: w 400 writes 0.0025. Below
        // 0.001 Java prints scientific form, e.g. w 1920 gives 5.208333333333333E-4; w 0 gives
        // Infinity.
        String widthParsedJsonStr = m.replaceFirst(UNSHARP_MASKING_WIDTH_NEW_PARAM_NAME + "\"$1:" + (1/w));

        m = UNSHARP_MASKING_HEIGHT_RATIO_DEFAULT_PARAM_PATTERN.matcher(widthParsedJsonStr);

        String widthAndHeightParsedJsonStr = m.replaceFirst(UNSHARP_MASKING_HEIGHT_NEW_PARAM_NAME + "\"$1:" + (1/h));

        return widthAndHeightParsedJsonStr;
    }
}
