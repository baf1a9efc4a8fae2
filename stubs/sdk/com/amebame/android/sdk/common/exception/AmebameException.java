// Stand-in for the Ameba SDK's base exception.
package com.amebame.android.sdk.common.exception;

public class AmebameException extends Exception {
    private final int mErrorCode;

    public AmebameException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
