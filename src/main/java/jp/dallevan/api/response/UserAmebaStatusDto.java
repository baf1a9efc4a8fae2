/*
 * Ameba link status as a single boolean, read through isResult.
 */
package jp.dallevan.api.response;

import java.io.Serializable;

/**
 * Ameba連携状況
 */
public class UserAmebaStatusDto extends CommonDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
