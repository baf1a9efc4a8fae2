/*
 * Extends CommonDto with a post id and four boolean connection flags, and is serializable. Each
 * value has a plain accessor that stores or returns it unchanged.
 */
package jp.dallevan.api.response;

import java.io.Serializable;

public class EntryFieldsDto extends CommonDto implements Serializable {
	
	/**
	 * Fixed at 1L. Java serialization accepts older streams only while this value matches, so an
	 * incompatible change to the fields should come with a new value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 投稿のポストID(初期値: 0)
	 */
	private long postId = 0L;
		
	/**
	 * ツイッター連携フラグ(true: 連携している false: 連携していない)
	 */
	private boolean twitterConnect;
	
	/**
	 * フェイスブック連携フラグ(true: 連携している false: 連携していない)
	 */	
	private boolean facebookConnect;	

	/**
	 * アメブロ連携フラグ(true: 連携している false: 連携していない)
	 */
	private boolean amebaConnectFlag;
	
	/**
	 * Mixi連携フラグ(true: 連携している false: 連携していない)
	 */
	private boolean mixiConnectFlag;
	
	/**
	 * 投稿のポストIDを取得する
	 * @return 投稿のポストID
	 */
	public long getPostId() {
		return postId;
	}
	
	/**
	 * 投稿のポストIDをセットする
	 * @param postId 投稿のポストID
	 */
	public void setPostId(long postId) {
		this.postId = postId;
	}
	
	/**
	 * Boolean getters use the is prefix. Bean-style tools therefore see properties named
	 * twitterConnect, facebookConnect, amebaConnectFlag and mixiConnectFlag.
	 */
	public boolean isTwitterConnect() {
		return twitterConnect;
	}

	public void setTwitterConnect(boolean twitterConnect) {
		this.twitterConnect = twitterConnect;
	}

	public boolean isFacebookConnect() {
		return facebookConnect;
	}

	public void setFacebookConnect(boolean facebookConnect) {
		this.facebookConnect = facebookConnect;
	}

	public boolean isAmebaConnectFlag() {
		return amebaConnectFlag;
	}

	public void setAmebaConnectFlag(boolean amebaConnectFlag) {
		this.amebaConnectFlag = amebaConnectFlag;
	}

	public boolean isMixiConnectFlag() {
		return mixiConnectFlag;
	}

	public void setMixiConnectFlag(boolean mixiConnectFlag) {
		this.mixiConnectFlag = mixiConnectFlag;
	}
}
