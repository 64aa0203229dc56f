/*
 * Blocking loading indicator that plays an animated GIF. Touching outside and the back key cannot
 * cancel it, so whoever shows it must dismiss it.
 */
package com.zalrezo.pay.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalrezo.pay.base.BaseNothingDialog;
import com.beltato.supersdk.utils.gif.GifView;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class LoadingDialog extends BaseNothingDialog {
	
	public LoadingDialog(Context context){
		super(context);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("start_app_loading");
		setContentView(contentView);
		GifView gifView = (GifView) ReflectResource.getInstance(mContext).
				getWidgetView(contentView, "beltato_loading_dialog_img");
		// The GIF stream is opened from the resources of proxyContext, while the resource id comes
		// from the ReflectResource instance for mContext.
		gifView.setGifImage(ReflectResource.proxyContext.getResources()
				.openRawResource(ReflectResource.getInstance(mContext).getDrawableId("kp_open_app_loading")));
	}

}
