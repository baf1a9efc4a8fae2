package jp.dallevan.api.response;

import android.text.TextUtils;

import com.google.android.maps.OverlayItem;

import java.io.Serializable;

/**
 * GPS情報のDTOです
 * 場所ID、緯度情報、経度情報などがあります
 *
 */
public class GeolocationDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 場所ID
	 */
	private long locationId = 0;

	/**
	 * NGフラグ
	 */
	private boolean ngFlag;

	/**
	 * 緯度
	 * ex.12.345
	 */
	private String lat = null;

	/**
	 * 経度
	 * ex.67.89
	 */
	private String lon = null;

	/**
	 * つぶやき場所情報のテキスト
	 */
	private String name = null;

	/**
	 * 削除フラグ
	 */
	private boolean deleteFlag;

	/**
	 * This leaves the coordinates and the name null, the location ID 0, and both flags false.
	 */
	public GeolocationDto(){
		super();
	}

	public GeolocationDto(OverlayItem overlayItem){
		super();
		// The E6 integers are divided by the double 1e6, so no fraction is lost: 12345000 becomes
		// "12.345". Values whose magnitude is below 0.001 print in E notation, such as "5.0E-5".
		this.lat = String.valueOf(overlayItem.getPoint().getLatitudeE6() / 1e6);
		this.lon = String.valueOf(overlayItem.getPoint().getLongitudeE6() / 1e6);
		// A non-empty snippet is taken as the location ID, and non-numeric text throws
		// NumberFormatException. Without a snippet, locationId stays 0 and the name becomes "lat,
		// lon", for example "12.345, 67.89".
		if(!TextUtils.isEmpty(overlayItem.getSnippet())) {
			this.locationId = Long.parseLong(overlayItem.getSnippet());
			this.name = overlayItem.getTitle();
		} else {
			this.name = lat + ", " + lon;
		}
		this.ngFlag = false;
		this.deleteFlag = false;
	}

	/**
	 * 場所IDを取得します
	 * @return 場所ID
	 */
	public long getLocationId() {
		return locationId;
	}

	/**
	 * 場所IDを設定します
	 * @param locationId 場所ID
	 */
	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	/**
	 * 緯度を取得します
	 * ex.12.345 のように緯度を取得します
	 * @return 緯度
	 */
	public String getLat() {
		return lat;
	}

	/**
	 * 緯度を設定します
	 * @param lat 緯度
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}

	/**
	 * 経度を取得します
	 * ex.67.89のように経度を取得します
	 * @return 経度
	 */
	public String getLon() {
		return lon;
	}

	/**
	 * 経度を設定します
	 * @param lon 経度
	 */
	public void setLon(String lon) {
		this.lon = lon;
	}

	/**
	 * 場所の名前を取得します
	 * 場所IDのないOverlayItemから作られた場合は「緯度, 経度」の形式になります
	 * @return 場所の名前
	 */
	public String getName() {
		return name;
	}

	/**
	 * 場所の名前を設定します
	 * @param name 場所の名前
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * NGフラグを取得します
	 * @return NGフラグ
	 */
	public boolean isNgFlag() {
		return ngFlag;
	}

	/**
	 * NGフラグを設定します
	 * @param ngFlag NGフラグ
	 */
	public void setNgFlag(boolean ngFlag) {
		this.ngFlag = ngFlag;
	}

	/**
	 * 削除フラグを取得します
	 * @return 削除フラグを取得します
	 */
	public boolean isDeleteFlag() {
		return deleteFlag;
	}

	/**
	 * 削除フラグを設定します
	 * @param deleteFlag 削除フラグ
	 */
	public void setDeleteFlag(boolean deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
}
