/*
 * Photo DTO with no fields of its own.
 */
package jp.dallevan.api.response;

import java.io.Serializable;

/**
 * 写真情報
 */
public class PhotoSimpleDto extends CommonDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
