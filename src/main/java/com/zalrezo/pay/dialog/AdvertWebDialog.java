/*
 * Shows an advert page in a WebView with JavaScript and DOM storage enabled and the cache off.
 * setAdvertUrl loads the page and opens a cancellable progress dialog, which ChromeClient closes
 * once progress reaches 100. WebClient records each page URL as it starts loading, so that the
 * JavaScript-callable onGameMsgDelete can check that the current page is on the advert's host
 * before it deletes a stored game message. Downloads go to an external app through an ACTION_VIEW
 * intent, and the dialog releases the shared session on detach only if it was the one that set
 * keep-alive when it attached.
 */
package com.zalrezo.pay.dialog;

import android.annotation.SuppressLint;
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

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.data.GameMessageStore;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.SessionManager;
import com.zalrezo.pay.model.JSObject;
import com.beltato.supersdk.utils.CLog;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class AdvertWebDialog extends BaseDialog implements View.OnClickListener
{
    private View contentView;

    private WebView mWebView;

    private TextView returnButton;

    private TextView tvTitle;

    private JSObject jsObject;

    private String title;

    /**
     * Captured in onAttachedToWindow: true means keep-alive was not yet set, so this dialog's mark
     * holds the session and detaching releases it.
     */
    private boolean shouldReleaseOnDetach = false;

    /**
     * Written by WebClient.onPageStarted and read by onGameMsgDelete, which the WebView calls on a
     * background thread, so volatile keeps the latest value visible to both.
     */
    private volatile String currentPageUrl = null;

    public AdvertWebDialog(Context context, String title)
    {
        super(context);
        this.title = title;
    }

    private String advertUrl = null;

    private AlertDialog progressDialog;

    /**
     * Must be called after onCreate, because it uses mWebView, which initViews binds. A null or
     * empty URL is stored but loads nothing, and then isAdvertHostPage always returns false.
     */
    public void setAdvertUrl(String url)
    {
        this.advertUrl = url;
        if (!TextUtils.isEmpty(url))
        {
            CLog.d("logoParam", "跳转url:" + url);
            mWebView.loadUrl(url);
            progressDialog =
                    DialogManager.getInstance().showProgressDialog("", mContext);
            progressDialog.setCancelable(true);
            // Cancelling the spinner closes the whole web dialog, not only the spinner.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {

                @Override
                public void onCancel(DialogInterface dialog)
                {
                    DialogManager.getInstance().closeAdvertWebDialog();
                }
            });
        }
    }

    public class ChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // progressDialog is cleared before closing, so the close happens once; later 100
            // reports from other pages see null and do nothing.
            if (newProgress == 100 && progressDialog != null)
            {
                progressDialog = null;
                DialogManager.getInstance().closeProgressDialog();
            }
        }
    }

    public class WebClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loads every navigated URL in this same WebView rather than leaving it to another
            // app.
            mWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // Records the page now loading; onGameMsgDelete compares its host with the advert
            // host.
            currentPageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error)
        {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        contentView =
                ReflectResource.getInstance(mContext).getLayoutView(
                        "pay_advert_web_layout");
        setContentView(contentView);
        initViews();
        initListener();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initViews()
    {
        returnButton =
                (TextView)ReflectResource.getInstance(mContext).getWidgetView(
                        contentView, "beltato_pay_return");
        tvTitle =
                (TextView)ReflectResource.getInstance(mContext).getWidgetView(
                        contentView, "beltato_pay_title");
        mWebView =
                (WebView)ReflectResource.getInstance(mContext).getWidgetView(
                        contentView, "beltato_advert_wb");
        // The resource title is the default; a non-empty title given to the constructor replaces
        // it below.
        tvTitle.setText(ReflectResource.getInstance(mContext).getString(
                "beltato_advert_title"));
        mWebView.setWebViewClient(new WebClient());
        mWebView.setDownloadListener(new DownloadHandler());
        mWebView.setWebChromeClient(new ChromeClient());
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webSetting
                    .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
        jsObject = new JSObject(mContext);
        // Exposes this dialog to page scripts; only its @JavascriptInterface methods, here
        // onGameMsgDelete, can be called from JavaScript.
        mWebView.addJavascriptInterface(this, "beltato");
        if (!TextUtils.isEmpty(title))
        {
            tvTitle.setText(title);
        }
    }

    /**
     * Called from page script. It does nothing unless the current page host matches the advert URL
     * host; otherwise it deletes the message for the logged-in user's openid, shows a toast and
     * dismisses the dialog.
     */
    @JavascriptInterface
    public void onGameMsgDelete(String msgId)
    {
        if (!isAdvertHostPage(currentPageUrl))
        {
            return;
        }
        CLog.d("gamemsg", "服务端调用消息删除");
        GameMessageStore.getInstance(mContext).deleteMessage(
                UserUtil.getLoginResult().getOpenid(), msgId);
        ToastUtil.showToast("该消息已失效", mContext);
        dismiss();
    }

    /**
     * Compares hosts ignoring case, so hosts that differ only in letter case match. A null or
     * empty page URL, an unset advertUrl, or a page URL with no host gives false.
     */
    private boolean isAdvertHostPage(String pageUrl)
    {
        String baseUrl = advertUrl;
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(baseUrl))
        {
            return false;
        }
        String pageHost = Uri.parse(pageUrl).getHost();
        String advertHost = Uri.parse(baseUrl).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(advertHost);
    }

    private void initListener()
    {
        returnButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == returnButton.getId())
        {
            DialogManager.getInstance().closeAdvertWebDialog();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        switch (event.getKeyCode())
        {
            // The home key clears the progress field and closes the spinner, and the event still
            // goes on to the default handling.
            case KeyEvent.KEYCODE_HOME:
                progressDialog = null;
                DialogManager.getInstance().closeProgressDialog();
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View getContentView()
    {
        return null;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        CLog.d("web","onAttached:"+SessionManager.getInstance().isKeepAlive());
        // Keep-alive is read before it is set, so the flag reflects the state from before this
        // dialog marked it.
        shouldReleaseOnDetach = !SessionManager.getInstance().isKeepAlive();
        SessionManager.getInstance().markKeepAlive();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        CLog.d("web", "onDetached");
        if(shouldReleaseOnDetach)
        {
            SessionManager.getInstance().releaseSession(mContext);
        }
        if (mWebView != null)
        {
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }

    private class DownloadHandler implements DownloadListener
    {
        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength)
        {
            // WebView不支持下载文件，这里采用外部浏览器进行下载操作
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The URL is handed to whichever app handles ACTION_VIEW for it.
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Closes the spinner and clears its field as well as closing the dialog, so no spinner is
        // left on screen after back.
        super.onBackPressed();
        progressDialog = null;
        DialogManager.getInstance().closeProgressDialog();
        DialogManager.getInstance().closeAdvertWebDialog();
    }

}
