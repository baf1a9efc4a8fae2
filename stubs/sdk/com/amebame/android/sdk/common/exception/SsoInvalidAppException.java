// Stand-in for the Ameba SDK's sign-in failure: the single sign-on app is not valid.
package com.amebame.android.sdk.common.exception;

public class SsoInvalidAppException extends AuthorizationException {
    public SsoInvalidAppException(int errorCode, String error) {
        super(errorCode, error);
    }
}
