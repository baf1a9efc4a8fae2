package jp.dallevan.api.response;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * つぶやき投稿用の値を格納するDTOです
 *
 */
public class EntryPostFormDto implements Serializable {

	/**
	 * Changing this ID stops forms serialized under the old ID from being read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 日付タグ
	 */
	private String dateTag = "";

	/**
	 * つぶやきテキスト
	 */
	private String entryText = "";

	/**
	 * 写真ID
	 */
	private String photoIds = "";

	/**
	 * サムネ写真ID
	 */
	private String thumbnailPhotoId = "";

	/**
	 * 緯度と経度
	 */
	private String latLong = "";

	/**
	 * 場所ID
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
	 * つぶやき写真レイアウトタイプ
	 * ドラフト用の値に1を足した値で保持する
	 */
	private int photoLayoutType;

	/**
	 * つぶやき表示範囲タイプ
	 */
	private int privacyType = 0;

	/**
	 * つぶやきタイトル
	 */
	private String title;

	/**
	 * アメブロ写真タイプ
	 */
	private String amebaPostPhotoType;

	/**
	 * 日付タグを取得します
	 * @return 日付タグ
	 */
	public String getDateTag() {
		// The text fields start as "" rather than null. Setters still store null if given it.
		return dateTag;
	}

	/**
	 * 日付タグを設定します
	 * @param dateTag 日付タグ
	 */
	public void setDateTag(String dateTag) {
		this.dateTag = dateTag;
	}

	/**
	 * つぶやき本文を取得します
	 * @return つぶやき本文
	 */
	public String getEntryText() {
		return entryText;
	}

	/**
	 * つぶやき本文を設定します
	 * @param entryText つぶやき本文
	 */
	public void setEntryText(String entryText) {
		this.entryText = entryText;
	}

	/**
	 * 写真IDを取得します
	 * @return 写真ID
	 */
	public String getPhotoIds() {
		return photoIds;
	}

	/**
	 * 写真IDを設定します
	 * @param photoIds 写真ID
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
	 * 写真サムネIDを設定します
	 * @param thumbnailPhotoId
	 */
	public void setThumbnailPhotoId(String thumbnailPhotoId) {
		this.thumbnailPhotoId = thumbnailPhotoId;
	}

	/**
	 * 緯度、経度を取得します
	 * @return 緯度、経度
	 */
	public String getLatLong() {
		return latLong;
	}

	/**
	 * 緯度、経度を設定します
	 * @param latLong
	 */
	public void setLatLong(String latLong) {
		this.latLong = latLong;
	}

	/**
	 * 場所IDを取得します
	 * @return 場所ID
	 */
	public String getLocationId() {
		return locationId;
	}

	/**
	 * 場所IDを設定します
	 * @param locationId 場所ID
	 */
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	/**
	 * フェイスブック連携＆公開OFF状態のとき'0'、ONのとき'1'を取得します
	 * @return フェイスブック連携＆公開OFF状態のとき'0'、ONのとき'1'
	 */
	public String getFacebookPostFlag() {
		// The post flags are the strings "0" and "1", and default to "0". Any other string is
		// stored unchecked.
		return facebookPostFlag;
	}

	/**
	 * フェイスブック連携＆公開OFF状態のとき'0'、ONのとき'1'を設定します
	 * @param facebookPostFlag フェイスブック連携＆公開OFF状態のとき'0'、ONのとき'1'
	 */
	public void setFacebookPostFlag(String facebookPostFlag) {
		this.facebookPostFlag = facebookPostFlag;
	}

	/**
	 * ツイッター連携＆公開OFF状態のとき'0'、ONのとき'1'を取得します
	 * @return ツイッター連携＆公開OFF状態のとき'0'、ONのとき'1'
	 */
	public String getTwitterPostFlag() {
		return twitterPostFlag;
	}

