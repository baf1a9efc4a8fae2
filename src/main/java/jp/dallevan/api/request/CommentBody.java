/*
 * Request body for posting a comment, holding its text and the users it replies to, set only
 * through setters.
 */
package jp.dallevan.api.request;

import java.util.List;

/**
 * コメントBody
 */
public class CommentBody {

    private String text;

    /**
     * "userId_nickName" of each user replied to.
     */
    private List<String> replies;

    public void setText(String text) {
        this.text = text;
    }

    public void setReplies(List<String> replies) {
        this.replies = replies;
    }
}
