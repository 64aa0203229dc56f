/*
 * Shows a saved screenshot inside a dialog, with a single return button that asks DialogManager to
 * close it. onCreate inflates the layout, looks up the views and wires the listener. For that
 * reason showScreenshot must only be called after the dialog has been created, or screenshotView
 * is still null. How the image is sized depends on the global screen-type setting.
 */
package com.zalrezo.pay.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseNothingDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.beltato.supersdk.model.ScreenType;
import com.zalrezo.pay.util.PicUtil;
import com.beltato.supersdk.utils.ScreenUtils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 用于触摸截图效果界面
 */
public class ScreenshotDialog extends BaseNothingDialog implements
		View.OnClickListener {
	private TextView returnBtn;
	private ImageView screenshotView;

	public ScreenshotDialog(Context context) {
		super(context);
	}

	View contentView;

	private void initViews() {

		returnBtn = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_return");
		screenshotView = (ImageView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_screenshot_img");

	}

	public void initListener() {
		returnBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == returnBtn.getId()) {
			DialogManager.getInstance().closeScreenshotViewDialog();
		}
	}

	/**
	 * Loads the image from the file path, then sizes the view with a 10-pixel margin on every
	 * side.
	 */
	public void showScreenshot(String path) {
		screenshotView.setImageDrawable(PicUtil.getImageDrawable(path));
		// In landscape the view fills its parent, and FIT_CENTER scales the image to fit inside
		// it.
		if(PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND){
			LinearLayout.LayoutParams  params = 
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin=10;
			params.rightMargin=10;
			params.topMargin=10;
			params.bottomMargin=10;
			screenshotView.setLayoutParams(params);
			screenshotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}else{
			// Otherwise the view is measured unconstrained to get the image's own proportions. Its
			// width is then set to the screen width minus both margins, and its height follows the
			// ratio. Example: a measured 400x800 gives 0.5; on a 1080-wide screen the width is
			// 1060 and the height is 2120.
			screenshotView.measure(0, 0);
			final float radio = (float) screenshotView.getMeasuredWidth() / screenshotView.getMeasuredHeight();
			final int width = ScreenUtils.getScreenWidth(mContext) - 20;
			LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(width, (int)(width / radio));
			params.leftMargin=10;
			params.rightMargin=10;
			params.topMargin=10;
			params.bottomMargin=10;
			screenshotView.setLayoutParams(params);
			screenshotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_screenshot_layout");
		this.setContentView(contentView);
		initViews();
		initListener();
	}
}
