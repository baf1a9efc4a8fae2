/*
 * Runs a web-based SNS connect flow in a WebView and turns the page's final navigation into an
 * activity result. A caller builds the intent with createFacebookConnectIntent or
 * createTwitterConnectIntent. onCreate reads the SNS type and loads the connect page for it, and
 * the WebViewClient passes each URL it sees to checkUrl. When a URL under BASE_API_URL + "native"
 * is reached, checkUrl stores a connected flag for that type in the user preferences, returns
 * RESULT_OK with the type and origin path, and finishes. An sns/close URL finishes with no result
 * set.
 */
package jp.dallevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import jp.dallevan.R;
import jp.dallevan.constant.DallevanResourceConstant;
import jp.dallevan.fragment.AbstractDialogFragment;
import jp.dallevan.utils.PreferenceUtil;
import jp.dallevan.utils.WebUtil;

import timber.log.Timber;

/**
 * <ul>
 * <li>ハイブリッドアプリの中でもSNS連携系のアダプター。</li>
 * <li>SNS系の他にものせる場合はアダプター、レイアウト、クラス名から作成しなおすこと。</li>
 * </ul>
 */
public class WebViewForSnsConnectActivity extends BaseActivity
		implements AbstractDialogFragment.DialogListener {

	private static final String TAG = WebViewForSnsConnectActivity.class.getSimpleName();

	public static final String INTENT_KEY_SNS_TYPE          = "INTENT_KEY_SNS_TYPE";
	public static final String INTENT_KEY_FROM_URL_PATH     = "INTENT_KEY_FROM_URL_PATH";
	public static final String SNS_TYPE_TWITTER             = "twitter";
	public static final String SNS_TYPE_FACEBOOK            = "facebook";
	public static final String SNS_TYPE_MIXI                = "mixi";

	private WebView mWebView;
	private String mSnsType;
	/**
	 * Only copied into the result intent. The static builders here never set it, so it is null
	 * unless the caller adds the extra itself.
	 */
	private String mFromUrlPath;
	/**
	 * Set by init; checkUrl writes the connection flags through it.
	 */
	private SharedPreferences mPrefs;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_for_sns);
		// initLayout starts the page load before init sets mPrefs, and checkUrl depends on mPrefs
		// being set.
		initLayout();
		init();
	}

	private void initLayout(){
		mSnsType 	= getIntent().getStringExtra(INTENT_KEY_SNS_TYPE);
		mFromUrlPath = getIntent().getStringExtra(INTENT_KEY_FROM_URL_PATH);
		mWebView     = (WebView) this.findViewById(R.id.webview);

		// スクロールバーをオーバーレイする。違和感の元
		mWebView.setVerticalScrollbarOverlay(true);
		// This empty client is replaced by the setWebViewClient call below, which is the one that
		// takes effect.
		mWebView.setWebViewClient(new WebViewClient() {});

		// プログレスバー設定
		final ProgressBar progressbar = (ProgressBar) findViewById(R.id.progressbar);
		// WebViewClientでOnPageFinishedを使う場合は、WebViewClientは、必ずsetWebViewClient()でセットすること
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Timber.tag(TAG).v("onPageStarted URL: " + url);
				// Checked again when a page starts, since shouldOverrideUrlLoading is not called
				// for the app's own loadUrl. stopLoading halts a page that checkUrl has already
				// handled.
				if(!TextUtils.isEmpty(url) && checkUrl(url)){
				    view.stopLoading();// 読み込み中止
				}
				progressbar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressbar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
				Timber.tag(TAG).v("shouldOverrideUrlLoading URL: " + urlStr);
				// Returning true cancels the navigation inside the WebView; an empty URL is never
				// intercepted.
				boolean hookFlg = !TextUtils.isEmpty(urlStr) ? checkUrl(urlStr) : false;
				return hookFlg;
			}
		});

		// Settings are applied before loadUrl, so the first page already uses them.
		WebUtil.setWebSetting(this, mWebView.getSettings());

		// 初期表示URL
		final String actiionUrl = DallevanResourceConstant.BASE_URL + mSnsType + "/connect?state=native";
		// For example, the facebook type loads BASE_URL + "facebook/connect?state=native".
		mWebView.loadUrl(actiionUrl);
	}

	private void init(){
		mPrefs = PreferenceUtil.getUserPreference(this);
	}

	/**
	 * ハイブリッドアプリで監視する部分。ここに遷移したらSNSアダプターの意味がなくなる
	 * a) ネイティブアプリ内にURL遷移してきた
	 * b) 遷移前のページに戻ってきた
	 * @param urlStr
	 * @return boolean   true: urlの読み込み中止する場合
	 */
	private boolean checkUrl(String urlStr){
		Uri urlUri = Uri.parse(urlStr);
		// A URL without a path gives an empty string, so the maintenance comparison below needs no
		// null check.
		String urlPath = (urlUri.getPath() == null) ? "" : urlUri.getPath();
		boolean hookFlg = false;

		// This is a prefix match, so any URL beginning with BASE_API_URL + "native", query string
		// included, counts as a finished connect.
		if (urlStr.startsWith(DallevanResourceConstant.BASE_API_URL + "native")) {
			hookFlg = true;

			SharedPreferences.Editor edit = mPrefs.edit();

			// URLで判断
			if(mSnsType.equals(SNS_TYPE_TWITTER)){
				edit.putBoolean("SNS_CONNECT_TWITTER", true);
				edit.commit();
			}else if(mSnsType.equals(SNS_TYPE_FACEBOOK)){
				edit.putBoolean("SNS_CONNECT_FACEBOOK", true);
				edit.commit();
			}else if(mSnsType.equals(SNS_TYPE_MIXI)){
				edit.putBoolean("SNS_CONNECT_MIXI", true);
				edit.commit();
			}
			// 呼び出し元に応じて画面遷移を切り替えます。
			Intent intent = new Intent();
			intent.putExtra(INTENT_KEY_SNS_TYPE, mSnsType);
			intent.putExtra(INTENT_KEY_FROM_URL_PATH, mFromUrlPath);
			// The result carries the SNS type and origin path so the caller can choose the next
			// screen.
			setResult(RESULT_OK, intent);
			finish();
		} else if (urlStr.matches(DallevanResourceConstant.BASE_URL + "sns/close")) {
			//ネイティブから直接設定
			finish();
		} else if( urlPath.equals("/deca_maintenance") ){
			// For the maintenance path the load is blocked but the activity stays open. For the
			// close URL hookFlg stays false, and matches treats BASE_URL + "sns/close" as a
			// regular expression that must match the whole URL.
			hookFlg = true;
		}

		return hookFlg;
	}

	/**
	 * Left empty: dialog events get no handling here.
	 */
	@Override
	public void onDialogEvent(String screenName, int eventId, Bundle args) {
	}

	@Override
	protected String getPageId() {
		return "webview";
	}
	/**
	 * Facebook連携のIntentを作成。
	 */
	public static Intent createFacebookConnectIntent(Activity activity) {
		return createSnsConnectIntent(activity, SNS_TYPE_FACEBOOK);
	}

	/**
	 * Twitter連携のIntentを作成。
	 * @return
	 */
	public static Intent createTwitterConnectIntent(Activity activity) {
		return createSnsConnectIntent(activity, SNS_TYPE_TWITTER);
	}

	/**
	 * Sets only the SNS type; INTENT_KEY_FROM_URL_PATH is not added.
	 */
	private static Intent createSnsConnectIntent(Activity activity, String snsType) {
		Intent intent = new Intent();
		intent.setClass(activity, WebViewForSnsConnectActivity.class);
		intent.putExtra(INTENT_KEY_SNS_TYPE, snsType);
		return intent;
	}
}
