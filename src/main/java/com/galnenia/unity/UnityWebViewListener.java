/*
 * Callbacks from UnityWebView's WebViewClient. A true result from onShouldStartLoading stops the
 * WebView loading that URL.
 */
package com.galnenia.unity;

public interface UnityWebViewListener
{
	void onDidFinishLoading(String url);
	void onDidFailLoading(String url);
	boolean onShouldStartLoading(String url);
	void onJSCallback(String url);
}
