/*
 * Adds one push boolean, false until set, to the inherited user fields.
 */
package jp.dallevan.api.response;

public class UserPush extends User {
    private boolean push;
    public boolean isPush() {
        return push;
    }
    public void setPush(boolean push) {
        this.push = push;
    }
}
