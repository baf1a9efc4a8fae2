/*
 * Marks the boundary between recent and past entries in a notification list, answering true to
 * isSeparator and never offering an advertisement.
 */
package jp.dallevan.model.dto;

import jp.fenvavel.databind.AdContent;

public class NotificationSeparator implements NotificationViewable {
	
	public static enum SeparatorType{RECENT, PAST}
	
	private SeparatorType type;
	
	public SeparatorType getType() {
		return type;
	}
	public void setType(SeparatorType type) {
		this.type = type;
	}

	@Override
	public boolean isAdvertisement() {
		return false;
	}

	@Override
	public AdContent getAdvertisement() {
		return null;
	}

	@Override
	public boolean isSeparator() {
		return true;
	}
	
	/**
	 * Wraps one instance created up front. build returns that same object, so calls to type after
	 * build still change it.
	 */
	public static class Builder{
		private NotificationSeparator separator;
		
		public Builder(){
			separator = new NotificationSeparator();
		}
		
		public Builder type(SeparatorType type){
			separator.setType(type);
			return this;
		}
		
		public NotificationSeparator build(){
			return separator;
		}
	}

}
