/*
 * Holds the SNS accounts linked to the user; each account carries only a profile URL.
 */
package jp.dallevan.api.response;

/**
 * The user's linked SNS accounts. An unlinked one is null.
 */
public class Connect {

    private Account twitter;

    private Account facebook;

    private Account ameba;

    public Account getTwitter() {
        return twitter;
    }

    public Account getFacebook() {
        return facebook;
    }

    public Account getAmeba() {
        return ameba;
    }

    /**
     * An Account holds just the profile URL of that linked service.
     */
    public static class Account {

        private String profileUrl;

        public String getProfileUrl() {
            return profileUrl;
        }
    }
}
