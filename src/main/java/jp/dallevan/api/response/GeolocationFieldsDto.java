package jp.dallevan.api.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 場所候補指定時のDTOです
 *
 */
public class GeolocationFieldsDto extends CommonDto implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 場所一覧のリスト
	 */
	private ArrayList<GeolocationDto> locationList = null;
	
	/**
	 * 次ページあるかのフラグ(true: 次あるよ false: 最後だよ)
	 */
	private boolean nextFlag;
	
	/**
	 * 次ページがあるかどうかを取得する
	 * @return 次ページがあるかどうか
	 */
	public boolean getNextFlag() {
		// The accessor is named getNextFlag rather than isNextFlag. False means the last page, and
		// false is also the value when the flag was never set.
		return nextFlag;
	}
	
	/**
	 * 次ページがあるかどうかを設定する
	 * @param nextFlag 次ページがあるかどうか(true: 次あるよ false: 最後だよ)
	 */
	public void setNextFlag(boolean nextFlag) {
		this.nextFlag = nextFlag;
	}
	

	/**
	 * 場所リストを取得する
	 * @return 場所一覧のリスト
	 */
	public ArrayList<GeolocationDto> getLocationList() {
		// The list is null until set. This returns the list itself, so the caller's changes affect
		// this DTO.
		return locationList;
	}
	
	/**
	 * 場所リストを設定する
	 * @param locationList 場所一覧のリスト
	 */
	public void setLocationList(ArrayList<GeolocationDto> locationList) {
		this.locationList = locationList;
	}
}
