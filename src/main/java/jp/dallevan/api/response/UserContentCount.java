/*
 * Bean of five long counters for a user's follows, followers, entries, blocks and followed tags,
 * each 0 until set; nothing here computes or checks them, so even negative values are stored as
 * given.
 */
package jp.dallevan.api.response;

public class UserContentCount {

  private long follows;

  private long followers;

  private long entries;

  private long blocks;

  private long followTags;

  public long getFollows() {
    return follows;
  }

  public void setFollows(long follows) {
    this.follows = follows;
  }

  public long getFollowers() {
    return followers;
  }

  public void setFollowers(long followers) {
    this.followers = followers;
  }

  public long getEntries() {
    return entries;
  }

  public void setEntries(long entries) {
    this.entries = entries;
  }

  public long getBlocks() {
    return blocks;
  }

  public void setBlocks(long blocks) {
    this.blocks = blocks;
  }

  public long getFollowTags() {
    return followTags;
  }

  public void setFollowTags(long followTags) {
    this.followTags = followTags;
  }

}
