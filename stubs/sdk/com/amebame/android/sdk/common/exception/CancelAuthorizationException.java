// Stand-in for the Ameba SDK's sign-in failure: the user cancelled the sign-in.
package com.amebame.android.sdk.common.exception;

public class CancelAuthorizationException extends AuthorizationException {
    public CancelAuthorizationException(int errorCode, String error) {
        super(errorCode, error);
    }
}
