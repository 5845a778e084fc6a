package sdk.core.impl.web;

/**
 * Web 页面与 SDK 之间的桥，由 LinkWebViewClient 持有
 */
public class WebViewBridge {
}
