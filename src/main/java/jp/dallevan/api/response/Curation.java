/*
 * Holds one curation item as a plain mutable bean. Each private field has a matching getter and
 * setter that store and return the value as given, with no validation, conversion or defaults
 * beyond Java's zero and null.
 */
package jp.dallevan.api.response;

public class Curation {
	private long curationId;
	private String title;
	private String thumbnailPhotoUrl;
	private int pageView;
	private String description;
	/**
	 * Kept apart from the int pageView. Neither setter updates the other, so a caller that changes
	 * the count must also set this text, or the two will disagree.
	 */
	private String displayPageView;
	private String displayUpdateDate;
	/**
	 * useStartDate and useStartDateTime are separate strings. Setting one leaves the other
	 * untouched.
	 */
	private String useStartDate;
	private String useStartDateTime;
	public long getCurationId() {
		return curationId;
	}
	public void setCurationId(long curationId) {
		this.curationId = curationId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getThumbnailPhotoUrl() {
		return thumbnailPhotoUrl;
	}
	public void setThumbnailPhotoUrl(String thumbnailPhotoUrl) {
		this.thumbnailPhotoUrl = thumbnailPhotoUrl;
	}
	public int getPageView() {
		return pageView;
	}
	public void setPageView(int pageView) {
		this.pageView = pageView;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDisplayPageView() {
		return displayPageView;
	}
	public void setDisplayPageView(String displayPageView) {
		this.displayPageView = displayPageView;
	}
	public String getDisplayUpdateDate() {
		return displayUpdateDate;
	}
	public void setDisplayUpdateDate(String displayUpdateDate) {
		this.displayUpdateDate = displayUpdateDate;
	}
	public String getUseStartDate() {
		return useStartDate;
	}
	public void setUseStartDate(String useStartDate) {
		this.useStartDate = useStartDate;
	}
	public String getUseStartDateTime() {
		return useStartDateTime;
	}
	public void setUseStartDateTime(String useStartDateTime) {
		this.useStartDateTime = useStartDateTime;
	}
}
