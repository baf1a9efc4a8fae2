package jp.dallevan.api.request;

import java.io.Serializable;

import jp.dallevan.api.response.UserDetail;

/**
 * ユーザ登録Dto<br>
 *
 */
public class UserPostFormDto implements Serializable {

	/**
	 * Fixed at 1L so that instances serialized earlier still load after compatible field changes.
	 * Changing it makes those forms fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/** レイアウトID TYPE1 */
	public static final int FEED_LAYOUT_TYPE_ONE = 1;

	/** レイアウトID TYPE2 */
	public static final int FEED_LAYOUT_TYPE_TWO = 2;

	/** カバー画像種類 */
	private String coverPhotoType = null;

	/** カバー画像ID */
	private String coverPhotoId = null;

	/** サムネイル画像種類 */
	private String thumbnailPhotoType = null;

	/** サムネイル画像ID */
	private String thumbnailPhotoId = null;

	/** ユーザのニックネーム */
	private String nickname;

	/** 自己紹介 */
	private String bio = null;

	/** 自己紹介更新フラグ */
	private String bioUpdateFlag = "0";

	/** フィードのレイアウトタイプ */
	private String feedLayoutType = "";

	/**
	 * Defaults: bioUpdateFlag is "0" and feedLayoutType is an empty string, not null. Every other
	 * field is null.
	 */
	public UserPostFormDto() {
	}

	/**
	 * コンストラクタ
	 *
	 * @param userDetailDto ユーザ情報DTO
	 */
	public UserPostFormDto(UserDetail userDetailDto) {
		// getNickName() must not return null, or this throws NullPointerException. Surrounding
		// whitespace is dropped, so " abc " becomes "abc".
		this.nickname = userDetailDto.getNickName().trim();
		// String.valueOf always yields text. A null reference would become the string "null", not
		// a null field.
		this.thumbnailPhotoType = String.valueOf(userDetailDto.getThumbnailPhotoType());
		// Only nickname and the thumbnail fields come from the UserDetail. Cover, bio,
		// bioUpdateFlag and feedLayoutType keep their defaults.
		this.thumbnailPhotoId = userDetailDto.getThumbnailPhotoId();
	}

	/**
	 * @return nickname
	 */
	public String getNickname() {
		return this.nickname;
	}

	/**
	 * @param nickname nickname
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return coverPhotoType
	 */
	public String getCoverPhotoType() {
		return this.coverPhotoType;
	}

	/**
	 * @param coverPhotoType coverPhotoType
	 */
	public void setCoverPhotoType(String coverPhotoType) {
		this.coverPhotoType = coverPhotoType;
	}

	/**
	 * @return coverPhotoId
	 */
	public String getCoverPhotoId() {
		return this.coverPhotoId;
	}

	/**
	 * @param coverPhotoId coverPhotoId
	 */
	public void setCoverPhotoId(String coverPhotoId) {
		this.coverPhotoId = coverPhotoId;
	}

	/**
	 * @return thumbnailPhotoType
	 */
	public String getThumbnailPhotoType() {
		return this.thumbnailPhotoType;
	}

	/**
	 * @param thumbnailPhotoType thumbnailPhotoType
	 */
	public void setThumbnailPhotoType(String thumbnailPhotoType) {
		this.thumbnailPhotoType = thumbnailPhotoType;
	}

	/**
	 * @return thumbnailPhotoId
	 */
	public String getThumbnailPhotoId() {
		return this.thumbnailPhotoId;
	}

	/**
	 * @param thumbnailPhotoId thumbnailPhotoId
	 */
	public void setThumbnailPhotoId(String thumbnailPhotoId) {
		this.thumbnailPhotoId = thumbnailPhotoId;
	}

	/**
	 * @return bio
	 */
	public String getBio() {
		return this.bio;
	}

	/**
	 * @param bio bio
	 */
	public void setBio(String bio) {
		this.bio = bio;
	}

	/**
	 * @return bioUpdateFlag
	 */
	public String getBioUpdateFlag() {
		return this.bioUpdateFlag;
	}

	/**
	 * @param bioUpdateFlag bioUpdateFlag
	 */
	public void setBioUpdateFlag(String bioUpdateFlag) {
		this.bioUpdateFlag = bioUpdateFlag;
	}

	/**
	 * @return feedLayoutType
	 */
	public String getFeedLayoutType() {
		return this.feedLayoutType;
	}

	/**
	 * @param feedLayoutType feedLayoutType
	 */
	public void setFeedLayoutType(String feedLayoutType) {
		// The layout constants are ints, but this field is a String. A caller must convert, e.g.
		// FEED_LAYOUT_TYPE_TWO becomes "2".
		this.feedLayoutType = feedLayoutType;
	}
}
