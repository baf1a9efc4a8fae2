/*
 * Holds ten settings, each a String, that UserApi.updateServiceSetting sends as the request body
 * of a PUT to the user's settings path. A caller creates an instance, sets only the settings it
 * means to change, and passes it with the user ID; the callback then receives a Boolean. Fields no
 * setter touched stay null, as there is no constructor or default value.
 */
package jp.dallevan.api.request;

/**
 * サービス設定Body
 */
public class ServiceSettingBody {

	/**
	 * The connect and publish flags for Facebook, Twitter and Ameba come first; Ameba has a
	 * publish flag here but no connect flag.
	 */
	private String facebookConnectFlag;

	private String facebookPubFlag;

	private String twitterConnectFlag;

	private String twitterPubFlag;

	private String amebaPubFlag;

	/**
	 * Kept as a String like every other field, so its format is whatever the server expects;
	 * nothing here checks it.
	 */
	private String followRequestFlag;

	/**
	 * The four push flags that follow, for comment, nice, follow and posted entry, are each set
	 * independently.
	 */
	private String commentPushFlag;

	private String nicePushFlag;

	private String followPushFlag;

	private String postEntryPushFlag;

	/**
	 * @return facebookConnectFlag
	 */
	public String getFacebookConnectFlag() {
		return this.facebookConnectFlag;
	}

	/**
	 * @param facebookConnectFlag facebookConnectFlag
	 */
	public void setFacebookConnectFlag(String facebookConnectFlag) {
		// Setters store the argument as given, including null or an empty string, with no trimming
		// or validation.
		this.facebookConnectFlag = facebookConnectFlag;
	}

	/**
	 * @return facebookPubFlag
	 */
	public String getFacebookPubFlag() {
		return this.facebookPubFlag;
	}

	/**
	 * @param facebookPubFlag facebookPubFlag
	 */
	public void setFacebookPubFlag(String facebookPubFlag) {
		this.facebookPubFlag = facebookPubFlag;
	}

	/**
	 * @return twitterConnectFlag
	 */
	public String getTwitterConnectFlag() {
		return this.twitterConnectFlag;
	}

	/**
	 * @param twitterConnectFlag twitterConnectFlag
	 */
	public void setTwitterConnectFlag(String twitterConnectFlag) {
		this.twitterConnectFlag = twitterConnectFlag;
	}

	/**
	 * @return twitterPubFlag
	 */
	public String getTwitterPubFlag() {
		return this.twitterPubFlag;
	}

	/**
	 * @param twitterPubFlag twitterPubFlag
	 */
	public void setTwitterPubFlag(String twitterPubFlag) {
		this.twitterPubFlag = twitterPubFlag;
	}

	/**
	 * @return amebaPubFlag
	 */
	public String getAmebaPubFlag() {
		return this.amebaPubFlag;
	}

	/**
	 * @param amebaPubFlag amebaPubFlag
	 */
	public void setAmebaPubFlag(String amebaPubFlag) {
		this.amebaPubFlag = amebaPubFlag;
	}

	/**
	 * @return followRequestFlag
	 */
	public String getFollowRequestFlag() {
		return this.followRequestFlag;
	}

	/**
	 * @param followRequestFlag followRequestFlag
	 */
	public void setFollowRequestFlag(String followRequestFlag) {
		this.followRequestFlag = followRequestFlag;
	}

	/**
	 * @return commentPushFlag
	 */
	public String getCommentPushFlag() {
		return this.commentPushFlag;
	}

	/**
	 * @param commentPushFlag commentPushFlag
	 */
	public void setCommentPushFlag(String commentPushFlag) {
		this.commentPushFlag = commentPushFlag;
	}

	/**
	 * @return nicePushFlag
	 */
	public String getNicePushFlag() {
		return this.nicePushFlag;
	}

	/**
	 * @param nicePushFlag nicePushFlag
	 */
	public void setNicePushFlag(String nicePushFlag) {
		this.nicePushFlag = nicePushFlag;
	}

	/**
	 * @return followPushFlag
	 */
	public String getFollowPushFlag() {
		return this.followPushFlag;
	}

	/**
	 * @param followPushFlag followPushFlag
	 */
	public void setFollowPushFlag(String followPushFlag) {
		this.followPushFlag = followPushFlag;
	}

	/**
	 * @return postEntryPushFlag
	 */
	public String getPostEntryPushFlag() {
		return this.postEntryPushFlag;
	}

	/**
	 * @param postEntryPushFlag postEntryPushFlag
	 */
	public void setPostEntryPushFlag(String postEntryPushFlag) {
		// The instance holds nothing beyond these fields, so once the needed setters have run it
		// can be sent as is.
		this.postEntryPushFlag = postEntryPushFlag;
	}
}
