/*
 * Adds the common headers to each Retrofit request: user agent, Content-Type, Accept,
 * Accept-Language, any stored cookie for the API host, and an OAuth Authorization header when a
 * token exists.
 */
package jp.dallevan.api;

import android.net.Uri;
import android.webkit.CookieManager;

import com.amebame.android.sdk.common.Amebame;

import jp.dallevan.constant.DallevanResourceConstant;

/**
 * APIリクエストインターセプタ.
 */
public class RequestInterceptor implements retrofit.RequestInterceptor {

	public static final String HEADER_USER_AGENT = "User-Agent";

	public static final String HEADER_ACCEPT = "Accept";

	public static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";

	public static final String HEADER_AUTHORIZATION = "Authorization";

	public static final String HEADER_CONTENT_TYPE = "Content-Type";

	public static final String HEADER_COOKIE = "Cookie";

	public static final String PROTOCOL_CHARSET = "utf-8";

	public static final String PROTOCOL_ACCEPT = "application/json";

	public static final String PROTOCOL_ACCEPT_LANGUAGE = "ja,en-US;q=0.8,q=0.6";

	/**
	 * Evaluates to "application/json; charset=utf-8".
	 */
	public static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

	/** コンテントタイプ. */
	private String mContentType;

	@Override
	public void intercept(RequestFacade request) {
		// A value set by changeContentTypeOnce is used for this request only; it is cleared right
		// away, so the next request falls back to JSON.
		String contentType = (mContentType != null) ? mContentType : PROTOCOL_CONTENT_TYPE;
		// 一時的に変更しているデータを戻す
		mContentType = null;

		request.addHeader(HEADER_USER_AGENT, Amebame.getUserAgent());
		request.addHeader(HEADER_CONTENT_TYPE, contentType);
		request.addHeader(HEADER_ACCEPT, PROTOCOL_ACCEPT);
		request.addHeader(HEADER_ACCEPT_LANGUAGE, PROTOCOL_ACCEPT_LANGUAGE);
		// The cookie is looked up by the host of the API base URL and is sent only if
		// CookieManager has one.
		String cookie = CookieManager.getInstance().getCookie(
				Uri.parse(DallevanResourceConstant.BASE_API_URL).getHost());
		if (cookie != null) {
			request.addHeader(HEADER_COOKIE, cookie);
		}

		// OAuthトークンがあればセットする
		if (Amebame.oAuth().hasOAuthToken()) {
			// The header value is "OAuth ", then the access token, "_" and the client id; for
			// example, token t and client c give "OAuth t_c".
			String authHeaderValue = "OAuth " + Amebame.oAuth().getOAuthToken().getAccessToken() + "_"
					+ Amebame.oAuth().getClientId();
			request.addHeader(HEADER_AUTHORIZATION, authHeaderValue);
		}
	}

	/**
	 * The override holds until the next intercept call, which uses it once and clears it.
	 */
	public void changeContentTypeOnce(String contentType) {
		mContentType = contentType;
	}
}
