/*
 * Stamp package DTO that carries only the package id.
 */
package jp.dallevan.api.response;

import java.io.Serializable;

/**
 * スタンプパッケージ
 */
public class PackageDto extends CommonDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long packageId;

    public long getPackageId() {
        return packageId;
    }
}
