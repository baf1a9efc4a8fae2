/*
 * Bean of six int counters for notifications, each 0 until set; apart from summary, the field
 * names equal the lowercase values of Notification.Group, with no counter for OTHER.
 */
package jp.dallevan.api.response;

public class NotificationCount {

  /**
   * Stored as given; nothing here keeps it equal to the sum of the other five counters.
   */
  private int summary;

  private int nice;

  private int campaign;

  private int comment;

  private int draw;

  private int follow;

  public int getSummary() {
    return summary;
  }

  public void setSummary(int summary) {
    this.summary = summary;
  }

  public int getNice() {
    return nice;
  }

  public void setNice(int nice) {
    this.nice = nice;
  }

  public int getCampaign() {
    return campaign;
  }

  public void setCampaign(int campaign) {
    this.campaign = campaign;
  }

  public int getComment() {
    return comment;
  }

  public void setComment(int comment) {
    this.comment = comment;
  }

  public int getDraw() {
    return draw;
  }

  public void setDraw(int draw) {
    this.draw = draw;
  }

  public int getFollow() {
    return follow;
  }

  public void setFollow(int follow) {
    this.follow = follow;
  }

}
