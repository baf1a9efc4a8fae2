/*
 * Checked exception that carries the details of an API error: a flag, a numeric code, a message, a
 * button DTO and a locale. All of them are filled in through setters after construction.
 * getMessage is overridden to return the field set by setMessage, so Throwable's toString and
 * getLocalizedMessage report that value.
 */
package jp.dallevan.exception;

import jp.dallevan.api.response.ErrorButtonDto;

/**
 * dallevan Api 解析Error
 *
 */
public class DallevanError extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false until setErrorFlg is called.
     */
    private boolean errorFlg;

    private int code;

    /**
     * Shadows Throwable's own detail message; getMessage returns this field, which stays null
     * until setMessage is called.
     */
    private String message = null;

    private ErrorButtonDto button = null;

    private String locale = null;

    /**
     * errorFlgの取得
     */
    public boolean isErrorFlg() {
        return errorFlg;
    }

    /**
     * errorFlgの設定
     */
    public void setErrorFlg(boolean errorFlg) {
        this.errorFlg = errorFlg;
    }

    /**
     * codeの取得
     */
    public int getCode() {
        // The code defaults to 0, which equals DallevanExceptionManager.SUCCESS, until setCode is
        // called.
        return code;
    }

    /**
     * codeの設定
     */
    public void setCode(int code) {
        // DallevanExceptionManager.getResponseCode returns this value, and
        // checkApiOnFailureException passes through only 408, 400, 401, 500 or 503, mapping any
        // other code, such as 404, to 600.
        this.code = code;
    }

    /**
     * messageの取得
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * messageの設定
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * buttonの取得
     */
    public ErrorButtonDto getButton() {
        return button;
    }

    /**
     * buttonの設定
     */
    public void setButton(ErrorButtonDto button) {
        // Null until set.
        this.button = button;
    }

    /**
     * localeの取得
     */
    public String getLocale() {
        return locale;
    }

    /**
     * localeの設定
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }
}
