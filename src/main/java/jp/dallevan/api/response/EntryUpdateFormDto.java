package jp.dallevan.api.response;

import java.io.Serializable;

/**
 * つぶやき編集用の値を格納するDTOです
 *
 */
public class EntryUpdateFormDto implements Serializable {

	/**
	 * Changing this ID stops forms serialized under the old ID from being read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * つぶやきテキスト更新有無フラグ
	 */
	private String textUpdateFlag = "";

	/**
	 * つぶやきテキスト
	 */
	private String entryText = "";

	/**
	 * 写真更新有無フラグ
	 */
	private String photoUpdateFlag = "";

	/**
	 * 写真ID
	 */
	private String photoIds = "";

	/**
	 * サムネ写真ID
	 */
	private String thumbnailPhotoId = "";

	/**
	 * つぶやき写真レイアウトタイプ
	 */
	private int photoLayoutType;

	/**
	 * 位置情報更新有無フラグ
	 */
	private String geoUpdateFlag = "";

	/**
	 * 緯度と経度
	 */
	private String latLong = "";

	/**
	 * ここにGeolocationIDがはいります
	 */
	private String locationId = "";

	/**
	 * フェイスブック連携＆公開ON状態のときに'1'
	 */
	private String facebookPostFlag = "0";

	/**
	 * ツイッター連携＆公開ON状態のときに'1'
	 */
	private String twitterPostFlag = "0";

	/**
	 * ミクシー連携＆公開ON状態のときに'1'
	 */
	private String mixiPostFlag = "0";

	/**
	 * アメブロ連携＆公開ON状態のときに'1'
	 */
	private String amebaPostFlag = "0";

	/**
	 * 表示範囲更新有無フラグ
	 */
	private String privacyTypeUpdateFlag = "0";

	/**
	 * 表示範囲タイプ
	 */
	private int privacyType;

	/**
	 * タイトル更新有無フラグ
	 */
	private String titleUpdateFlag;

	/**
	 * タイトル
	 */
	private String title;

	/**
	 * アメブロ写真タイプ
	 */
	private String amebaPostPhotoType;

