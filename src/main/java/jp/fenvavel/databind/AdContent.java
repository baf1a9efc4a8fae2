/*
 * Carries one ad as plain data: text, advertiser, image, impression pixels, click target, layout,
 * type and provider, plus flags for self ads, empty stock and retry and a map of failure causes.
 * Instances come either from JSON binding through the no-argument constructor, as when Gson reads
 * stock in StockSelfLogic, or from the Builder started by of(), whose build() copies each builder
 * field into a new object. All fields stay mutable after creation.
 */
package jp.fenvavel.databind;

import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * 広告JSON用ラッパークラス
 *
 * セルフ広告用属性を含む
 *
 */
public class AdContent {

    /** 広告タイトル */
    private String title;

    /** 広告文 */
    private String description;

    /** 広告主 */
    private AdUser user;

    /** 画像 */
    private AdImage image;

    /** 表示回数ピクセル */
    private AdImpression impression;

    /** 表示表示回数ピクセル */
    private AdImpression vImpression;

    /** 広告クリック変換先 */
    private AdClick click;

    /** 広告レイアウト */
    private AdLayout layout;

    /** 広告種別 */
    private AdType type;

    /** 広告プロバイダ */
    private AdProvider provider;

    /** セルフ広告フラグ */
    private boolean self;

    /** 在庫なしフラグ */
    private boolean emptyStock;

    /** リトライフラグ */
    private boolean retry;

    /** 失敗時に渡すエラー理由 */
    private Map<String, String> failCause;

    /**
     * Leaves object fields null and the three flags false until setters or a JSON binder fill
     * them.
     */
    public AdContent() {
        super();
    }

    /**
     * Private, so outside code builds through Builder; each field is copied as it stands, so
     * references such as failCause are shared with the builder.
     */
    private AdContent(final Builder builder) {
        this.title = builder.title;
        this.description = builder.description;
        this.user = builder.user;
        this.image = builder.image;
        this.impression = builder.impression;
        this.vImpression = builder.vImpression;
        this.click = builder.click;
        this.layout = builder.layout;
        this.type = builder.type;
        this.provider = builder.provider;
        this.self = builder.self;
        this.emptyStock = builder.emptyStock;
        this.retry = builder.retry;
        this.failCause = builder.failCause;
    }

    /**
     * Returns a fresh Builder with all fields unset, e.g.
     * AdContent.of().title(t).self(true).build().
     */
    public static Builder of() {
        return new Builder();
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AdUser getUser() {
        return user;
    }

    public void setUser(AdUser user) {
        this.user = user;
    }

    public AdImage getImage() {
        return image;
    }

    public void setImage(AdImage image) {
        this.image = image;
    }

    public AdImpression getImpression() {
        return impression;
    }

    public void setImpression(AdImpression impression) {
        this.impression = impression;
    }

    /**
     * The lowercase v in the accessor names follows the field name vImpression; Gson maps fields,
     * so its JSON key is vImpression as well.
     */
    public AdImpression getvImpression() {
        return vImpression;
    }

    public void setvImpression(AdImpression vImpression) {
        this.vImpression = vImpression;
    }

    public AdClick getClick() {
        return click;
    }

    public void setClick(AdClick click) {
        this.click = click;
    }

    public AdLayout getLayout() {
        return layout;
    }

    public void setLayout(AdLayout layout) {
        this.layout = layout;
    }

    public AdType getType() {
        return type;
    }

    public void setType(AdType type) {
        this.type = type;
    }

    public AdProvider getProvider() {
        return provider;
    }

    public void setProvider(AdProvider provider) {
        this.provider = provider;
    }

    /**
     * self, emptyStock and retry are primitives, so an unset flag reads false rather than null.
     */
    public boolean isSelf() {
        return self;
    }
    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isEmptyStock() {
        return emptyStock;
    }
    public void setEmptyStock(boolean emptyStock) {
        this.emptyStock = emptyStock;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this ad.
     */
    public Map<String, String> getFailCause() {
        return failCause;
    }

    public void setFailCause(Map<String, String> failCause) {
        this.failCause = failCause;
    }

    @Override
    public String toString() {
        // Reflection prints every field one per line, nested objects through their own toString.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    /**
     * Fluent builder: each setter stores one value and returns this builder so calls chain; values
     * never set stay null or false in the built ad.
     */
    public static class Builder {
        private String title;
        private String description;
        private AdUser user;
        private AdImage image;
        private AdImpression impression;
        private AdImpression vImpression;
        private AdClick click;
        private AdLayout layout;
        private AdType type;
        private AdProvider provider;
        private boolean self;
        private boolean emptyStock;
        private boolean retry;
        private Map<String, String> failCause;

        public Builder layout(final AdLayout layout) {
            this.layout = layout;
            return this;
        }

        public Builder type(final AdType type) {
            this.type = type;
            return this;
        }

        public Builder provider(final AdProvider provider) {
            this.provider = provider;
            return this;
        }

        public Builder click(final AdClick click) {
            this.click = click;
            return this;
        }

        public Builder impression(final AdImpression impression) {
            this.impression = impression;
            return this;
        }

        public Builder vImpression(final AdImpression vImpression) {
            this.vImpression = vImpression;
            return this;
        }

        public Builder image(final AdImage image) {
            this.image = image;
            return this;
        }

        public Builder title(final String title) {
            this.title = title;
            return this;
        }

        public Builder description(final String description) {
            this.description = description;
            return this;
        }

        public Builder user(final AdUser user) {
            this.user = user;
            return this;
        }

        public Builder self(final boolean isSelf) {
            this.self = isSelf;
            return this;
        }

        public Builder emptyStock(final boolean isEmptyStock) {
            this.emptyStock = isEmptyStock;
            return this;
        }

        public Builder retry(final boolean retryFlag) {
            this.retry = retryFlag;
            return this;
        }

        /**
         * The caller's map is stored as given, so later changes to it show in ads already built
         * from this builder and in any built afterwards.
         */
        public Builder failCause(final Map<String, String> failCause) {
            this.failCause = failCause;
            return this;
        }

        /**
         * Can be called repeatedly; each call makes a new AdContent from the builder's current
         * values, so one builder can produce several ads.
         */
        public AdContent build() {
            return new AdContent(this);
        }

    }

}
