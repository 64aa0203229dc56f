/*
 * Presents a dialog that shows an image from a URL and lets the user share it to one of four
 * targets. The URL and the caller's share callback are kept from construction. onCreateView
 * inflates the layout, starts loading the image into its view, and wires every target and the
 * close icon to onClick. onClick maps the tapped target to an integer code, hands it to share, and
 * dismisses the dialog on any click. share reaches the share plugin purely by reflection, so the
 * plugin classes need not be present at compile time.
 */
package com.zalrezo.pay.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.callback.IShareCallback;
import com.zalrezo.pay.callback.ShareInvocationHandler;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@SuppressLint("ValidFragment")
public class ShareImageDialog extends BaseBlurDialog implements
		View.OnClickListener {

	private View contentView;

	private ImageView shareImageView;

	private View qqShareLayout;
	private View qqZoneShareLayout;

	private View wechatShareLayout;
	private View wechatMomentsShareLayout;

	private IShareCallback shareCallback;

	private String imageUrl;

	private ImageView closeImageView;

	public ShareImageDialog(Activity activity, String imageUrl,
			IShareCallback shareCallback) {
		super(activity);

		this.imageUrl = imageUrl;

		this.shareCallback = shareCallback;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"show_share_image_dialog_layout");

		shareImageView = (ImageView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "share_image_iv");

		qqShareLayout = ReflectResource.getInstance(mContext).getWidgetView(
				contentView, "beltato_iocn_share_qq_ly");

		qqZoneShareLayout = ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_iocn_share_qqkj_ly");

		wechatShareLayout = ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_iocn_share_wx_ly");

		wechatMomentsShareLayout = ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_iocn_share_pyq_ly");

		closeImageView = (ImageView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_close_iv");

		// The image is fetched by the shared ImageLoader instance with the activity options, which
		// fills the view when loading completes.
		ImageLoader.getInstance().displayImage(imageUrl, shareImageView,
				ImageLoaderOptions.getActOptions(mContext));

		qqShareLayout.setOnClickListener(this);
		qqZoneShareLayout.setOnClickListener(this);

		wechatShareLayout.setOnClickListener(this);
		wechatMomentsShareLayout.setOnClickListener(this);

		closeImageView.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == qqShareLayout.getId()) {
			share(1, imageUrl, shareCallback);
		} else if (id == qqZoneShareLayout.getId()) {
			share(2, imageUrl, shareCallback);
		} else if (id == wechatShareLayout.getId()) {
			share(3, imageUrl, shareCallback);
		} else if (id == wechatMomentsShareLayout.getId()) {
			share(4, imageUrl, shareCallback);
		}

		// Runs for every click, including the close icon and taps on a target whose share failed.
		customDismiss();
	}

	public void share(int shareToApp, String path, IShareCallback callback) {
		try {
			Class<?> shareClass = Class
					.forName("com.beltato.shareplugin.BeltatoShareSDK");
			Class<?> shareCallbackClass = Class
					.forName("com.beltato.shareplugin.IShareCallback");

			ShareInvocationHandler invocationHandler = new ShareInvocationHandler(
					callback);
			// The plugin's callback interface is only known at runtime, so the caller's
			// IShareCallback is wrapped in a dynamic proxy that implements it and routes calls to
			// ShareInvocationHandler. The proxy uses the callback's class loader, so a null
			// callback fails here.
			Object proxyCallBack = Proxy.newProxyInstance(callback.getClass()
					.getClassLoader(), new Class[] { shareCallbackClass },
					invocationHandler);

			// onShare is looked up as a static method taking an Activity. invoke therefore passes
			// null as the receiver, and mContext must be an Activity at runtime.
			Method onShardMethod = shareClass.getDeclaredMethod("onShare",
					Activity.class, String.class, int.class, shareCallbackClass);
			onShardMethod.invoke(null, mContext, path, shareToApp,
					proxyCallBack);
		} catch (ClassNotFoundException e) {
			// Missing plugin classes or methods, and errors thrown inside onShare, are only
			// printed; nothing is reported to the callback.
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