	/**
	 * つぶやきテキスト
	 * @return つぶやきテキスト
	 */
	public String getEntryText() {
		// Text, photos, location, privacy type and title each have their own update flag, held as
		// a string, next to the values they cover.
		return entryText;
	}
	/**
	 * つぶやきテキストを設定します
	 * @param entryText つぶやきテキスト
	 */
	public void setEntryText(String entryText) {
		this.entryText = entryText;
	}
	/**
	 * 写真更新有無フラグ
	 * @return 写真更新有無フラグ
	 */
	public String getPhotoUpdateFlag() {
		// The update flags have different defaults: the text, photo and location flags start as
		// "", the privacy flag as "0", and the title flag as null. An unset flag can therefore
		// read as any of these.
		return photoUpdateFlag;
	}
	/**
	 * 写真更新有無フラグを設定します
	 * @param photoUpdateFlag 写真更新有無フラグ
	 */
	public void setPhotoUpdateFlag(String photoUpdateFlag) {
		this.photoUpdateFlag = photoUpdateFlag;
	}
	/**
	 * 写真IDを取得します
	 * @return photoIds
	 */
	public String getPhotoIds() {
		return photoIds;
	}
	/**
	 * 写真IDを設定します
	 * @param photoIds photoIds
	 */
	public void setPhotoIds(String photoIds) {
		this.photoIds = photoIds;
	}
	/**
	 * サムネ写真IDを取得します
	 * @return サムネ写真ID
	 */
	public String getThumbnailPhotoId() {
		return thumbnailPhotoId;
	}
	/**
	 * サムネ写真IDを設定します
	 * @param thumbnailPhotoId サムネ写真ID
	 */
	public void setThumbnailPhotoId(String thumbnailPhotoId) {
		this.thumbnailPhotoId = thumbnailPhotoId;
	}
	/**
	 * つぶやき写真レイアウトタイプを取得します
	 * @return つぶやき写真レイアウトタイプ
	 */
	public int getPhotoLayoutType() {
		// The layout type is stored as given. Unlike EntryPostFormDto, this form applies no shift
		// of 1 for drafts.
		return photoLayoutType;
	}
	/**
	 * つぶやき写真レイアウトタイプを設定します
	 * @param photoLayoutType つぶやき写真レイアウトタイプ
	 */
	public void setPhotoLayoutType(int photoLayoutType) {
		this.photoLayoutType = photoLayoutType;
	}
	/**
	 * 位置情報更新有無フラグを取得します
	 * @return 位置情報更新有無フラグ
	 */
	public String getGeoUpdateFlag() {
		return geoUpdateFlag;
	}
	/**
	 * 位置情報更新有無フラグを設定します
	 * @param geoUpdateFlag 位置情報更新有無フラグ
	 */
	public void setGeoUpdateFlag(String geoUpdateFlag) {
		this.geoUpdateFlag = geoUpdateFlag;
	}
	/**
	 * 緯度と経度を取得します
	 * @return 緯度と経度
	 */
	public String getLatLong() {
		return latLong;
	}
	/**
	 * 緯度と経度を設定します
	 * @param latLong 緯度と経度
	 */
	public void setLatLong(String latLong) {
		this.latLong = latLong;
	}
	/**
	 * Geolocation IDを取得します
	 * @return Geolocation ID
	 */
	public String getLocationId() {
		// The Geolocation ID is kept as a string and defaults to "". It is not parsed or checked
		// here.
		return locationId;
	}
	/**
	 * Geolocation IDを設定します
	 * @param locationId Geolocation ID
	 */
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	/**
	 * FB連携 公開フラグを取得します
	 * @return FB連携 公開フラグ
	 */
	public String getFacebookPostFlag() {
		// The service post flags default to "0" and are stored without checking.
		return facebookPostFlag;
	}
	/**
	 * FB連携 公開フラグを設定します
	 * @param facebookPostFlag FB連携 公開フラグ
	 */
	public void setFacebookPostFlag(String facebookPostFlag) {
		this.facebookPostFlag = facebookPostFlag;
	}
	/**
	 * Twitter連携 公開フラグを取得します
	 * @return Twitter連携 公開フラグ
	 */
	public String getTwitterPostFlag() {
		return twitterPostFlag;
	}
	/**
	 * Twitter連携 公開フラグを設定します
	 * @param twitterPostFlag Twitter連携 公開フラグ
	 */
	public void setTwitterPostFlag(String twitterPostFlag) {
		this.twitterPostFlag = twitterPostFlag;
	}
	/**
	 * mixi連携 公開フラグを取得します
	 * @return mixi連携 公開フラグ
	 */
	public String getMixiPostFlag() {
		return mixiPostFlag;
	}
	/**
	 * mixi連携 公開フラグを設定します
	 * @param mixiPostFlag mixi連携 公開フラグ
	 */
	public void setMixiPostFlag(String mixiPostFlag) {
		this.mixiPostFlag = mixiPostFlag;
	}
	/**
	 * アメブロ 公開フラグを取得します
	 * @return アメブロ 公開フラグ
	 */
	public String getAmebaPostFlag() {
		return amebaPostFlag;
	}
	/**
	 * アメブロ 公開フラグを設定します
	 * @param amebaPostFlag アメブロ 公開フラグ
	 */
	public void setAmebaPostFlag(String amebaPostFlag) {
		this.amebaPostFlag = amebaPostFlag;
	}
	/**
	 * つぶやきテキスト更新有無フラグを取得します
	 * @return つぶやきテキスト更新有無フラグ
	 */
	public String getTextUpdateFlag() {
		return textUpdateFlag;
	}
	/**
	 * つぶやきテキスト更新有無フラグを設定します
	 * @param textUpdateFlag つぶやきテキスト更新有無フラグ
	 */
	public void setTextUpdateFlag(String textUpdateFlag) {
		this.textUpdateFlag = textUpdateFlag;
	}
	/**
	 * 表示範囲更新有無フラグを取得します
	 * @return 表示範囲更新有無フラグ
	 */
	public String getPrivacyTypeUpdateFlag() {
		return privacyTypeUpdateFlag;
	}
	/**
	 * 表示範囲更新有無フラグを設定します
	 * @param privacyTypeUpdateFlag 表示範囲更新有無フラグ
	 */
	public void setPrivacyTypeUpdateFlag(String privacyTypeUpdateFlag) {
		this.privacyTypeUpdateFlag = privacyTypeUpdateFlag;
	}
	/**
	 * 表示範囲タイプを取得します
	 * @return 表示範囲タイプ
	 */
	public int getPrivacyType() {
		// The privacy type defaults to 0, and its update flag defaults to "0".
		return privacyType;
	}
	/**
	 * 表示範囲タイプを設定します
	 * @param privacyType
	 */
	public void setPrivacyType(int privacyType) {
		this.privacyType = privacyType;
	}
	/**
	 * タイトル更新フラグを取得します
	 * @return タイトル更新フラグ
	 */
	public String getTitleUpdateFlag() {
		return titleUpdateFlag;
	}
	/**
	 * タイトル更新フラグを設定します
	 * @param titleUpdateFlag タイトル更新フラグ
	 */
	public void setTitleUpdateFlag(String titleUpdateFlag) {
		this.titleUpdateFlag = titleUpdateFlag;
	}
	/**
	 * タイトルを取得します
	 * @return タイトル
	 */
	public String getTitle() {
		// The title and its update flag both stay null until set.
		return title;
	}
	/**
	 * タイトルを設定します
	 * @param title タイトル
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * アメブロ写真タイプを取得します
	 * @return アメブロ写真タイプ
	 */
	public String getAmebaPostPhotoType() {
		return amebaPostPhotoType;
	}
	/**
	 * アメブロ写真ファイルタイプを設定します
	 * @param amebaPostPhotoType アメブロ写真ファイルタイプ
	 */
	public void setAmebaPostPhotoType(String amebaPostPhotoType) {
		this.amebaPostPhotoType = amebaPostPhotoType;
	}
}
