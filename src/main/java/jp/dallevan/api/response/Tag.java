/*
 * Response bean for one tag: its id, name and image, plus four related collections, a flag for
 * whether it is followed and a recommendation source string. Only getters and setters; nothing is
 * computed.
 */
package jp.dallevan.api.response;

/**
 * 返却用のタグ.
 *
 */
public class Tag {

  private long id;

  private String name;

  private String imageUrl;

  /**
   * Entries use DataAndCount over EntryAll, while the three follower fields use DataAndCount over
   * User; each stays null until its setter is called.
   */
  private DataAndCount<EntryAll> entries;

  private DataAndCount<User> followers;

  private DataAndCount<User> lastDayFollowers;

  private DataAndCount<User> friendFollowers;

  /**
   * False by default, so an unset tag reads as not followed.
   */
  private boolean followed;

  /**
   * Free-form string; no values are defined in this class.
   */
  private String recommendSource;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public DataAndCount<EntryAll> getEntries() {
    return entries;
  }

  public void setEntries(DataAndCount<EntryAll> entries) {
    this.entries = entries;
  }

  public DataAndCount<User> getFollowers() {
    return followers;
  }

  public void setFollowers(DataAndCount<User> followers) {
    this.followers = followers;
  }

  public DataAndCount<User> getLastDayFollowers() {
    return lastDayFollowers;
  }

  public void setLastDayFollowers(DataAndCount<User> lastDayFollowers) {
    this.lastDayFollowers = lastDayFollowers;
  }

  public DataAndCount<User> getFriendFollowers() {
    return friendFollowers;
  }

  public void setFriendFollowers(DataAndCount<User> friendFollowers) {
    this.friendFollowers = friendFollowers;
  }

  public boolean isFollowed() {
    return followed;
  }

  public void setFollowed(boolean followed) {
    this.followed = followed;
  }

  public String getRecommendSource() {
    return recommendSource;
  }

  public void setRecommendSource(String recommendSource) {
    this.recommendSource = recommendSource;
  }
}
