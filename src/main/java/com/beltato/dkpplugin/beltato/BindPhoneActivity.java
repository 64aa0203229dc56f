/*
 * Shows a phone-binding web page inside a rounded, 300dp-tall dialog-like panel with a close
 * button. onCreate builds the panel and sets up the WebView first, then reads the RoleInfo extra.
 * It merges that role data with session values from KPSuperSDK and KPSuperConstants into an
 * HttpRequestModel. sign() then adds a random key index and an MD5 signature to the same parameter
 * map, and the resulting GET URL is loaded. If the RoleInfo extra is missing, the activity
 * finishes without loading anything.
 */
package com.beltato.dkpplugin.beltato;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.beltato.supersdk.utils.net.model.HttpRequestModel;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.utils.MD5Util;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BindPhoneActivity extends Activity {
    /**
     * Extra key under which BeltatoDkpManager stores the RoleInfo; onCreate reads it back.
     */
    public static final String PARAM_ROLE = "roleinfo";
    private WebView mWebView;
    private String web_url = "www.baidu.com";
    boolean isFirstLoad = false;
    /**
     * Base64 image data for the close button, turned into a Bitmap by base64ToBitmap during
     * initView.
     */
    public static final String IMG_CLOSE = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAACvUlEQVR4Xu3b4TUEMRDA8dGBEnSAClABHaCDqAAVmA64DqgAFaADJSjBm305L5fbzc4mM5PknfvCc3fv7v/b7DqJ7MGO3/Z2vB/+Af5HQCTgnLsAgAcAOACANwC4QcTPHqGcc0e+5RQAvn3Lc9iycQo45+iBr1HsDwCc9Ybg46llP+qhFjqwwy0GIJ3zkaPdFUIintJeEJFG+SgAyZxMDPcuEGbiKe0dEWmkjwJcAcBj4nxvGoERT2nXiPg0CkA/dM7RnZe9ITDjV4hIB/nvNvo5oDeE3Piti2Ao0wtCSXwSoIfToTR+FqBlBIl4FkCLCFLxbICWECTjFwG0gCAdvxigJoJGfBZADQSt+GwASwTN+CIACwTt+GIATQSLeBEADQSreDEASQTLeFEACQTreHGAEoQa8SoAOQi14tUAliDQY/1MdDx76+8avmzN5IR3lnyvujLEnFSh918lXnUErI8KAyF1ANWO/PpFVUdAIYJ6vMkIyEQwiTcF8BfGqZWn8DTYWLkpucBxnmtyCvh4WqgcW6uL36fp4osJAPP3fAhhhqAOkBG/hjBBUAUoiDdDUANgxq98abW1SBUAbvx6oZLxYUntdBAHWBq/4HOCCoIoQG58TQQxgNL4WggiAFLxNRCKAaTjrRGKALTiLRGyAbTjrRCyAKziLRAWA1jHayMsAqgVr4nABqgdr4XAAmglXgNhFqC1eGmEJECr8ZIIkwCtx0shTP2vMGcC02zqem52t2Q+YQuglyMfo+QixDtGaJ/QR821urmjnbqfiXCMiLR/aLjFAHN7BZoZ9lMQDISNhhggtWWm+XjmhTG5ZeYOAG5HdLuJZyDcIyJ1jp4CtE5Po+AwQOguPoHwBQCniEgTrNsAwRNpX82wcTLcY1dygar1XL8Xctg4GW6WSgLUerM1Xnf2b4Eab8ryNX8BW7dCX/upY8YAAAAASUVORK5CYII=";
    /**
     * Candidate signing secrets: sign() picks one at random by index, so the array length sets the
     * range of "r".
     */
    public static final String[] keys = new String[]{"SIGN_KEY_PLACEHOLDER_1", "SIGN_KEY_PLACEHOLDER_2", "SIGN_KEY_PLACEHOLDER_3", "SIGN_KEY_PLACEHOLDER_4"};
    private FrameLayout contentView;

    public BindPhoneActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view and WebView must exist before the URL is loaded at the end of onCreate, so
        // these two calls come first.
        this.initView();
        this.setActiveInterface();
        RoleInfo info=this.getIntent().getParcelableExtra(PARAM_ROLE);
        if (info == null) {
            this.finish();
        } else {
            HttpRequestModel model = new HttpRequestModel();
            HashMap<String, Object> params = new HashMap<>();
            params.put("appid", KPSuperSDK.getKPAppId());
            params.put("channelkey", KPSuperSDK.getNextChannel()+"");
            params.put("devicetype", "android");
            params.put("imei", KPSuperConstants.IMEI);
            params.put("openid", KPSuperConstants.USER_OPENID);
            params.put("tag", KPSuperConstants.TAG);
            params.put("token", KPSuperConstants.USER_TOKEN);
            params.put("roleid", info.getRoleid());
            params.put("rolename", info.getRolename());
            params.put("serverid", info.getServerid());
            params.put("servername", info.getServername());
            // The map is handed over by reference: sign() reads it back through getNoSignParams
            // and adds "r" and "sign" to it before doGetUrl builds the URL.
            model.setNoSignParams(params);
            this.sign(model);
            model.setUrl("https://api.vendor.example/DeepAuthUserBindPhone/Index");
            // Replaces whatever setActiveInterface started loading from web_url.
            this.mWebView.loadUrl(model.doGetUrl());
        }
    }

    private void initView() {
        this.mWebView = new WebView(this) {
        };
        GradientDrawable shape = new GradientDrawable();
        // The pixel size comes from dip2px; for example, at density 2.0, 8dp gives 16.5, which
        // truncates to 16. The same value is reused for the corner radius, the vertical padding
        // and the close button's right margin.
        int p = dip2px(this, 8.0F);
        shape.setCornerRadius(p);
        shape.setColor(Color.WHITE);
        this.contentView = new FrameLayout(this);
        this.contentView.setBackground(shape);
        this.contentView.setPadding(0, p, 0, p);
        this.contentView.setBackground(shape);
        android.widget.FrameLayout.LayoutParams mWebViewParames = new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mWebViewParames.gravity = Gravity.CENTER;
        this.contentView.addView(this.mWebView, mWebViewParames);
        Button imgBtn = new Button(this);
        imgBtn.setBackground(new BitmapDrawable(base64ToBitmap(IMG_CLOSE)));
        int imgWidth = dip2px(this, 18.0F);
        android.widget.FrameLayout.LayoutParams imgParames = new android.widget.FrameLayout.LayoutParams(imgWidth, imgWidth);
        // Pins the close button to the top-right corner over the WebView.
        imgParames.gravity = Gravity.TOP | Gravity.RIGHT;
        imgParames.setMargins(0, 0, p, 0);
        this.contentView.addView(imgBtn, imgParames);
        View.OnClickListener close_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneActivity.this.finish();
            }
        };
        imgBtn.setOnClickListener(close_listener);
        // The panel fills the width and is fixed at 300dp tall.
        android.widget.FrameLayout.LayoutParams parames = new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dip2px(this, 300.0F));
        this.setContentView(this.contentView, parames);
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Clearing the decor padding and making its background transparent (color 0) lets only the
        // rounded panel show.
        this.getWindow().getDecorView().setBackground(new ColorDrawable(0));
    }

    private void setActiveInterface() {
        this.mWebView.setOverScrollMode(2);
        this.mWebView.setVerticalScrollbarOverlay(true);
        this.mWebView.setWebViewClient(new BindPhoneActivity.MyWebViewClient());
        this.mWebView.setWebChromeClient(new BindPhoneActivity.MyWebChromeClient());
        WebSettings mWebSettings = this.mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setJavaScriptEnabled(true);
        this.mWebView.requestFocus();
        this.mWebView.requestFocusFromTouch();
        // Loads web_url when it is non-empty; onCreate then loads the signed URL over it.
        if (!TextUtils.isEmpty(this.web_url)) {
            this.mWebView.loadUrl(this.web_url);
        }

    }

    protected void onDestroy() {
        this.mWebView.stopLoading();
        this.contentView.removeView(this.mWebView);
        this.mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Left empty, so the back key does nothing and only the close button ends the activity.
     */
    public void onBackPressed() {
    }



    public class MyWebViewClient extends WebViewClient {


        public MyWebViewClient() {
        }

        /**
         * Always returns false whether or not the URL parses, so the WebView itself handles every
         * navigation.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean flag = false;

            try {
                URL myURL = new URL(url);
                flag = false;
            } catch (Exception e) {
                flag = false;
            }

            return flag;
        }


        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Cancels the load on any certificate error instead of proceeding.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

    }

    public class MyWebChromeClient extends WebChromeClient {
        public MyWebChromeClient() {
        }

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }


    }

    /**
     * Adds a random key index "r" and an MD5 "sign" over the values sorted by key plus the chosen key.
     */
    private void sign(HttpRequestModel model) {
        Random random = new Random();
        // nextInt(4) yields an index from 0 to 3 into keys.
        int r = random.nextInt(keys.length);
        Map<String,Object> data= model.getNoSignParams();
        // "r" is added before sorting, so it takes part in the signed string; "sign" is added only
        // after hashing and so is not covered.
        data.put("r", r);
        List<String> sortedKeys = new ArrayList();
        sortedKeys.addAll(data.keySet());
        Collections.sort(sortedKeys);
        StringBuilder signSource = new StringBuilder();
        for (String key : sortedKeys) {
            // Only the values are joined, with no separators and without the key names; a null
            // value appends "null". For example, {appid:"1", tag:"t"} with r=2 sorts to appid, r,
            // tag and gives "12t", followed by keys[2].
            signSource.append(data.get(key));
        }
        signSource.append(keys[r]);
        String sign = MD5Util.MD5(signSource.toString());
        data.put("sign", sign);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = getScreenDensity(context);
        // Adding 0.5 before the int cast rounds non-negative results; for example, 18dp at density
        // 1.5 gives 27.5, which becomes 27.
        return (int) (dpValue * scale + 0.5);
    }

    public static float getScreenDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        // Flag 0 is Base64.DEFAULT. Input that is not valid Base64 throws, and bytes that do not
        // form an image make decodeByteArray return null.
        byte[] bytes = Base64.decode(base64Data, 0);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

}