	/**
	 * ツイッター連携＆公開OFF状態のとき'0'、ONのとき'1'を設定します
	 * @param twitterPostFlag ツイッター連携＆公開OFF状態のとき'0'、ONのとき'1'
	 */
	public void setTwitterPostFlag(String twitterPostFlag) {
		this.twitterPostFlag = twitterPostFlag;
	}

	/**
	 * ミクシー連携＆公開OFF状態のとき'0'、ONのとき'1'を取得します
	 * @return ミクシー連携＆公開OFF状態のとき'0'、ONのとき'1'
	 */
	public String getMixiPostFlag() {
		return mixiPostFlag;
	}

	/**
	 * ミクシー連携＆公開OFF状態のとき'0'、ONのとき'1'を設定します
	 * @param mixiPostFlag ミクシー連携＆公開OFF状態のとき'0'、ONのとき'1'
	 */
	public void setMixiPostFlag(String mixiPostFlag) {
		this.mixiPostFlag = mixiPostFlag;
	}

	/**
	 * アメブロ連携＆公開OFF状態のとき'0'、ONのとき'1'を取得します
	 * @return アメブロ連携＆公開OFF状態のとき'0'、ONのとき'1'
	 */
	public String getAmebaPostFlag() {
		return amebaPostFlag;
	}

	/**
	 * アメブロ連携＆公開OFF状態のとき'0'、ONのとき'1'を設定します
	 * @param amebaPostFlag アメブロ連携＆公開OFF状態のとき'0'、ONのとき'1'
	 */
	public void setAmebaPostFlag(String amebaPostFlag) {
		this.amebaPostFlag = amebaPostFlag;
	}

	/**
	 * つぶやき写真レイアウトタイプを取得します
	 * @return つぶやき写真レイアウトタイプ
	 */
	public int getPhotoLayoutType() {
		// This returns the stored value, which is the draft value plus 1. Use
		// getPhotoLayoutTypeForDraft for the draft form.
		return photoLayoutType;
	}

	/**
	 * つぶやき写真レイアウトタイプを設定します
	 * @param photoLayoutType
	 */
	public void setPhotoLayoutType(int photoLayoutType) {
	  // This expects the already shifted value. Passing a draft value here leaves the type off by
	  // one.
	  this.photoLayoutType = photoLayoutType;
	}

	/**
	 * タイトルを取得します
	 * @return タイトル
	 */
	public String getTitle() {
		// The title and the Ameba photo type default to null, unlike the other strings in this
		// form.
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
	 * 表示範囲タイプを取得します
	 * @return 表示範囲タイプ
	 */
	public int getPrivacyType() {
		return privacyType;
	}

	/**
	 * 表示範囲タイプを設定します
	 * @param privacyType 表示範囲タイプ
	 */
	public void setPrivacyType(int privacyType) {
		this.privacyType = privacyType;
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

	/**
	 * ドラフト用に写真レイアウトタイプから1を引いた値を返します
	 * @return ドラフト時の写真レイアウトタイプ
	 */
	public String getPhotoLayoutTypeForDraft(){
		// This undoes the shift of 1, so a stored 3 gives "2". A layout type that was never set is
		// 0 and gives "-1".
		return String.valueOf(photoLayoutType - 1);
	}

	/**
	 * ドラフト時の値に1を足して設定します。空の場合は1を設定します
	 * @param draftPhotoLayoutType ドラフト時の写真レイアウトタイプ
	 */
	public void setPhotoLayoutTypeForDraft(String draftPhotoLayoutType){
		// Null or empty input counts as draft value 0, so 1 is stored.
		if(TextUtils.isEmpty(draftPhotoLayoutType)) {
			this.photoLayoutType = 1;
		} else {
			// For example, "2" is stored as 3. Non-numeric text makes parseInt throw
			// NumberFormatException and leaves the field unchanged. "2147483647" wraps to
			// Integer.MIN_VALUE.
			this.photoLayoutType = Integer.parseInt(draftPhotoLayoutType) + 1;
		}
	}
}
