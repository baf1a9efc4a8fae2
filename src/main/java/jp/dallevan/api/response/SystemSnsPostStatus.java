/*
 * Serializable response carrying four independent int status codes, one per named service, each 0
 * until set; this class gives the code values no meaning.
 */
package jp.dallevan.api.response;

import java.io.Serializable;

public class SystemSnsPostStatus extends CommonDto implements Serializable {

  /**
   * Fixed at 1L, so field changes do not alter the stream version this class checks on
   * deserialization.
   */
  private static final long serialVersionUID = 1L;

  private int facebookStatusCode;

  private int twitterStatusCode;

  private int mixiStatusCode;

  private int amebaStatusCode;

  public int getFacebookStatusCode() {
    return facebookStatusCode;
  }

  public void setFacebookStatusCode(int facebookStatusCode) {
    this.facebookStatusCode = facebookStatusCode;
  }

  public int getTwitterStatusCode() {
    return twitterStatusCode;
  }

  public void setTwitterStatusCode(int twitterStatusCode) {
    this.twitterStatusCode = twitterStatusCode;
  }

  public int getMixiStatusCode() {
    return mixiStatusCode;
  }

  public void setMixiStatusCode(int mixiStatusCode) {
    this.mixiStatusCode = mixiStatusCode;
  }

  public int getAmebaStatusCode() {
    return amebaStatusCode;
  }

  public void setAmebaStatusCode(int amebaStatusCode) {
    this.amebaStatusCode = amebaStatusCode;
  }

}
