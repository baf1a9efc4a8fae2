/*
 * Plain data holder for a detailed user response that extends User with display settings, cover
 * and thumbnail photo references, album ids, per-event push switches, per-service connect and
 * publish switches, and a nested Connect object. It has no logic: each field has one getter and
 * one setter that read or assign it directly, with no checks, so no setter depends on another
 * being called first. Until set, the int and long fields are zero, the booleans false, and the
 * String fields and connect null, so callers must allow for null ids and URL.
 */
package jp.dallevan.api.response;

public class UserDetail extends User {

    /**
     * Layout, status and since-id are numeric codes passed through as given; this class checks no
     * range on them.
     */
    private int feedLayoutType;
    private int status;
    private long sinceId;
    /**
     * Each Ema flag is an independent boolean with no link to the value of the matching profile
     * field.
     */
    private boolean nickNameEmaFlag;
    /**
     * Cover photo is described by URL, id and a numeric type, each set separately, so a caller can
     * leave them out of step.
     */
    private String coverPhotoUrl;
    private String coverPhotoId;
    private int coverPhotoType;
    /**
     * Push switches are separate booleans; postEntryPushType is a separate int that this class
     * never compares with postEntryPushFlag.
     */
    private boolean nicePushFlag;
    private boolean commentPushFlag;
    private boolean followPushFlag;
    private boolean postEntryPushFlag;
    private int postEntryPushType;
    /**
     * Connect and Pub flags come in per-service pairs, and nothing here forces a Pub flag to be
     * false when its Connect flag is false.
     */
    private boolean facebookConnectFlag;
    private boolean twitterConnectFlag;
    private boolean facebookPubFlag;
    private boolean twitterPubFlag;
    private boolean amebaPubFlag;
    private boolean profileTextEmaFlag;
    private boolean addressDetailEmaFlag;
    private boolean mixiConnectFlag;
    private boolean mixiPubFlag;
    /**
     * Album and photo ids are kept as Strings, not numbers, so any parsing is up to the caller and
     * may fail on null.
     */
    private String postFollowersAlbumId;
    private String postOnlyMeAlbumId;
    private String postAlbumId;
    private String thumbnailAlbumId;
    private String thumbnailPhotoId;
    private String coverAlbumId;
    /**
     * The Connect reference is stored and returned as is, so changes made through a returned
     * object are seen by every holder of this UserDetail.
     */
    private Connect connect;
    /**
     * Declared last, although its accessors come first; field order has no effect on behaviour.
     */
    private int thumbnailPhotoType;

    public int getThumbnailPhotoType() {
        return thumbnailPhotoType;
    }
    public void setThumbnailPhotoType(int thumbnailPhotoType) {
        this.thumbnailPhotoType = thumbnailPhotoType;
    }

