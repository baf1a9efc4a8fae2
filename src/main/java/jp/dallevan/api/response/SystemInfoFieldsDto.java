/*
 * Serializable response bundling system-level values: a list of SystemInfoDto items, an upgrade
 * version, an entry date, a review-request counter, a maintenance window given as start and end
 * strings, a list of browser domains and a flag. All are plain fields with getters and setters and
 * no logic.
 */
package jp.dallevan.api.response;

import java.io.Serializable;
import java.util.List;

public class SystemInfoFieldsDto extends CommonDto implements Serializable {

  /**
   * Fixed at 1L, so adding or removing fields leaves the serialization version check unchanged and
   * older streams still load, with new fields at their defaults.
   */
  private static final long serialVersionUID = 1L;

  private List<SystemInfoDto> systemInfo;

  /**
   * Starts as an empty string instead of null, as do miniEntryDate and both maintenance dates; the
   * two lists and amebaLimitedPostFlag start as null.
   */
  private String forceUpgradeVersion = "";

  private String miniEntryDate = "";

  private int reviewRequestCounter;

  private String amebaMaintenanceStartDate = "";

  private String amebaMaintenanceEndDate = "";

  private List<String> browserDomainList;

  /**
   * A String, not a boolean; nothing here limits which text it may hold.
   */
  private String amebaLimitedPostFlag;

  public List<SystemInfoDto> getSystemInfo() {
    return systemInfo;
  }

  public void setSystemInfo(List<SystemInfoDto> systemInfo) {
    this.systemInfo = systemInfo;
  }

  public String getForceUpgradeVersion() {
    return forceUpgradeVersion;
  }

  public void setForceUpgradeVersion(String forceUpgradeVersion) {
    this.forceUpgradeVersion = forceUpgradeVersion;
  }

  public String getMiniEntryDate() {
    return miniEntryDate;
  }

  public void setMiniEntryDate(String miniEntryDate) {
    this.miniEntryDate = miniEntryDate;
  }

  public int getReviewRequestCounter() {
    return reviewRequestCounter;
  }

  public void setReviewRequestCounter(int reviewRequestCounter) {
    this.reviewRequestCounter = reviewRequestCounter;
  }

  public String getAmebaMaintenanceStartDate() {
    return amebaMaintenanceStartDate;
  }

  public void setAmebaMaintenanceStartDate(String amebaMaintenanceStartDate) {
    this.amebaMaintenanceStartDate = amebaMaintenanceStartDate;
  }

  public String getAmebaMaintenanceEndDate() {
    return amebaMaintenanceEndDate;
  }

  public void setAmebaMaintenanceEndDate(String amebaMaintenanceEndDate) {
    this.amebaMaintenanceEndDate = amebaMaintenanceEndDate;
  }

  public List<String> getBrowserDomainList() {
    return browserDomainList;
  }

  public void setBrowserDomainList(List<String> browserDomainList) {
    this.browserDomainList = browserDomainList;
  }

  public String getAmebaLimitedPostFlag() {
    return amebaLimitedPostFlag;
  }

  public void setAmebaLimitedPostFlag(String amebaLimitedPostFlag) {
    this.amebaLimitedPostFlag = amebaLimitedPostFlag;
  }
}
