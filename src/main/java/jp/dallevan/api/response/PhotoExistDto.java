/*
 * Holds one boolean array and shares its reference: getExists returns the stored array, not a
 * copy.
 */
package jp.dallevan.api.response;

import java.io.Serializable;

/**
 * 返却DTO
 *
 */
public class PhotoExistDto extends CommonDto implements Serializable {

  private static final long serialVersionUID = 1L;

  private boolean[] exists;

  public boolean[] getExists() {
    return exists;
  }

  public void setExists(boolean[] exists) {
    this.exists = exists;
  }

}
