/*
 * Gathers one entry into a single bean: its Entry, owner, photo, tag, comment and nice
 * collections, geo data and event sources. It implements AdCompatible by always reporting itself
 * as non-advertising content.
 */
package jp.dallevan.api.response;

import java.util.List;

import jp.fenvavel.android.model.AdCompatible;
import jp.fenvavel.databind.AdContent;

public class EntryAll implements AdCompatible {
	/**
	 * This id and the id inside the nested entry are separate fields. Nothing keeps them in step.
	 */
	private long entryId;
	private long entryNo;
	private long postId;
	private long postNo;
	private int privacyType;
	private Entry entry;
	private User owner;
	private boolean niced;
	private boolean commented;
	/**
	 * Each related collection is held in a DataAndCount wrapper typed by its element. Any of them
	 * is null until its setter is called.
	 */
	private DataAndCount<Photo> photos;
	private DataAndCount<TagName> tags;
	private DataAndCount<Comment> comments;
	/**
	 * Nice declares no fields, so this wrapper holds no per-item data from Nice itself.
	 */
	private DataAndCount<Nice> nices;
	private Geo geo;
	/**
	 * Null until set. The list reference is stored as passed, so later changes to that list show
	 * through the getter.
	 */
	private List<EventSource> eventSources;
	
	public long getEntryId() {
		return entryId;
	}
	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}
	public long getEntryNo() {
		return entryNo;
	}
	public void setEntryNo(long entryNo) {
		this.entryNo = entryNo;
	}
	public long getPostId() {
		return postId;
	}
	public void setPostId(long postId) {
		this.postId = postId;
	}
	public long getPostNo() {
		return postNo;
	}
	public void setPostNo(long postNo) {
		this.postNo = postNo;
	}
	public int getPrivacyType() {
		return privacyType;
	}
	public void setPrivacyType(int privacyType) {
		this.privacyType = privacyType;
	}
	public Entry getEntry() {
		return entry;
	}
	public void setEntry(Entry entry) {
		this.entry = entry;
	}
	public User getOwner() {
		return owner;
	}
	public void setOwner(User owner) {
		this.owner = owner;
	}
	public boolean isNiced() {
		return niced;
	}
	public void setNiced(boolean niced) {
		this.niced = niced;
	}
	public boolean isCommented() {
		return commented;
	}
	public void setCommented(boolean commented) {
		this.commented = commented;
	}
	public DataAndCount<Photo> getPhotos() {
		return photos;
	}
	public void setPhotos(DataAndCount<Photo> photos) {
		this.photos = photos;
	}
	public DataAndCount<TagName> getTags() {
		return tags;
	}
	public void setTags(DataAndCount<TagName> tags) {
		this.tags = tags;
	}
	public DataAndCount<Comment> getComments() {
		return comments;
	}
	public void setComments(DataAndCount<Comment> comments) {
		this.comments = comments;
	}
	public DataAndCount<Nice> getNices() {
		return nices;
	}
	public void setNices(DataAndCount<Nice> nices) {
		this.nices = nices;
	}
	public Geo getGeo() {
		return geo;
	}
	public void setGeo(Geo geo) {
		this.geo = geo;
	}
	public List<EventSource> getEventSources() {
		return eventSources;
	}
	public void setEventSources(List<EventSource> eventSources) {
		this.eventSources = eventSources;
	}
	/**
	 * Always returns null, consistent with isAdvertisement returning false. Code reading ad data
	 * through AdCompatible gets nothing from this type.
	 */
	@Override
	public AdContent getAdvertisement() {
		return null;
	}
	
	/**
	 * Always false, so this object is handled as regular content, never as an ad.
	 */
	@Override
	public boolean isAdvertisement() {
		return false;
	}
}
