/*
 * Shows a VIP growth-details page: onCreate inflates the layout, wires the back button and starts
 * the loading state and request. The public showGrowth fills in the text and image and ends
 * loading.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.response.VipUserGrowthResult;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * VIP成长明细
 */
public class GrowthDetailsDialog extends BaseDialog implements View.OnClickListener {

	View contentView;
	TextView growthText;
	ImageView growthImage;
	TextView backButton;
	LinearLayout contentLayout;

	public GrowthDetailsDialog(Context context) {
		super(context);
	}

	/**
	 * The views must be resolved before loadGrowth, because showGrowth writes into growthText and
	 * growthImage.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_growth_details_layout");
		setContentView(contentView);
		
		backButton = (TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_btn_back");
		growthText = (TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_growth_tv");
		growthImage = (ImageView)ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_growth_iv");
		contentLayout = (LinearLayout)ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_content_growth_ly");
		backButton.setOnClickListener(this);
		loadGrowth();
	}
	
	/**
	 * The content is rendered as HTML and the image loads asynchronously through ImageLoader. When
	 * getContent is null, neither view is touched, but onLoadSuccess still ends the loading state.
	 */
	public void showGrowth(VipUserGrowthResult vipUserGrowthResult){
		if (vipUserGrowthResult.getContent() != null) {
			growthText.setText(Html.fromHtml(vipUserGrowthResult.getContent()));
			ImageLoader.getInstance().displayImage(vipUserGrowthResult.getImgPath(),growthImage,ImageLoaderOptions.getListOptions(mContext));
		}
		onLoadSuccess();
	}

	/**
	 * The loading state begins before the request is sent; this method returns nothing from the
	 * request itself.
	 */
	private void loadGrowth() {
		onLoadStart();
		LoginManager.getInstance().requestVipUserGrowth(mContext);
	}

	/**
	 * Returns the content area rather than the root view.
	 */
	@Override
	public View getContentView() {
		return contentLayout;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id ==backButton.getId()){
			DialogManager.getInstance().closeGrowthDetailsDialog();
		}
	}
	
	/**
	 * Closing through DialogManager follows the default back handling, matching the back button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		DialogManager.getInstance().closeGrowthDetailsDialog();
	}

}
