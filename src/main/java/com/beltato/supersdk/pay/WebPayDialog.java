/*
 * Full-screen WebView dialog that turns PayParams, the chosen payType and the attach string into a
 * GET URL and loads it while a LoadingDialog is shown. The page reports its outcome through the
 * JavaScript-exposed methods, and each of these clears payCallback after use. onDestroy then
 * reports a cancel only if no success or failure came first, so the callback fires at most once.
 * Link clicks are routed through PayWebViewClient, which re-shows the loader, and
 * ProgressChromeClient hides it when progress reaches 100. The BACK key opens an
 * ExitConfirmDialog, and confirming it dismisses this dialog.
 */
package com.beltato.supersdk.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.base.BaseBlurDialog2;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.netcallback.RequestHelper;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.beltato.supersdk.utils.TelephoneUtil;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.net.URL;

/**
 * 收银台 WAP页面窗口
 * 
 */
@SuppressLint("ValidFragment")
public class WebPayDialog extends BaseBlurDialog2 implements DialogInterface.OnKeyListener {

	private WebView mWebView;// WebView
	private View titleView;// 标题栏
	private boolean distroyNeedLogo = false;
	private String payUrl;// 收银台url
	private LoadingDialog loadingDialog = null;
	private View contentView;
	private String payType;
	private PayParams payParams;
	private KPPayCallBack payCallback;
	private String deepattach;

	public WebPayDialog(Context context, String payType, PayParams payParams,
			String attachData, KPPayCallBack payCallback) {
		super(context);
		this.payType = payType;
		this.payParams = payParams;
		this.payCallback = payCallback;
		this.deepattach = attachData == null ? "" : attachData;
	}

