/*
 * Holds the list of stamp packages the user may use, each a PackageDto with its id.
 */
package jp.dallevan.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * 使用可能なスタンプパッケージ一覧
 */
public class StampFieldsDto extends CommonDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PackageDto> packageList;

    public List<PackageDto> getPackageList() {
        return packageList;
    }
}