    public int getFeedLayoutType() {
        return feedLayoutType;
    }
    public void setFeedLayoutType(int feedLayoutType) {
        this.feedLayoutType = feedLayoutType;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public long getSinceId() {
        return sinceId;
    }
    public void setSinceId(long sinceId) {
        this.sinceId = sinceId;
    }
    /**
     * Boolean properties use the "is" prefix and the others "get", the JavaBean naming that
     * reflective mappers match against the field names.
     */
    public boolean isNickNameEmaFlag() {
        return nickNameEmaFlag;
    }
    public void setNickNameEmaFlag(boolean nickNameEmaFlag) {
        this.nickNameEmaFlag = nickNameEmaFlag;
    }
    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }
    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.coverPhotoUrl = coverPhotoUrl;
    }
    public String getCoverPhotoId() {
        return coverPhotoId;
    }
    public void setCoverPhotoId(String coverPhotoId) {
        this.coverPhotoId = coverPhotoId;
    }
    public int getCoverPhotoType() {
        return coverPhotoType;
    }
    public void setCoverPhotoType(int coverPhotoType) {
        this.coverPhotoType = coverPhotoType;
    }
    public String getPostAlbumId() {
        return postAlbumId;
    }
    public void setPostAlbumId(String postAlbumId) {
        this.postAlbumId = postAlbumId;
    }
    public String getPostFollowersAlbumId() {
        return postFollowersAlbumId;
    }
    public void setPostFollowersAlbumId(String postFollowersAlbumId) {
        this.postFollowersAlbumId = postFollowersAlbumId;
    }
    public String getPostOnlyMeAlbumId() {
        return postOnlyMeAlbumId;
    }
    public void setPostOnlyMeAlbumId(String postOnlyMeAlbumId) {
        this.postOnlyMeAlbumId = postOnlyMeAlbumId;
    }
    public String getThumbnailAlbumId() {
        return thumbnailAlbumId;
    }
    public void setThumbnailAlbumId(String thumbnailAlbumId) {
        this.thumbnailAlbumId = thumbnailAlbumId;
    }
    public String getThumbnailPhotoId() {
        return thumbnailPhotoId;
    }
    public void setThumbnailPhotoId(String thumbnailPhotoId) {
        this.thumbnailPhotoId = thumbnailPhotoId;
    }
    public String getCoverAlbumId() {
        return coverAlbumId;
    }
    public void setCoverAlbumId(String coverAlbumId) {
        this.coverAlbumId = coverAlbumId;
    }
    public boolean isNicePushFlag() {
        return nicePushFlag;
    }
    public void setNicePushFlag(boolean nicePushFlag) {
        this.nicePushFlag = nicePushFlag;
    }
    public boolean isCommentPushFlag() {
        return commentPushFlag;
    }
    public void setCommentPushFlag(boolean commentPushFlag) {
        this.commentPushFlag = commentPushFlag;
    }
    public boolean isFollowPushFlag() {
        return followPushFlag;
    }
    public void setFollowPushFlag(boolean followPushFlag) {
        this.followPushFlag = followPushFlag;
    }
    public boolean isPostEntryPushFlag() {
        return postEntryPushFlag;
    }
    public void setPostEntryPushFlag(boolean postEntryPushFlag) {
        this.postEntryPushFlag = postEntryPushFlag;
    }
    public int getPostEntryPushType() {
        return postEntryPushType;
    }
    public void setPostEntryPushType(int postEntryPushType) {
        this.postEntryPushType = postEntryPushType;
    }
    public boolean isFacebookConnectFlag() {
        return facebookConnectFlag;
    }
    public void setFacebookConnectFlag(boolean facebookConnectFlag) {
        this.facebookConnectFlag = facebookConnectFlag;
    }
    public boolean isTwitterConnectFlag() {
        return twitterConnectFlag;
    }
    public void setTwitterConnectFlag(boolean twitterConnectFlag) {
        this.twitterConnectFlag = twitterConnectFlag;
    }
    public boolean isFacebookPubFlag() {
        return facebookPubFlag;
    }
    public void setFacebookPubFlag(boolean facebookPubFlag) {
        this.facebookPubFlag = facebookPubFlag;
    }
    public boolean isTwitterPubFlag() {
        return twitterPubFlag;
    }
    public void setTwitterPubFlag(boolean twitterPubFlag) {
        this.twitterPubFlag = twitterPubFlag;
    }
    public boolean isAmebaPubFlag() {
        return amebaPubFlag;
    }
    public void setAmebaPubFlag(boolean amebaPubFlag) {
        this.amebaPubFlag = amebaPubFlag;
    }
    public boolean isProfileTextEmaFlag() {
        return profileTextEmaFlag;
    }
    public void setProfileTextEmaFlag(boolean profileTextEmaFlag) {
        this.profileTextEmaFlag = profileTextEmaFlag;
    }
    public boolean isAddressDetailEmaFlag() {
        return addressDetailEmaFlag;
    }
    public void setAddressDetailEmaFlag(boolean addressDetailEmaFlag) {
        this.addressDetailEmaFlag = addressDetailEmaFlag;
    }
    public boolean isMixiConnectFlag() {
        return mixiConnectFlag;
    }
    public void setMixiConnectFlag(boolean mixiConnectFlag) {
        this.mixiConnectFlag = mixiConnectFlag;
    }
    public boolean isMixiPubFlag() {
        return mixiPubFlag;
    }
    public void setMixiPubFlag(boolean mixiPubFlag) {
        this.mixiPubFlag = mixiPubFlag;
    }
    /**
     * Returns null when no Connect was set, so chained calls need a null check.
     */
    public Connect getConnect() {
        return connect;
    }
    public void setConnect(Connect connect) {
        this.connect = connect;
    }
}
