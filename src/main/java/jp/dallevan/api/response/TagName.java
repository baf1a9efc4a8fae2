package jp.dallevan.api.response;

/**
 * An entry's tag, by name.
 */
public class TagName {

    private String name;

    public String getName() {
        return name;
    }
}
