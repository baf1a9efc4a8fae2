/*
 * Holds one location record as plain data for JSON binding: numeric IDs, a page ID, delivery and
 * native layout types, a description and two byte flags, with getters, setters and a reflective
 * toString.
 */
package jp.fenvavel.databind;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * ロケーション情報
 *
 */
public class AdLocation {

    /** ID */
    private Integer id;

    /** アソシエーションID */
    private Integer agSid;

    /** ページID */
    private String pageId;

    /** 表示タイプ */
    private Integer deliveryTypeId;

    /** 説明 */
    private String description;

    /** ネイティブレイアウトテンプレートタイプ */
    private Integer nativeLayoutType;

    /** 起動時表示フラグ */
    private Byte showStart;

    /** 表示間隔フラグ */
    private Byte showSpace;

    /**
     * Every field is a boxed type, so a value absent from the data stays null instead of
     * defaulting to zero.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAgSid() {
        return agSid;
    }

    public void setAgSid(Integer agSid) {
        this.agSid = agSid;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public Integer getDeliveryTypeId() {
        return deliveryTypeId;
    }

    public void setDeliveryTypeId(Integer deliveryTypeId) {
        this.deliveryTypeId = deliveryTypeId;
    }

    public Integer getNativeLayoutType() {
        return nativeLayoutType;
    }

    public void setNativeLayoutType(Integer nativeLayoutType) {
        this.nativeLayoutType = nativeLayoutType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Byte rather than boolean: the flag keeps the stored number, and null means unset.
     */
    public Byte getShowStart() {
        return showStart;
    }

    public void setShowStart(Byte showStart) {
        this.showStart = showStart;
    }

    public Byte getShowSpace() {
        return showSpace;
    }

    public void setShowSpace(Byte showSpace) {
        this.showSpace = showSpace;
    }

    @Override
    public String toString() {
        // Reflection lists all eight fields one per line, printing null ones as well.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
