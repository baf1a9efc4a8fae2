/*
 * Builds the web URL of a "my" page, either the top page or the page of a given user id.
 */
package jp.dallevan.api;

import android.text.TextUtils;

import jp.dallevan.constant.DallevanResourceConstant;

/**
 * マイシンプログ.
 */
public class MyDallevanApi {
	
	public static final String MY_DALLEVAN_TOP = DallevanResourceConstant.BASE_URL + "top";

	public static final String MY_DALLEVAN_OTHER = DallevanResourceConstant.BASE_URL + "top/{DECA_USER_ID}";
	
	public static final String getMySimplgoUrlWithId(String decaUserId) {
		// TextUtils.isEmpty treats both null and "" as empty and returns the top URL; otherwise
		// the placeholder is replaced, so "abc" gives BASE_URL + "top/abc".
		return TextUtils.isEmpty(decaUserId) ? MY_DALLEVAN_TOP : MY_DALLEVAN_OTHER.replace("{DECA_USER_ID}", decaUserId);
	}

}
