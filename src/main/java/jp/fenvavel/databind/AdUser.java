/*
 * Holds an advertiser's name and image URL read from JSON. The fields have getters only, and
 * toString lists every field by reflection over several lines.
 */
package jp.fenvavel.databind;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 広告主JSON用ラッパークラス
 */
public class AdUser {

    private String name;

    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
