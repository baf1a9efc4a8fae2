/*
 * Groups the client, platform and response time shared by JSON messages, with a no-argument
 * constructor for binding and a three-argument one for building directly.
 */
package jp.fenvavel.databind;

import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * JSON トランスポート用ラッパークラス
 * 共通属性
 *
 */
public class AdMeta {

    /** クライアント */
    private AdClient client;

    /** プラットフォーム */
    private AdPlatform platform;

    /** レスポンス日時 */
    private Date responseAt;


    public AdMeta() {
        super();
    }

    /**
     * Stores the given objects as they are; the Date is shared, not copied, so later changes to it
     * show here.
     */
    public AdMeta(final AdClient client, final AdPlatform platform, final Date responseAt) {
        this.client = client;
        this.platform = platform;
        this.responseAt = responseAt;
    }

    public AdClient getClient() {
        return client;
    }

    public void setClient(AdClient client) {
        this.client = client;
    }

    public AdPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(AdPlatform platform) {
        this.platform = platform;
    }

    /**
     * Returns the stored Date itself, so callers that change it also change this object.
     */
    public Date getResponseAt() {
        return responseAt;
    }

    public void setResponseAt(Date responseAt) {
        this.responseAt = responseAt;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