	/**
	 * 加载支付窗口
	 */
	private void loadPayPage() {
		// Each load gets a new indicator, made cancelable unlike LoadingDialog's default.
		loadingDialog = new LoadingDialog(mContext);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		HttpRequestModel model = new HttpRequestModel();
		model.setRequestType(HttpRequestModel.HttpType.HTTP_GET);

		// The endpoint is read from NetAddressUriSetting under a fixed key.
		model.setUrl(NetAddressUriSetting.getInstance(mContext).loadKey(
				"306"));
		// Values joined with "" become strings, so a null field there is sent as "null". The
		// fields added without that join are passed to the map unchanged.
		model.getSignParams().put("amount", "" + payParams.getAmount());
		model.getSignParams().put("orderid", payParams.getOrderid());
		model.getSignParams().put("gamename", payParams.getGamename());
		model.getSignParams().put("rolename", payParams.getRolename());
		model.getSignParams().put("goodsid", payParams.getGameGoodsId());
		model.getSignParams().put("goodscount", "" + payParams.getGoodsCount());

		model.getSignParams().put("deepattach", deepattach);
		model.getSignParams().put("gameserver", payParams.getGameserver());
		model.getSignParams().put("paytype", "" + payType);

		model.getSignParams().put(
				"isvm",
				TelephoneUtil.isTianTianOrBeltaTo(mContext) ? "1" : "0");
		model.getSignParams().put("roleid", "" + payParams.getRoleId());
		model.getSignParams().put("serverid", "" + payParams.getGameServerid());
		model.getSignParams().put("userlevel", "" + payParams.getUserlevel());
		model.getSignParams().put("goodscurrency", "" + payParams.getGoodsCurrency());

		// Shared parameters are added after the page-specific ones, and then the whole model
		// becomes the GET URL that is loaded.
		RequestHelper.fillCommonParams(mContext, model);

		payUrl = RequestHelper.createRequest(model).doGetUrl();
		LogUtil.d("superpay", "请求url:" + payUrl);
		mWebView.loadUrl(payUrl);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"super_pay_web_layout");
		initViews();
		// initViews must come first, because loadPayPage loads into mWebView.
		loadPayPage();
		return contentView;
	}

	/**
	 * 初始化视图控件
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initViews() {
		titleView = ReflectResource.getInstance(mContext).getWidgetView(
				contentView, "beltato_my_voucher_title");
		mWebView = (WebView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_advert_wb");

		titleView.setVisibility(View.GONE);
		mWebView.setWebViewClient(new PayWebViewClient());
		mWebView.setDownloadListener(new DownloadHandler());
		mWebView.setWebChromeClient(new ProgressChromeClient());
		WebSettings ws = mWebView.getSettings();
		// JavaScript must be on for the page to call the @JavascriptInterface methods.
		// LOAD_NO_CACHE fetches every page from the network.
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setDomStorageEnabled(true);
		mWebView.requestFocus();// 请求获取焦点
		mWebView.requestFocusFromTouch();// 请求从触摸状态获取焦点
		// Exposes this dialog to page scripts, so the page can call returnBussiness, onPaySuccess
		// and onPayFailed.
		mWebView.addJavascriptInterface(this, "beltato");
	}

	@Override
	public void initListener() {
		// Only installs the BACK handler; unlike the other dialogs, it does not call
		// super.initListener.
		getDialog().setOnKeyListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.getWindow().setLayout(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP)
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:// BACK键监听
				quit();
				return true;
			}
		return false;
	}

	/**
	 * 处理WebView中的页面跳转
	 */
	public class PayWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs starting "alipays" that contain "startApp", and "intent:" URLs, fall through
			// and return false, leaving them to the WebView. A URL that java.net.URL cannot parse,
			// such as one with an unknown scheme, also returns false. Any other URL is loaded
			// explicitly, the loader is re-shown, and the result comes from the base client.
			boolean ishandle = false;

			// 加载正常的http请求
			if (url.startsWith("alipays") && url.contains("startApp")) {
			} else if (url.startsWith("intent:")) {
			} else {
				try {
					new URL(url);
				} catch (Exception e) {
					return false;
				}
				mWebView.loadUrl(url);// 加载web页面窗口
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(mContext);
					loadingDialog.setCancelable(true);
				}
				try {
					// Dismissing before showing means repeated navigations reuse one visible
					// indicator instead of stacking several. Any failure while showing is caught
					// so navigation still continues.
					loadingDialog.dismiss();
					loadingDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				ishandle = super.shouldOverrideUrlLoading(view, url);

			}

			return ishandle;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels that load, so the page does not continue.
			handler.cancel();
		}

	}

	private class DownloadHandler implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not handled in the WebView; the URL is handed to the system as an
			// ACTION_VIEW intent.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);
		}

	}

	/**
	 * 浏览器事件监听，显示加载进度
	 */
	public class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The loader stays up through partial progress and closes only when a page reaches
			// 100.
			if (newProgress == 100 && loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

	}

	@JavascriptInterface
	public void returnBussiness() {
		// Closes the dialog without touching payCallback, so any outstanding cancel report is left
		// to onDestroy.
		this.dismiss();

	}

	@JavascriptInterface
	public void onPayFailed() {
		if (payCallback != null) {
			payCallback.onPayFailed();
		}
		// Cleared so a later onDestroy does not also report a cancel.
		payCallback = null;
	}

	@JavascriptInterface
	public void onPaySuccess() {
		if (payCallback != null) {
			payCallback.onPaySuccess();
		}
		// Cleared so the success is not followed by a cancel from onDestroy.
		payCallback = null;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// A cancel is reported only when the page never reported success or failure.
		if (payCallback != null) {
			payCallback.onPayCancel();
		}
		payCallback = null;
	}
	
	ExitConfirmDialog exitDialog;
	/**
	 * Uses the same guard as PayWaysDialog: a second BACK press while the confirmation is visible
	 * does nothing. Confirming the exit dismisses this dialog, which leaves the cancel report to
	 * onDestroy.
	 */
	private void quit() {
		Log.e("superexit", "支付Web界面quit" + (exitDialog != null && exitDialog.isShow()));
		if (exitDialog == null || !exitDialog.isShow()) {
			exitDialog = new ExitConfirmDialog(mContext);
			exitDialog.setExitListener(new ExitConfirmDialog.OnExitListener() {

				@Override
				public void onExit() {
					WebPayDialog.this.dismiss();
					exitDialog = null;
				}
			});

			exitDialog.customShow();
		}
	}
}
