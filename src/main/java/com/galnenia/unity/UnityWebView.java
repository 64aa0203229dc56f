/*
 * Hosts an Android WebView on top of the Unity activity and exposes it to Unity through plain
 * method calls. Each public method posts its work to the UI thread with runOnUiThread, so calls
 * take effect in the order they were made. A call made right after init therefore finds the view
 * already created. Every posted action skips itself while _webView is null. canGoBack and
 * canGoForward instead block for a result through callInMainThread. Page events reach the
 * UnityWebViewListener through the inner WebViewClient, which also diverts URLs starting with the
 * JavaScript scheme to onJSCallback.
 */
package com.galnenia.unity;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class UnityWebView
{
	/**
	 * Static, so every instance adds its view to the same full-screen container. It is created on
	 * the first init and is never removed here.
	 */
	private static FrameLayout _layout = null;
	/**
	 * Assigned only at the end of init's runnable, so an exception during setup leaves it null and
	 * every later call does nothing.
	 */
	private WebView _webView = null;
	private String _jsScheme;
	private UnityWebViewListener _listener;
	
	/**
	 * Builds the view hidden, so setVisible(true) is needed before anything shows. The listener is
	 * stored only if setup succeeds.
	 */
	public void init(final UnityWebViewListener listener)
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					final WebView webView = new WebView(activity);
					webView.setVisibility(View.GONE);
					webView.setFocusable(true);
					webView.setFocusableInTouchMode(true);
					
					WebSettings webSettings = webView.getSettings();
					webSettings.setSupportZoom(false);
					webSettings.setJavaScriptEnabled(true);
					
					// Remove the built-in bridge that older WebView versions expose to JavaScript
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						webView.removeJavascriptInterface("searchBoxJavaBridge_");
					}
					
					// This client forwards finish, error and navigation events to _listener.
					webView.setWebViewClient(new UnityWebViewClient());
					webView.setWebChromeClient(new WebChromeClient());
					webView.setVerticalScrollbarOverlay(true);
					
					// The container layout is shared by all web views
					if (_layout == null)
					{
						LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						_layout = new FrameLayout(activity);
						// Added after Unity's own content, so the container draws over the game
						// and fills the window.
						activity.addContentView(_layout, layoutParams);
						_layout.setFocusable(true);
						_layout.setFocusableInTouchMode(true);
					}
					
					// Each view fills the container until setMargins replaces these parameters.
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
					_layout.addView(webView, layoutParams);
					
					_webView = webView;
					_listener = listener;
				}
				catch (Exception e)
				{
				}
			}
		});
	}

	/**
	 * Removes the view from the container before tearing it down. Clearing both clients stops
	 * further listener callbacks. The shared layout and _listener are kept.
	 */
	public void destroy()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (_webView != null)
				{
					_layout.removeView(_webView);
					_webView.stopLoading();
					_webView.setWebChromeClient(null);
					_webView.setWebViewClient(null);
					_webView.destroy();
					_webView = null;
				}
			}
		});
	}
	
	public void loadData(final String data, final String mimeType, final String encoding, final String baseURL)
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (_webView != null)
				{
					// The base URL comes first in loadDataWithBaseURL, so the arguments are
					// reordered here. No history URL is given.
					_webView.loadDataWithBaseURL(baseURL, data, mimeType, encoding, null);
				}
			}
		});
	}
	
	public void loadHTMLString(final String data, final String baseURL)
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (_webView != null)
				{
					// A null MIME type makes the WebView treat the data as text/html.
					_webView.loadDataWithBaseURL(baseURL, data, null, null, null);
				}
			}
		});
	}
	
	public void loadUrl(final String url)
	{
		final Activity activity = UnityPlayer.currentActivity;
		// Logged on the caller's thread before the load is posted.
		Log.d("sdk", "WebView.loadUrl=" + url);
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (_webView != null)
				{
					_webView.loadUrl(url);
				}
			}
		});
	}

	public void postUrl(final String url, final String data)
	{
		final Activity activity = UnityPlayer.currentActivity;
		Log.d("sdk", "WebView.postUrl=" + url);
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (_webView != null)
				{
					byte[] buf;
					try
					{
						// The POST body is sent as UTF-8 bytes, with the platform default charset
						// as the fallback.
						buf = data.getBytes("UTF-8");
					}
					catch (UnsupportedEncodingException e)
					{
						buf = data.getBytes();
					}
					_webView.postUrl(url, buf);
				}
			}
		});
	}
	
	public void stopLoading()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (_webView != null)
				{
					_webView.stopLoading();
				}
			}
		});
	}

	public void reload()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (_webView != null)
				{
					_webView.reload();
				}
			}
		});
	}
	
	/**
	 * Blocks the caller until the UI thread answers.
	 */
	public boolean canGoBack()
	{
		Boolean ret = false;
		Callable<Boolean> callable = new Callable<Boolean>()
		{
			@Override
			public Boolean call() throws Exception
			{
				return _webView != null && _webView.canGoBack();
			}
		};
		try
		{
			ret = callInMainThread(callable);
		}
		catch (InterruptedException e)
		{
		}
		catch (ExecutionException e)
		{
		}
		// Stays false if the wait is interrupted or the call throws.
		return ret.booleanValue();
	}

	public boolean canGoForward()
	{
		Boolean ret = false;
		Callable<Boolean> callable = new Callable<Boolean>()
		{
			@Override
			public Boolean call() throws Exception
			{
				return _webView != null && _webView.canGoForward();
			}
		};
		try
		{
			ret = callInMainThread(callable);
		}
		catch (InterruptedException e)
		{
		}
		catch (ExecutionException e)
		{
		}
		return ret.booleanValue();
	}
	
	public void goBack()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (_webView != null)
				{
					_webView.goBack();
				}
			}
		});
	}
	
	public void goForward()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (_webView != null)
				{
					_webView.goForward();
				}
			}
		});
	}

	public void evaluateJS(final String js)
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (_webView != null)
				{
					// Prefixing "javascript:" runs the string in the current page. No result comes
					// back.
					_webView.loadUrl("javascript:" + js);
				}
			}
		});
	}
	
	public void setVisible(final boolean visible)
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (_webView != null)
				{
					if (visible)
					{
						_webView.setVisibility(View.VISIBLE);
						// Focusing the container and then the view sends key and IME input to the
						// page.
						_layout.requestFocus();
						_webView.requestFocus();
					}
					else
					{
						// GONE also removes the view from layout, not only from drawing.
						_webView.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	public void setMargins(final int left, final int top, final int right, final int bottom)
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (_webView != null)
				{
					// Margins shrink the full-size view. For example, margins 0, 100, 0, 50 in a
					// 1080×1920 container give a 1080×1770 view.
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
					layoutParams.setMargins(left, top, right, bottom);
					_webView.setLayoutParams(layoutParams);
				}
			}
		});
	}

	public void setScalesPageToFit(final boolean scalesPageToFit)
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (_webView != null)
				{
					// Only zoom support is toggled. Page scaling settings are not touched.
					_webView.getSettings().setSupportZoom(scalesPageToFit);
				}
			}
		});
	}

	public void setJavascriptInterfaceScheme(final String scheme)
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Written on the UI thread, where the client reads it, so it applies to
				// navigations posted after this call.
				_jsScheme = scheme;
			}
		});
	}
	
	// Runs the callable on the UI thread and blocks until its result is available
	private <T> T callInMainThread(Callable<T> callable) throws ExecutionException, InterruptedException
	{
		final Activity activity = UnityPlayer.currentActivity;
		FutureTask<T> task = new FutureTask<T>(callable);
		// On the UI thread, runOnUiThread runs the task at once, so get returns without a
		// deadlock.
		activity.runOnUiThread(task);
		return task.get();
	}
	
	private class UnityWebViewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);

			if (_listener != null)
			{
				_listener.onDidFinishLoading(url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			if (_listener != null)
			{
				_listener.onDidFailLoading(failingUrl);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// For example, with scheme "unity:" the URL "unity:close" matches the prefix. It goes
			// to onJSCallback and returns true, which stops the WebView loading it. Other URLs
			// load unless the listener returns true. With no listener, other URLs always load.
			boolean ret = false;
			// URLs with the JavaScript interface scheme are passed to the listener instead of being loaded
			if (_jsScheme != null && url.startsWith(_jsScheme))
			{
				if (_listener != null)
				{
					_listener.onJSCallback(url);
				}
				ret = true;
			}
			else
			{
				if (_listener != null)
				{
					ret = _listener.onShouldStartLoading(url);
				}
			}
			return ret;
		}
	}
}
