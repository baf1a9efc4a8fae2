package jp.dallevan.api.response;

/**
 * Why an entry is in the user's events: type "TAG" names the followed tag in tagText.
 */
public class EventSource {

    private String type;

    private String tagText;

    public String getType() {
        return type;
    }

    public String getTagText() {
        return tagText;
    }
}
