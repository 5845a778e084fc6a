/*
 * Returning false from shouldOverrideUrlLoading for each request lets the WebView load the link
 * itself rather than hand it to another app.
 */
package sdk.core.impl.web;

import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页内的链接留在 WebView 中打开
 */
public class LinkWebViewClient extends WebViewClient {
    public final WebViewBridge bridge;
    public final Activity activity;

    public LinkWebViewClient(WebViewBridge bridge, Activity activity) {
        this.bridge = bridge;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }
}
