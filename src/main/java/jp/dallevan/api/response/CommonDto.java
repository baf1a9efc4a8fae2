package jp.dallevan.api.response;

import java.io.Serializable;

/**
 * Serializable base of the legacy API DTOs.
 */
public class CommonDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
