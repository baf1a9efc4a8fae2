/*
 * Holds a small and a large image URL read from ad JSON. The fields are read through getters only,
 * and toString lists every field by reflection, one per line.
 */
package jp.fenvavel.databind;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 画像JSON用ラッパークラス
 */
public class AdImage {

    private String smallUrl;

    private String largeUrl;

    public String getSmallUrl() {
        return smallUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
