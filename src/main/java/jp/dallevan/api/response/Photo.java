/*
 * Plain response bean describing one photo and where it sits: the entry and post it belongs to, by
 * both id and number, its owner, a delete flag, a privacy type and two timestamps. Numeric fields
 * start at 0 and the strings at null until set.
 */
package jp.dallevan.api.response;

public class Photo {
  private long entryId;

  private long entryNo;

  private long postId;

  private long postNo;

  /**
   * A String, while every other id field in this class is a long.
   */
  private String photoId;

  private String photoUrl;

  private long photoNo;

  private boolean deleteFlag;

  private long userId;

  /**
   * Plain int with no named values in this class; 0 when never set.
   */
  private int privacyType;

  /**
   * Both datetimes are raw long values; this class fixes no unit or epoch and does no conversion.
   */
  private long registDatetime;

  private long editDatetime;

  public long getEntryId() {
    return entryId;
  }

  public void setEntryId(long entryId) {
    this.entryId = entryId;
  }

  public long getEntryNo() {
    return entryNo;
  }

  public void setEntryNo(long entryNo) {
    this.entryNo = entryNo;
  }

  public long getPostId() {
    return postId;
  }

  public void setPostId(long postId) {
    this.postId = postId;
  }

  public long getPostNo() {
    return postNo;
  }

  public void setPostNo(long postNo) {
    this.postNo = postNo;
  }

  public String getPhotoId() {
    return photoId;
  }

  public void setPhotoId(String photoId) {
    this.photoId = photoId;
  }

  public String getPhotoUrl() {
    return photoUrl;
  }

  public void setPhotoUrl(String photoUrl) {
    this.photoUrl = photoUrl;
  }

  public long getPhotoNo() {
    return photoNo;
  }

  public void setPhotoNo(long photoNo) {
    this.photoNo = photoNo;
  }

  public boolean isDeleteFlag() {
    return deleteFlag;
  }

  public void setDeleteFlag(boolean deleteFlag) {
    this.deleteFlag = deleteFlag;
  }

  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public int getPrivacyType() {
    return privacyType;
  }

  public void setPrivacyType(int privacyType) {
    this.privacyType = privacyType;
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
