package jp.dallevan.api.response;

/**
 * A tag's name with its image.
 */
public class Thumbnail {

    private String name;

    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
