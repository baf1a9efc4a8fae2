/*
 * Holds the injected refresh layout and WebView, and wraps them in helpers. Most helpers check for
 * null, so they can be called before injection or after reset without throwing. BaseWebViewClient
 * decides for each URL whether another app takes it; true means the WebView does not load it.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import jp.dallevan.R;
import jp.dallevan.logic.SNSShareLogic;
import jp.dallevan.model.URL;

/**
 * A WebView inside a pull-to-refresh layout. Subclasses inflate a layout holding swipe_refresh and
 * webview, then call ButterKnife.inject.
 */
public abstract class BaseWebFragment extends BaseFragment {

    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @InjectView(R.id.webview)
    protected WebView mWebView;

    protected void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // Unlike the other helpers this one has no null check, so it must run after injection.
        mSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    protected boolean isRefreshing() {
        return mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing();
    }

    protected void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    protected void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * Hands mail and market links and SNS share links to other apps; any other URL stays in the
     * WebView.
     */
    public class BaseWebViewClient extends WebViewClient {
        private final Activity mActivity;

        public BaseWebViewClient(Context activity) {
            // The context must be an Activity; any other Context throws ClassCastException here.
            mActivity = (Activity) activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The share check runs only when the URL check returns false. True from either stops
            // the WebView's own load; false lets it load the URL.
            return URL.parse(url).shouldStartOuterIntent(mActivity)
                    || SNSShareLogic.getInstance().shouldOpenIntentForShare(mActivity, url);
        }
    }
}
