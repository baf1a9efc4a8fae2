// Stand-in for the Ameba SDK's sign-in failure: the token was refused.
package com.amebame.android.sdk.common.exception;

public class UnauthorizedException extends AuthorizationException {
    public UnauthorizedException(int errorCode, String error) {
        super(errorCode, error);
    }
}
