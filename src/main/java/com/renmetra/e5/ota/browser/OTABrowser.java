/*
 * Shows a web page inside the app. onCreate pushes the screen onto the app's activity stack, reads
 * the target URL from the launching intent and installs the browser layout with a back button that
 * pops the stack. findView then configures the WebView and loads the stored URL, so cUrl must be
 * set before findView runs.
 */
package com.renmetra.e5.ota.browser;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renmetra.e5.R;
import com.renmetra.e5.component.BaseOTA;
import com.renmetra.e5.component.KEY_CONFIG;

public class OTABrowser extends BaseOTA {
	WebView browser;
	String cUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_.getActivityManager().pushActivity(this);
		// This is null when the intent carries no such extra, and findView passes it to loadUrl
		// unchanged.
		cUrl = this.getIntent().getStringExtra(KEY_CONFIG.KEY_MORE_PRODUCT_BROWSER_URL);
		// 填充布局内容
		setContentField(getLayoutInflater()
				.inflate(R.layout.page_browser, null));
		// 设置顶部换导航
		setTopBarAndAction(getResources().getString(R.string.STR_MORE_02),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						app_.getActivityManager().popActivity();
					}
				}, null);
	}
	@Override
	protected void findView(View v) {
		super.findView(v);
		browser=(WebView) v.findViewById(R.id.webView1);
		WebSettings webSettings=browser.getSettings(); 
		webSettings.setJavaScriptEnabled(true); 
        //缩放操作 
		webSettings.setSupportZoom(false); //支持缩放，默认为true。是下面那个的前提。 
		webSettings.setBuiltInZoomControls(false); //设置内置的缩放控件。若为false，则该WebView不可缩放
		browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    // Every link click is sent back into this same WebView, so navigation never leaves the
	    // screen.
	    browser.setWebViewClient(new WebViewClient(){
	    	@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在跳转链接时强制在当前webview中加载
                view.loadUrl(url);
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                return true;
	        }
	    	
	    	@Override
	        public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) { 
	        	// Cancelling stops the load on any SSL error instead of proceeding.
	        	handler.cancel(); 
	        } 
	    });
	    
	    browser.setWebChromeClient(new WebChromeClient(){
	    	@Override
	    	public void onProgressChanged(WebView view, int newProgress) {
	    		super.onProgressChanged(view, newProgress);
	    	
	    	}
	    });

	    // Together with LOAD_NO_CACHE above, clearing the cache before loadUrl makes every page
	    // come from the network.
	    browser.clearCache(true);
	    browser.loadUrl(cUrl);
	    browser.requestFocus();


		
	}
	@Override
	protected void setOnClickEvent() {
		super.setOnClickEvent();
	}
}
