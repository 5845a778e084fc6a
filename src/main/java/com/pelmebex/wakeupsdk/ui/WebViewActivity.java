/*
 * Shows a web page in a WebView. launch starts this activity with the URL in the linkUrl extra.
 * initData reads that extra back, enables storage, file, zoom, geolocation and JavaScript
 * settings, and loads the page through a LinkWebViewClient built around a WebViewBridge. Both
 * places must use the same extra key.
 */
package com.pelmebex.wakeupsdk.ui;

import sdk.core.impl.base.BaseActivity;
import sdk.core.impl.web.LinkWebViewClient;
import sdk.core.impl.web.WebViewBridge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelmebex.wakeupsdk.R;

public class WebViewActivity extends BaseActivity {

    public static void launch(Context context,String url){
        Intent intent=new Intent(context,WebViewActivity.class);
        intent.putExtra("linkUrl",url);
        context.startActivity(intent);
    }

    @Override
    public void initData() {

        String linkUrl=getIntent().getStringExtra("linkUrl");
        // A null or empty URL is logged and the activity finishes. The return keeps the rest of
        // the setup from running on an activity that is closing.
        if(TextUtils.isEmpty(linkUrl)){
            Log.e("ExampleSDK","加载链接为空");
            finish();
            return;
        }
        // mWebView must exist in activity_web_view, the layout returned by getLayoutId.
        WebView webView = findViewById(R.id.mWebView);
        Log.i("ExampleSDK","加载Web地址："+linkUrl);
        WebViewBridge webViewBridge=new WebViewBridge();

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);// 缓存文件最大值为8MB
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        //其他细节操作
        webSettings.setGeolocationEnabled(true); //是否使用定位
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setAllowContentAccess(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // The client is attached before loadUrl so that it handles the first navigation as well as
        // later ones.
        webView.setWebViewClient(new LinkWebViewClient(webViewBridge,this));
        webView.loadUrl(linkUrl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }
}
