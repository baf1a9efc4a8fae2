/*
 * Holds one entry's stored fields as a plain bean: ids and times as long, flags, counts and codes
 * as int, and text and photo references as String. Every accessor only copies the value in or out.
 */
package jp.dallevan.api.response;

public class Entry {
	private long entryId;
	private long userId;
	/**
	 * A long, unlike the String dateTag in DateEntry, so converting between the two is up to the
	 * caller.
	 */
	private long datetimeTag;
	private String entryText;
	/**
	 * Independent of entryText. Setting the full text does not refresh this shorter form.
	 */
	private String entryTextShort;
	/**
	 * An int rather than a boolean, so any int value is accepted. Unset, it reads 0.
	 */
	private int entryTextEmaFlag;
	private int titleEmaFlag;
	private int photoCount;
	/**
	 * The thumbnail photo id is a String, but the stamp id below is a long that reads 0 when
	 * unset.
	 */
	private String thumbnailPhotoId;
	private String thumbnailPhotoUrl;
	private long thumbnailStampId;
	private int photoLayoutType;
	/**
	 * Only stored. Nothing in this class filters or hides an entry whose flag is set.
	 */
	private int deleteFlag;
	/**
	 * Both timestamps default to 0 until set, and editDatetime is not updated automatically when
	 * other fields change.
	 */
	private long registDatetime;
	private long editDatetime;
	
	public long getEntryId() {
		return entryId;
	}
	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getDatetimeTag() {
		return datetimeTag;
	}
	public void setDatetimeTag(long datetimeTag) {
		this.datetimeTag = datetimeTag;
	}
	public String getEntryText() {
		return entryText;
	}
	public void setEntryText(String entryText) {
		this.entryText = entryText;
	}
	public String getEntryTextShort() {
		return entryTextShort;
	}
	public void setEntryTextShort(String entryTextShort) {
		this.entryTextShort = entryTextShort;
	}
	public int getEntryTextEmaFlag() {
		return entryTextEmaFlag;
	}
	public void setEntryTextEmaFlag(int entryTextEmaFlag) {
		this.entryTextEmaFlag = entryTextEmaFlag;
	}
	public int getTitleEmaFlag() {
		return titleEmaFlag;
	}
	public void setTitleEmaFlag(int titleEmaFlag) {
		this.titleEmaFlag = titleEmaFlag;
	}
	public int getPhotoCount() {
		return photoCount;
	}
	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}
	public String getThumbnailPhotoId() {
		return thumbnailPhotoId;
	}
	public void setThumbnailPhotoId(String thumbnailPhotoId) {
		this.thumbnailPhotoId = thumbnailPhotoId;
	}
	public String getThumbnailPhotoUrl() {
		return thumbnailPhotoUrl;
	}
	public void setThumbnailPhotoUrl(String thumbnailPhotoUrl) {
		this.thumbnailPhotoUrl = thumbnailPhotoUrl;
	}
	public long getThumbnailStampId() {
		return thumbnailStampId;
	}
	public void setThumbnailStampId(long thumbnailStampId) {
		this.thumbnailStampId = thumbnailStampId;
	}
	public int getPhotoLayoutType() {
		return photoLayoutType;
	}
	public void setPhotoLayoutType(int photoLayoutType) {
		this.photoLayoutType = photoLayoutType;
	}
	public int getDeleteFlag() {
		return deleteFlag;
	}
	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
	public long getRegistDatetime() {
		return registDatetime;
	}
	public void setRegistDatetime(long registDatetime) {
		this.registDatetime = registDatetime;
	}
	public long getEditDatetime() {
		return editDatetime;
	}
	public void setEditDatetime(long editDatetime) {
		this.editDatetime = editDatetime;
	}
}
