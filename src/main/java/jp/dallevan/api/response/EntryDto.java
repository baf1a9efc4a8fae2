package jp.dallevan.api.response;

import java.io.Serializable;
import java.util.List;

/**
 * つぶやき詳細のDTOです
 *
 */
public class EntryDto extends CommonDto implements Serializable {

	/**
	 * Keep this ID unchanged while the field layout stays compatible. A different ID stops
	 * instances serialized under the old ID from being read back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * ポストID
	 */
	private long postId;

	/**
	 * ポストNO
	 */
	private long postNo;

	/**
	 * 日付タグ
	 */
	private String dateTag = null;

	/**
	 * つぶやきテキスト
	 */
	private String entryText = null;

	/**
	 * タイトル
	 */
	private String title;

	/**
	 * 写真枚数
	 */
	private int photoCount;

	/**
	 * サムネイル画像のID
	 */
	private String thumbnailPhotoId = null;

	/**
	 * サムネイル画像のURL
	 */
	private String thumbnailPhotoUrl = null;

	/**
	 * 写真情報
	 */
	private List<PhotoSimpleDto> photos;

	/**
	 * 場所(Geolocation)ID
	 */
	private long locationId;

	/**
	 * GPS情報
	 */
	private GeolocationDto geolocation;

	/**
	 * つぶやき写真のレイアウトタイプ
	 */
	private int photoLayoutType;

	/**
	 * 表示範囲タイプ
	 */
	private int privacyType;

	/**
	 * アメブロ写真タイプ
	 */
	private String amebaPostPhotoType;

	/**
	 * ポストIDを取得します
	 * @return ポストID
	 */
	public long getPostId() {
		return postId;
	}

	/**
	 * ポストIDを設定します
	 * @param postId ポストID
	 */
	public void setPostId(long postId) {
		this.postId = postId;
	}

	/**
	 * ポストNOを取得します
	 * @return ポストNO
	 */
	public long getPostNo() {
		return postNo;
	}

	/**
	 * ポストNOを設定します
	 * @param postNO ポストNO
	 */
	public void setPostNo(long postNO) {
		this.postNo = postNO;
	}

	/**
	 * 日付タグを取得します
	 * @return 日付タグ
	 */
	public String getDateTag() {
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
	 * つぶやきテキストを取得します
	 * @return つぶやきテキスト
	 */
	public String getEntryText() {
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
	 * 写真枚数を取得します
	 * @return 写真枚数
	 */
	public int getPhotoCount() {
		// The count is stored apart from the photos list. Nothing here keeps it equal to the
		// list's size.
		return photoCount;
	}

	/**
	 * 写真枚数を設定します
	 * @param photoCount 写真枚数
	 */
	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	/**
	 * サムネイル画像のURLを取得します
	 * @return サムネイル画像のURL
	 */
	public String getThumbnailPhotoUrl() {
		return thumbnailPhotoUrl;
	}

	/**
	 * サムネイル画像のURLを設定します
	 * @param thumbnailPhotoUrl サムネイル画像URL
	 */
	public void setThumbnailPhotoUrl(String thumbnailPhotoUrl) {
		this.thumbnailPhotoUrl = thumbnailPhotoUrl;
	}

	/**
	 * サムネイル画像のIDを取得します
	 * @return サムネイル画像のID
	 */
	public String getThumbnailPhotoId() {
		return thumbnailPhotoId;
	}

	/**
	 * サムネイル画像のIDを設定します
	 * @param thumbnailPhotoId サムネイル画像のID
	 */
	public void setThumbnailPhotoId(String thumbnailPhotoId) {
		this.thumbnailPhotoId = thumbnailPhotoId;
	}

	/**
	 * 写真情報を取得します
	 * @return 写真情報
	 */
	public List<PhotoSimpleDto> getPhotos() {
		// This returns the held list itself, so changes made by the caller show up in this DTO.
		return photos;
	}

	/**
	 * 写真情報を設定します
	 * @param photos 写真情報
	 */
	public void setPhotos(List<PhotoSimpleDto> photos) {
		this.photos = photos;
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
		// This ID is separate from the locationId inside geolocation. Setting one does not update
		// the other.
		this.locationId = locationId;
	}

	/**
	 * GPS情報を取得します
	 * @return GPS情報
	 */
	public GeolocationDto getGeolocation() {
		return geolocation;
	}

	/**
	 * GPS情報を設定します
	 * @param geolocation GPS情報
	 */
	public void setGeolocation(GeolocationDto geolocation) {
		this.geolocation = geolocation;
	}

	/**
	 * つぶやき写真のレイアウトタイプを取得します
	 * @return つぶやき写真のレイアウトタイプ
	 */
	public int getPhotoLayoutType() {
		return photoLayoutType;
	}

	/**
	 * つぶやき写真のレイアウトタイプを設定します
	 * @param photoLayoutType つぶやき写真のレイアウトタイプ
	 */
	public void setPhotoLayoutType(int photoLayoutType) {
		this.photoLayoutType = photoLayoutType;
	}

	/**
	 * 表示範囲タイプを取得します
	 * @return privacyType 表示範囲タイプ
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
	 * タイトルを取得します
	 * @return タイトル
	 */
	public String getTitle() {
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
		// The title and the Ameba photo type have no initial value and stay null until set.
		return amebaPostPhotoType;
	}

	/**
	 * アメブロ写真タイプを設定します
	 * @param amebaPostPhotoType アメブロ写真タイプ
	 */
	public void setAmebaPostPhotoType(String amebaPostPhotoType) {
		this.amebaPostPhotoType = amebaPostPhotoType;
	}
}
