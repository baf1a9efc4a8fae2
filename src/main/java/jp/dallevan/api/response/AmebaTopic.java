/*
 * Holds one topic item from the topics API: title, link, photo, creation time, a hot flag and a
 * nested provider. Each value is read-only through a getter.
 */
package jp.dallevan.api.response;

/**
 * A topic of the topics API.
 */
public class AmebaTopic {

    private String title;

    private String url;

    private String photoUrl;

    private long createAt;

    private boolean hot;

    private Provider provider;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public long getCreateAt() {
        return createAt;
    }

    public boolean isHot() {
        return hot;
    }

    public Provider getProvider() {
        return provider;
    }

    /**
     * The provider carries only its name.
     */
    public static class Provider {

        private String name;

        public String getName() {
            return name;
        }
    }
}
