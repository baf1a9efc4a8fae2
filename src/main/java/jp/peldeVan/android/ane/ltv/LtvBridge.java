/*
 * Exposes conversion sending to an Adobe AIR native extension through FREFunction classes. Two
 * static managers are shared by every function: an AdManager, kept in AdManagerBridge, and an
 * LtvManager built from it, both created on first use from the context's activity. The conversion
 * functions send a purchase id, with or without a custom parameter, and then clear the stored
 * params, so params added through AddParamFunction apply only to the next conversion. Any
 * exception is printed, and every function returns null.
 */
package jp.peldeVan.android.ane.ltv;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import jp.peldeVan.android.AdManager;
import jp.peldeVan.android.LtvManager;
import jp.peldeVan.android.ane.PeldeVanContext;

public final class LtvBridge {
	
	/**
	 * Shared by all contexts; it is set on first use by initManagers and reset to null by
	 * clearManagers.
	 */
	public static LtvManager ltvManager = null;

	/**
	 * Resets both managers, so the next initManagers call builds them again from the activity of
	 * the context it is given.
	 */
	private static void clearManagers() {
		AdManagerBridge.adManager = null;
		LtvBridge.ltvManager = null;
	}
	
	/**
	 * The context must be an PeldeVanContext or the cast throws. AdManager is created first
	 * because LtvManager is built from it. Once set, the managers are kept, so the activity of any
	 * later context is ignored.
	 */
	private static void initManagers(FREContext context) {
		if(null == AdManagerBridge.adManager) {
			AdManagerBridge.adManager = new AdManager(((PeldeVanContext) context).getActivity());
		}
		if(null == LtvBridge.ltvManager) {
			LtvBridge.ltvManager = new LtvManager(AdManagerBridge.adManager);
		}
	}
	
	/**
	 * A null customParam selects the one-argument overload.
	 */
	private static void sendConversion(FREContext context, int ltvPurchaseId, String customParam) {
		LtvBridge.initManagers(context);
		if (null == customParam)
			LtvBridge.ltvManager.sendLtvConversion(ltvPurchaseId);
		else
			LtvBridge.ltvManager.sendLtvConversion(ltvPurchaseId, customParam);
		// Params are cleared after every send, so params added through AddParamFunction apply only
		// to the next conversion.
		LtvBridge.ltvManager.clearParam();
	}
	
	public final class SendConversionFunction implements FREFunction {
		
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
	    	try {
				// args[0] must convert to an int; a missing or wrong argument falls into the
				// catch, is printed, and the call still returns null.
				int ltvPurchaseId = args[0].getAsInt();
	    		LtvBridge.this.sendConversion(context, ltvPurchaseId, null);
			} catch(Exception e) {
				e.printStackTrace();
				if(null != e.getCause()) {
					e.getCause().printStackTrace();
				}
			}
	        return null;
		}
		
	}
	
	public final class SendConversionWithParamFunction implements FREFunction {
		
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
	    	try {
				int ltvPurchaseId = args[0].getAsInt();
				// Both arguments are required; if either is missing or cannot be converted,
				// nothing is sent.
				String customParam = args[1].getAsString();
				LtvBridge.this.sendConversion(context, ltvPurchaseId, customParam);
			} catch(Exception e) {
				e.printStackTrace();
				if(null != e.getCause()) {
					e.getCause().printStackTrace();
				}
			}
	        return null;
		}
		
	}
	
	public final class AddParamFunction implements FREFunction {
		
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
	    	try {
				// The managers are set up here too, so params can be added before any conversion
				// has been sent.
				LtvBridge.this.initManagers(context);
				
				String paramKey = args[0].getAsString();
				String paramValue = args[1].getAsString();
				LtvBridge.ltvManager.addParam(paramKey, paramValue);
			} catch(Exception e) {
				e.printStackTrace();
				if(null != e.getCause()) {
					e.getCause().printStackTrace();
				}
			}
	        return null;
		}
		
	}
	
}
