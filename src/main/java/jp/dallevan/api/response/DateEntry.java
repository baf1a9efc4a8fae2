/*
 * Holds data for one date tag as a mutable bean: an entry count, an entry type, photo and stamp
 * URLs, and two int codes. Each is read and written through a getter and setter with no checks.
 */
package jp.dallevan.api.response;

public class DateEntry {
	private String dateTag;
	/**
	 * Primitive, so an unset count reads as 0, not null.
	 */
	private int entryCount;
	private String entryType;
	private String photoUrl;
	private String stampUrl;
	/**
	 * Unset codes read as 0. No range is enforced here.
	 */
	private int dateType;
	private int privacyType;
	
	public String getDateTag() {
		return dateTag;
	}
	public void setDateTag(String dateTag) {
		this.dateTag = dateTag;
	}
	public int getEntryCount() {
		return entryCount;
	}
	public void setEntryCount(int entryCount) {
		this.entryCount = entryCount;
	}
	public String getEntryType() {
		return entryType;
	}
	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getStampUrl() {
		return stampUrl;
	}
	public void setStampUrl(String stampUrl) {
		this.stampUrl = stampUrl;
	}
	public int getDateType() {
		return dateType;
	}
	public void setDateType(int dateType) {
		this.dateType = dateType;
	}
	public int getPrivacyType() {
		return privacyType;
	}
	public void setPrivacyType(int privacyType) {
		this.privacyType = privacyType;
	}
}
