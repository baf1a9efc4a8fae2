/*
 * Extends CommonDto with a list of PackageDto and a String array, both exposed through plain
 * accessors.
 */
package jp.dallevan.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * スタンプパッケージ一覧とタグ一覧を保持するDTOです
 *
 */
public class EntryInfoFieldsDto extends CommonDto implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<PackageDto> stampPackageList;
	private String[] tagList;

	public List<PackageDto> getStampPackageList() {
		return stampPackageList;
	}
	public void setStampPackageList(List<PackageDto> stampPackageList) {
		this.stampPackageList = stampPackageList;
	}
	public String[] getTagList() {
		return tagList;
	}
	public void setTagList(String[] tagList) {
		// Stores the caller's array reference. Later writes to that array show through getTagList.
		this.tagList = tagList;
	}
}
