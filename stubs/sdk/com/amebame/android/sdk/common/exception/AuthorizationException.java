// Stand-in for the Ameba SDK's sign-in failure, carrying the OAuth error string.
package com.amebame.android.sdk.common.exception;

public class AuthorizationException extends AmebameException {
    public final String error;

    public AuthorizationException(int errorCode, String error) {
        super(errorCode, error);
        this.error = error;
    }
}
