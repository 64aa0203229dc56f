/*
 * Hosts an advert page in a WebView inside a dialog, with a progress dialog that is shown while
 * the page loads. The caller must show the dialog before calling setAdvertUrl, because the WebView
 * only exists after onCreate. Every link the page follows stays in the same WebView. Downloads are
 * handed to another app, and SSL errors stop the load. Page scripts can call getGameInfo and
 * onGameMsgDelete through the "beltato" bridge. The user's openid and token are added only while
 * the current page shares scheme and host with the advert URL.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.base.BaseStateDialog;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertWebDialog extends BaseStateDialog implements View.OnClickListener {

    private WebView mWebView;
    private TextView return_bt;
    private TextView tvTitle;
    private View contentView;

    private String advertUrl = null;

    /**
     * Written by the WebViewClient when a page starts loading and read by getGameInfo on the
     * JavaScript bridge thread. It is volatile so the bridge sees the latest page.
     */
    private volatile String pageUrl = null;

    private boolean distroyNeedLogo = false;

    /**
     * A null or empty URL loads nothing and shows no progress dialog. Otherwise the progress
     * dialog is created through DialogManager2, which needs mContext to be an Activity, and
     * cancelling it closes this whole dialog.
     */
    public void setAdvertUrl(String url) {
        this.advertUrl = url;
        if (!TextUtils.isEmpty(advertUrl)) {
            mWebView.loadUrl(advertUrl);
            dialog = DialogManager2.getInstance().showProgressDialog("", (Activity) mContext);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Non-null only while the progress dialog is treated as showing. Page completion, the Home key
     * and Back clear it.
     */
    private AlertDialog dialog;

    private String title;

    public AdvertWebDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title, WebView and return button all come from this layout, and initListener depends
        // on initViews having run first.
        contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_advert_web_layout");
        setContentView(contentView);
        initViews();
        initListener();
        Log.i("test", "advert=====>");

    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initViews() {
        return_bt = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_return");
        tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_title");
        mWebView = (WebView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_advert_wb");
        // The title comes from the resource string first and is replaced below by the constructor
        // title when that is non-empty.
        tvTitle.setText(ReflectResource.getInstance(mContext).getString("beltato_advert_title"));

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, pages loaded over HTTPS cannot pull in plain HTTP resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();

        // Page scripts reach this object as "beltato". On API 17 and later, only the
        // @JavascriptInterface methods are callable.
        mWebView.addJavascriptInterface(this, "beltato");

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

    }

    /**
     * Returns a JSON string with the app id and the app and SDK versions. The openid and access
     * token are added only when isAdvertPage is true. If building the JSON fails, the exception
     * text is returned instead of JSON.
     */
    @JavascriptInterface
    public String getGameInfo() {
        String result = null;
        try {
            JSONObject gameInfo = new JSONObject();
            gameInfo.put("appid", KPSuperSDK.getKPAppId());
            if (isAdvertPage()) {
                gameInfo.put("openid", KPSuperConstants.USER_OPENID);
                gameInfo.put("accesstoken", KPSuperConstants.USER_TOKEN);
            }
            gameInfo.put("appverson", KPSuperConstants.APP_VERSION);
            gameInfo.put("sdkverson", KPSuperConstants.JAR_VERSION);
            result = gameInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = e.toString();
        }
        return result;
    }

    /**
     * True only when both URLs are non-empty and the advert URL's host and scheme match the
     * current page's, ignoring case. For example, a page on the advert's host opened over http
     * while the advert uses https gives false, and so does a null advert host.
     */
    private boolean isAdvertPage() {
        String current = pageUrl;
        String advert = advertUrl;
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(advert)) {
            return false;
        }
        Uri pageUri = Uri.parse(current);
        Uri advertUri = Uri.parse(advert);
        String host = advertUri.getHost();
        return host != null && host.equalsIgnoreCase(pageUri.getHost())
                && advertUri.getScheme() != null && advertUri.getScheme().equalsIgnoreCase(pageUri.getScheme());
    }

    @JavascriptInterface
    public void onGameMsgDelete(String info) {
        ToastUtil.showToast("该消息已失效", mContext);
        dismiss();
    }

    private void initListener() {
        return_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == return_bt.getId()) {
            this.dismiss();
        }
    }

    /**
     * Only the Home key is handled here. It clears the progress state and then passes the event on
     * as usual.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
        switch (paramKeyEvent.getKeyCode()) {
            default:
                break;
            case KeyEvent.KEYCODE_HOME: {
                dialog = null;
                DialogManager2.getInstance().dismissProgressDialog();
                break;
            }
        }
        return super.dispatchKeyEvent(paramKeyEvent);

    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // The WebView is stopped and destroyed when the window goes away, so this dialog instance
        // cannot load a page again after it detaches.
        super.onDetachedFromWindow();
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing the reference stops a later progress callback from dismissing the progress
        // dialog a second time.
        super.onBackPressed();
        dialog = null;
        dismiss();
    }


    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records the page being loaded so that isAdvertPage compares against it, including
            // for pages reached by following links.
            pageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load rather than continuing to the page.
            handler.cancel();
        }


    }

    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The download URL is handed to whichever app handles ACTION_VIEW. If no app can,
            // startActivity throws ActivityNotFoundException.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }

    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // The progress dialog is closed only once the page reaches 100. The null check skips
            // repeat calls after it has already been cleared.
            if (newProgress == 100) {
                if (dialog != null) {
                    dialog = null;
                    DialogManager2.getInstance().dismissProgressDialog();

                }
            }
        }

    }

}
