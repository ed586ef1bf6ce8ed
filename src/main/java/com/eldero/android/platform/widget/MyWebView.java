/*
 * A web view that runs page scripts, keeps link navigation inside itself and gives pages a bridge
 * object. Calls from the page arrive on a background thread, are posted to the UI thread and are
 * handed to the registered listener. destroyWebView tears all of this down and must be the last
 * call made on the view.
 */
package com.eldero.android.platform.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 加载网页的WebView：开启JavaScript，链接在本控件内打开。
 * 页面通过 window.android.onJsCall(message) 通知宿主（如 "back" 返回），消息在主线程交给WebViewListener。
 */
public class MyWebView extends WebView {

	public interface WebViewListener {
		void onJsCall(String message);
	}

	/** 页面里JavaScript对象的名字 */
	private static final String JS_INTERFACE_NAME = "android";

	private WebViewListener webViewListener;

	public MyWebView(Context context) {
		super(context);
		init();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
		// The bridge is registered under JS_INTERFACE_NAME, and destroyWebView removes it under
		// the same name.
		addJavascriptInterface(new JsBridge(), JS_INTERFACE_NAME);
	}

	public void setMyWebviewListener(WebViewListener webViewListener) {
		this.webViewListener = webViewListener;
	}

	/**
	 * 加载网页
	 *
	 * @param url 网址
	 * @param useCache true时按缓存规则加载，false时每次从网络取
	 */
	public void loadUrl(String url, boolean useCache) {
		// The cache mode is stored in the shared settings, so it also applies to later plain
		// loadUrl calls until it is changed again.
		getSettings().setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
		loadUrl(url);
	}

	/** 释放WebView，在宿主销毁时调用 */
	public void destroyWebView() {
		stopLoading();
		removeJavascriptInterface(JS_INTERFACE_NAME);
		// Clearing the listener here makes any bridge call that is already posted do nothing when
		// it runs.
		webViewListener = null;
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		removeAllViews();
		// destroy comes last, after the view is detached, because the view must not be used once
		// it is destroyed.
		destroy();
	}

	/** JavaScript调用在后台线程，转到主线程再交给监听者 */
	private class JsBridge {
		@JavascriptInterface
		public void onJsCall(final String message) {
			post(new Runnable() {
				@Override
				public void run() {
					if (webViewListener != null) {
						webViewListener.onJsCall(message);
					}
				}
			});
		}
	}
}
