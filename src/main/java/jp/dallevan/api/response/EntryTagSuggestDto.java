/*
 * Holds tag suggestions from the legacy API as a list of tag strings.
 */
package jp.dallevan.api.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * タグ候補
 */
public class EntryTagSuggestDto extends CommonDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<String> tagList;

    public ArrayList<String> getTagList() {
        return tagList;
    }
}
