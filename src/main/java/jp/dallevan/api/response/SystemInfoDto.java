/*
 * System info DTO with no fields of its own.
 */
package jp.dallevan.api.response;

import java.io.Serializable;

/**
 * システム情報
 */
public class SystemInfoDto extends CommonDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
