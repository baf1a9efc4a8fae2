package jp.dallevan.api.response;

/**
 * A banner image and the URL it opens.
 */
public class CenterText {

    private String bannerUrl;

    private String url;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getUrl() {
        return url;
    }
}
