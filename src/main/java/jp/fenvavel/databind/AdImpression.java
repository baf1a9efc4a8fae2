/*
 * Holds the URL that an impression is sent to, read from ad JSON, with a toString that lists its
 * fields by reflection over several lines.
 */
package jp.fenvavel.databind;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 表示回数ピクセルJSON用ラッパークラス
 */
public class AdImpression {

    private String sendUrl;

    public String getSendUrl() {
        return sendUrl;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
