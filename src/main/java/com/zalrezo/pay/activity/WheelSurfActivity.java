/*
 * The prize-wheel activity page opened from the account centre's activity advert: the extra
 * "title" goes into the title bar and the page at "activityurl" loads in the web view, whose links
 * stay inside it. The close button and back (after the page's own history) finish the activity.
 */
package com.zalrezo.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beltato.supersdk.utils.resloader.ReflectResource;

public class WheelSurfActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	private View closeButton;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = ReflectResource.getInstance(this).getLayoutView("pay_wheel_surf_layout");
		setContentView(contentView);
		TextView titleView = (TextView) ReflectResource.getInstance(this).getWidgetView(contentView, "kp_wheel_title_tv");
		closeButton = ReflectResource.getInstance(this).getWidgetView(contentView, "kp_wheel_close_tv");
		webView = (WebView) ReflectResource.getInstance(this).getWidgetView(contentView, "kp_wheel_web_view");
		closeButton.setOnClickListener(this);

		titleView.setText(getIntent().getStringExtra("title"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("activityurl");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == closeButton.getId()) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
