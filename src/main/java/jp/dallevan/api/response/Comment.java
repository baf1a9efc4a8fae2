/*
 * Holds a comment as the API returns it, with its author, like count and whether it is liked. Only
 * niceCount and niced have setters; every other field is fixed once loaded.
 */
package jp.dallevan.api.response;

/**
 * 返却用のコメント.
 */
public class Comment {

    private long commentId;

    private String entryText;

    private long registDatetime;

    private User user;

    private int niceCount;

    private boolean niced;

    public long getCommentId() {
        return commentId;
    }

    public String getEntryText() {
        return entryText;
    }

    public long getRegistDatetime() {
        return registDatetime;
    }

    public User getUser() {
        return user;
    }

    public int getNiceCount() {
        return niceCount;
    }

    /**
     * The two setters do not update each other, so a caller that changes one must keep the count
     * and the flag consistent.
     */
    public void setNiceCount(int niceCount) {
        this.niceCount = niceCount;
    }

    public boolean isNiced() {
        return niced;
    }

    public void setNiced(boolean niced) {
        this.niced = niced;
    }
}
