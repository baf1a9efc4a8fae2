/*
 * Response bean for one user profile: numeric and string ids, nickname, thumbnail, bio and URL, an
 * int rank, eight boolean flags, and three nested holders for entries, a follower total and follow
 * status. Notification embeds it, and it is the type argument of Tag's three follower fields.
 * Nothing is derived: every field is set and read through plain accessors.
 */
package jp.dallevan.api.response;

import java.util.List;

public class User {
  private long userId;

  /**
   * String identifier kept alongside the numeric userId; the two are stored independently and
   * nothing keeps them in step.
   */
  private String decaUserId;

  private String nickName;

  private String thumbnailPhotoUrl;

  /**
   * Every boolean in this class starts false, so an unset user reads as not deleted, not official,
   * not blocked and so on.
   */
  private boolean deleteFlag;

  private boolean officialFlag;

  private boolean subscribed;

  private boolean fanFlag;

  private boolean followrequestFlag;

  private boolean noCommentFlag;

  private boolean blocked;

  private boolean bioEmaFlag;

  private String bio;

  private String url;

  /**
   * Plain int, 0 when unset; no ordering or range is enforced here.
   */
  private int rank;

  /**
   * Holds only a follower count through Followers.total, not the follower users themselves.
   */
  private Followers followers;

  private Entries entries;

  /**
   * User.FollowStatus, a different class from Notification.FollowStatus even though both carry
   * followed and requested.
   */
  private FollowStatus followStatus;

  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public String getDecaUserId() {
    return decaUserId;
  }

  public void setDecaUserId(String decaUserId) {
    this.decaUserId = decaUserId;
  }

  public String getNickName() {
    return nickName;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public String getThumbnailPhotoUrl() {
    return thumbnailPhotoUrl;
  }

  public void setThumbnailPhotoUrl(String thumbnailPhotoUrl) {
    this.thumbnailPhotoUrl = thumbnailPhotoUrl;
  }

  public boolean isDeleteFlag() {
    return deleteFlag;
  }

  public void setDeleteFlag(boolean deleteFlag) {
    this.deleteFlag = deleteFlag;
  }

  public boolean isOfficialFlag() {
    return officialFlag;
  }

  public void setOfficialFlag(boolean officialFlag) {
    this.officialFlag = officialFlag;
  }

  public boolean isFanFlag() {
    return fanFlag;
  }

  public void setFanFlag(boolean fanFlag) {
    this.fanFlag = fanFlag;
  }

  public boolean isFollowrequestFlag() {
    return followrequestFlag;
  }

  public void setFollowrequestFlag(boolean followrequestFlag) {
    this.followrequestFlag = followrequestFlag;
  }

  public boolean isNoCommentFlag() {
    return noCommentFlag;
  }

  public void setNoCommentFlag(boolean noCommentFlag) {
    this.noCommentFlag = noCommentFlag;
  }

  public boolean isBlocked() {
    return blocked;
  }

  public void setBlocked(boolean blocked) {
    this.blocked = blocked;
  }

  public boolean isBioEmaFlag() {
    return bioEmaFlag;
  }

  public void setBioEmaFlag(boolean bioEmaFlag) {
    this.bioEmaFlag = bioEmaFlag;
  }

  public String getBio() {
    return bio;
  }

  public void setBio(String bio) {
    this.bio = bio;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public int getRank() {
    return rank;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public Followers getFollowers() {
    return followers;
  }

  public Entries getEntries() {
    return entries;
  }

  public void setEntries(Entries entries) {
    this.entries = entries;
  }

  public void setFollowers(Followers followers) {
    this.followers = followers;
  }

  public FollowStatus getFollowStatus() {
    return followStatus;
  }

  public void setFollowStatus(FollowStatus followStatus) {
    this.followStatus = followStatus;
  }

  public boolean isSubscribed() {
    return subscribed;
  }

  public void setSubscribed(boolean subscribed) {
    this.subscribed = subscribed;
  }

  /**
   * Wraps a list of EntryAll; getData returns the stored list itself, so a caller that modifies it
   * modifies this object.
   */
  public static class Entries {

    private List<EntryAll> data;

    public List<EntryAll> getData() {
      return data;
    }

    public void setData(List<EntryAll> data) {
      this.data = data;
    }
  }

  /**
   * Single int count, 0 by default.
   */
  public static class Followers {
    private int total;

    public int getTotal() {
      return total;
    }

    public void setTotal(int total) {
      this.total = total;
    }
  }

  /**
   * Two separate booleans; nothing ties requested to followed, so any combination can be set.
   */
  public static class FollowStatus {
    private boolean followed;

    private boolean requested;

    public boolean isRequested() {
      return requested;
    }

    public void setRequested(boolean requested) {
      this.requested = requested;
    }

    public boolean isFollowed() {
      return followed;
    }

    public void setFollowed(boolean followed) {
      this.followed = followed;
    }

  }
}
