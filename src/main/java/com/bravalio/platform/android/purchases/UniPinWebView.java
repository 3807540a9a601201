/*
 * Loads the one URL given at construction into a WebView, which takes the place of the item list
 * of the base fragment, with JavaScript on.
 */
package com.bravalio.platform.android.purchases;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an order's payment page.
 */
public class UniPinWebView extends PurchaseBaseFragment {

	private String url;

	public UniPinWebView(String url) {
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView web = new WebView(getActivity());
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this view rather than handing them to
		// another app.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(url);
		return web;
	}
}
