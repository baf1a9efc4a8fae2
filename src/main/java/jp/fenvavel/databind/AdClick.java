/*
 * Holds the link, original and send URLs and the link type of an ad's click target as plain data
 * for JSON binding, printed field by field by toString.
 */
package jp.fenvavel.databind;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * クリックJSON用ラッパークラス
 *
 */
public class AdClick {

    private String linkUrl;

    private String originalUrl;

    private String sendUrl;

    private String linkType;

    /**
     * Leaves every field null, to be filled through setters or JSON binding.
     */
    public AdClick() {
    }

    /**
     * Leaves sendUrl null; use the four-argument form or setSendUrl to set it.
     */
    public AdClick(final String linkUrl, final String originalUrl, final String linkType) {
        this.linkUrl = linkUrl;
        this.originalUrl = originalUrl;
        this.linkType = linkType;
    }

    public AdClick(final String linkUrl, final String originalUrl, final String sendUrl, final String linkType) {
        this.linkUrl = linkUrl;
        this.originalUrl = originalUrl;
        this.sendUrl = sendUrl;
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getSendUrl() {
        return sendUrl;
    }

    public void setSendUrl(String sendUrl) {
        this.sendUrl = sendUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    @Override
    public String toString() {
        // Reflection lists every field one per line, null ones included.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
