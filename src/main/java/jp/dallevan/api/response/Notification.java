/*
 * Response bean for one notification: private fields with plain accessors, plus three fixed
 * NotificationViewable answers that mark it as an ordinary item, never an advertisement or a
 * separator. It embeds a User and its own nested FollowStatus, and keeps group and icon type as
 * raw strings. The nested Group and IconType enums map such strings to constants through getByKey,
 * which always returns a constant and falls back to OTHER. Date and time values stay strings and
 * are never parsed here.
 */
package jp.dallevan.api.response;

import jp.fenvavel.databind.AdContent;
import jp.dallevan.model.dto.NotificationViewable;

import org.apache.commons.lang3.StringUtils;

public class Notification implements NotificationViewable {
  private long noticeId;

  private long postId;

  private long postNo;

  private long commentId;

  private String message;

  private String iconType;

  private String thumbnailPhotoUrl;

  private boolean readFlag;

  private String userRelation;

  private String displayRegistDate;

  /**
   * Raw string; Group.getByKey matches only the lowercase form such as "follow", so storing
   * "FOLLOW" here would map to OTHER.
   */
  private String group;

  private String datetime;

  private long textId;

  private User user;

  /**
   * Typed as the nested Notification.FollowStatus, not User.FollowStatus; the two have the same
   * fields but are separate classes and cannot be assigned to each other.
   */
  private FollowStatus followStatus;

  private String bannerUrl;

  private String linkUrl;

  private String startDatetime;

  private String endDatetime;

  /**
   * Always false, matching getAdvertisement, which always returns null here; a caller that reads
   * the ad without checking this flag gets null.
   */
  @Override
  public boolean isAdvertisement() {
    return false;
  }

  @Override
  public AdContent getAdvertisement() {
    return null;
  }

  @Override
  public boolean isSeparator() {
    return false;
  }

  public long getNoticeId() {
    return noticeId;
  }

  public void setNoticeId(long noticeId) {
    this.noticeId = noticeId;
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

  public long getCommentId() {
    return commentId;
  }

  public void setCommentId(long commentId) {
    this.commentId = commentId;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getIconType() {
    return iconType;
  }

  public void setIconType(String iconType) {
    this.iconType = iconType;
  }

  public String getThumbnailPhotoUrl() {
    return thumbnailPhotoUrl;
  }

  public void setThumbnailPhotoUrl(String thumbnailPhotoUrl) {
    this.thumbnailPhotoUrl = thumbnailPhotoUrl;
  }

  public boolean isReadFlag() {
    return readFlag;
  }

  public void setReadFlag(boolean readFlag) {
    this.readFlag = readFlag;
  }

  public String getUserRelation() {
    return userRelation;
  }

  public void setUserRelation(String userRelation) {
    this.userRelation = userRelation;
  }

  public String getDisplayRegistDate() {
    return displayRegistDate;
  }

  public void setDisplayRegistDate(String displayRegistDate) {
    this.displayRegistDate = displayRegistDate;
  }

  public String getGroup() {
    return group;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public String getDatetime() {
    return datetime;
  }

  public void setDatetime(String datetime) {
    this.datetime = datetime;
  }

  public long getTextId() {
    return textId;
  }

  public void setTextId(long textId) {
    this.textId = textId;
  }

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }

  public FollowStatus getFollowStatus() {
    return followStatus;
  }

  public void setFollowStatus(FollowStatus followStatus) {
    this.followStatus = followStatus;
  }

  public String getBannerUrl() {
    return bannerUrl;
  }

  public void setBannerUrl(String bannerUrl) {
    this.bannerUrl = bannerUrl;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }

  public String getStartDatetime() {
    return startDatetime;
  }

  public void setStartDatetime(String startDatetime) {
    this.startDatetime = startDatetime;
  }

  public String getEndDatetime() {
    return endDatetime;
  }

  public void setEndDatetime(String endDatetime) {
    this.endDatetime = endDatetime;
  }

  /**
   * Two independent booleans, both false by default; nothing stops both being true at once.
   */
  public static class FollowStatus {
    private boolean followed;

    private boolean requested;

    public boolean isFollowed() {
      return followed;
    }

    public void setFollowed(boolean followed) {
      this.followed = followed;
    }

    public boolean isRequested() {
      return requested;
    }

    public void setRequested(boolean requested) {
      this.requested = requested;
    }

  }

  public enum Group {

    NICE,
    COMMENT,
    DRAW,
    FOLLOW,
    CAMPAIGN,
    OTHER,;

    /**
     * Lowercases the constant's name, so CAMPAIGN gives "campaign" and OTHER gives "other".
     */
    public String getValue() {
      return StringUtils.lowerCase(this.toString());
    }

    /**
     * Scans every constant and compares its getValue with key by exact, case-sensitive equals:
     * "draw" returns DRAW, while "DRAW", an unknown word or null all fall through to OTHER, since
     * equals with a null argument is false.
     */
    public static Group getByKey(String key) {
      for (Group ft : Group.values()) {
        if (ft.getValue().equals(key)) {
          return ft;
        }
      }

      return Group.OTHER;
    }
  }

  public enum IconType {

    NICE,
    COMMENT_NICE,
    COMMENT,
    DRAW,
    COMMENT_COMMENT,
    COMMENT_REPLY,
    FOLLOW,
    REQUEST,
    FACEBOOK_SUGGEST,
    TWITTER_SUGGEST,
    AMEBA_SUGGEST,
    MIXI_SUGGEST,
    OTHER,;

    /**
     * Returns the constant's name unchanged, upper case with underscores, e.g. "COMMENT_REPLY";
     * unlike Group it is not lowercased.
     */
    public String getValue() {
      return this.toString();
    }

    /**
     * Same scan as Group.getByKey but against the uppercase names: "TWITTER_SUGGEST" maps to
     * TWITTER_SUGGEST, while "twitter_suggest" or null falls back to OTHER.
     */
    public static IconType getByKey(String key) {
      for (IconType ft : IconType.values()) {
        if (ft.getValue().equals(key)) {
          return ft;
        }
      }

      return IconType.OTHER;
    }
  }
}
