/*
 * Error-screen button DTO with no fields beyond those of CommonDto.
 */
package jp.dallevan.api.response;

import java.io.Serializable;

/**
 * エラー時のボタン
 */
public class ErrorButtonDto extends CommonDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
