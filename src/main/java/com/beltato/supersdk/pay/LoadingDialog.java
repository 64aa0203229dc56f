/*
 * Non-cancelable loading indicator that builds its view from a layout found by name and starts a
 * frame animation on its image. The drawable named in onCreate must be an AnimationDrawable, or
 * the cast throws ClassCastException. Callers such as WebPayDialog may make it cancelable after
 * construction.
 */
package com.beltato.supersdk.pay;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.beltato.supersdk.dialog.BaseNothingDialog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class LoadingDialog extends BaseNothingDialog {

	private View contentView;

	public LoadingDialog(Context context) {
		super(context);
		// This is the default; a caller can still override it with setCancelable(true).
		setCancelable(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_bg_dialog");
		setContentView(contentView);
		ImageView im = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_loading_dialog_img");
		im.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("super_loading_pay"));
		AnimationDrawable ad = (AnimationDrawable) im.getDrawable();
		ad.start();
	}

}
