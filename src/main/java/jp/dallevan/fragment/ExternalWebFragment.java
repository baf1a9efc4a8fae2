/*
 * Shows a URL from the arguments in the inherited mWebView with swipe-to-refresh. onCreate reads
 * the URL, and onCreateView injects the views, sets the refresh listener and an
 * ExternalWebViewClient, then starts loading. The client sets the toolbar title from each finished
 * page and ends the refresh spinner. For each navigation it either finishes the activity when
 * ServiceUrl says the page opens natively, loads ServiceUrl's redirect instead, or hands the URL
 * to the base client after showing a loading title.
 */
package jp.dallevan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.ButterKnife;

import jp.dallevan.R;
import jp.dallevan.activity.ActionBarActivity;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.model.ServiceUrl;

public class ExternalWebFragment extends BaseWebFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_TARGET_URL = "target_url";

    private String mTargetUrl;

    public static ExternalWebFragment newInstance(String targetUrl) {
        ExternalWebFragment fragment = new ExternalWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TARGET_URL, targetUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The URL is read once, and onCreateView loads it each time the view is created.
        mTargetUrl = getArguments().getString(ARG_TARGET_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_external_web, container, false);
        // Injection comes first, because the client setup and loadUrl below use mWebView.
        ButterKnife.inject(this, rootView);

        // swipe refresh の設定
        setOnRefreshListener(this);

        // webview client 設定
        mWebView.setWebViewClient(new ExternalWebViewClient(getActivity()));

        // load
        mWebView.loadUrl(mTargetUrl);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onRefresh() {
        // The spinner started by the swipe is stopped later, in onPageFinished.
        reload();
        TrackingLogic.getInstance().send("refresh", "webview");
    }

    private void setActionbarTitle(String title) {
        // Assumes the host is an ActionBarActivity. getActivity is null once the fragment is
        // detached, in which case the title is skipped.
        ActionBarActivity a = (ActionBarActivity) getActivity();
        if (a != null) {
            a.setToolbarTitle(title);
        }
    }

    public class ExternalWebViewClient extends BaseWebViewClient {

        public ExternalWebViewClient(Context activity) {
            super(activity);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // mWebView can be null if a page finishes after the view is gone.
            if (mWebView != null) {
                setActionbarTitle(mWebView.getTitle());
            }

            // stop refreshing
            if (isRefreshing()) {
                // Ends the swipe spinner started by onRefresh; a load not started by a swipe finds
                // the spinner already off.
                setRefreshing(false);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // DalleVanURL はネイティブ画面へ遷移させる
            boolean isOverride = true;
            // There are three outcomes. A URL ServiceUrl says opens natively finishes this
            // activity, and a URL with a redirect loads that target instead; both return true, so
            // the WebView does not load the original URL. Any other URL goes to the base client.
            ServiceUrl serviceUrl = ServiceUrl.parse(url);

            if (serviceUrl.shouldStartPageInNative(getActivity())) {
                getActivity().finish();
            } else {
                // リダイレクトを処理する
                String redirectUrl = serviceUrl.getRedirectUrl();
                if (redirectUrl != null) {
                    view.loadUrl(redirectUrl);
                } else {
                    // その他の場合WebView内で遷移させる
                    setActionbarTitle(getString(R.string.title_webview_loading));
                    // The loading title shows until onPageFinished replaces it with the page
                    // title, and the base client decides the return value.
                    isOverride = super.shouldOverrideUrlLoading(view, url);
                }
            }

            return isOverride;
        }
    }
}
