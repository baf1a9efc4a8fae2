package jp.dallevan.api.request;

/**
 * ユーザ情報Body
 */
public class UserBody {

	/**
	 * ニックネーム
	 */
	private String nickName;

	/**
	 * 自己紹介
	 */
	private String bio;

	/**
	 * 自己紹介更新
	 */
	private String bioUpdateFlag;

	/**
	 * サムネイル種類
	 */
	private String thumbnailPhotoType;

	/**
	 * サムネイルID
	 */
	private String thumbnailPhotoId;

	/**
	 * 表紙種類
	 */
	private String coverPhotoType;

	/**
	 * 表紙ID
	 */
	private String coverPhotoId;

	/**
	 * @return nickName
	 */
	public String getNickName() {
		// This object is the @Body of UserApi.putUser. Unset fields stay null. Setters store input
		// as given, so nickName is not trimmed here, unlike in UserPostFormDto.
		return this.nickName;
	}

	/**
	 * @param nickName nickName
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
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
	 * @return thumbnailPhotoType
	 */
	public String getThumbnailPhotoType() {
		return this.thumbnailPhotoType;
	}

	/**
	 * @param thumbnailPhotoType thumbnailPhotoType
	 */
	public void setThumbnailPhotoType(String thumbnailPhotoType) {
		// Photo type and photo id are independent fields. Nothing here stops setting one without
		// the other, for both thumbnail and cover.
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
}
