/*
 * Full-screen dialog that offers QQ or WeChat login and reports the choice to a listener, which
 * decides whether the dialog closes. Layout tweaks come from the asset "tx_login_config.json",
 * read in the constructor. They are applied to the inflated views in onCreate, and to the window
 * in onStart. The most recently constructed dialog is kept in a static field for getInstance().
 */
package com.telmerio.ysdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmerio.ysdk.AssetsReader;
import com.telmerio.ysdk.ResourceUtil;

import org.json.JSONObject;

public class LoginWaySelectDialog extends BaseNothingDialog {
	/**
	 * Values passed to onLoginWaySelect.
	 */
	public static final int LOGIN_QQ = 0;
	public static final int LOGIN_WEIXIN = 1;
	private ImageView imgQqLeft;
	private ImageView imgWeixinRight;
	private boolean canCancel = true;
	private OnLoginWayListener listener = null;

	private static LoginWaySelectDialog INSTANCE = null;

	public static LoginWaySelectDialog getInstance() {
		return INSTANCE;
	}

	public LoginWaySelectDialog(Context context, boolean canCancel) {
		super(context);
		INSTANCE = this;
		this.canCancel = canCancel;
		// Keys missing from the config keep -1, which initView treats as leaving the layout
		// unchanged.
		JSONObject config = AssetsReader.readJson(mContext, "tx_login_config.json");
		if(config != null){
			parentPadding = config.optInt("parentPadding", -1);
			buttonMarginVertical = config.optInt("buttonMarginVertical", -1);
			buttonMarginHorizontal = config.optInt("buttonMarginHorizontal", -1);
			needShadow = config.optBoolean("shadow", false);
		}
	}

	public interface OnLoginWayListener{
		
		/**
		 * 选定登录方式
		 * @param loginWay
		 * 		登录方式, 0:QQ登录, 1:微信登录
		 * @return 是否启动登录
		 */
		boolean onLoginWaySelect(int loginWay);
		
		/**
		 * 取消登录
		 */
		void onCancle();
	}

	public void setOnLoginWayListener(OnLoginWayListener listener){
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getIdByName(mContext, "layout",
				"login_way_select_layout"));
		initView();
		initListener();
	}

	/**
	 * The padding step requires the QQ image's parent to be a LinearLayout. When padding is set,
	 * the buttons are pushed to the bottom centre. The divider's height and width are set as
	 * vertical and horizontal gaps when either margin is positive.
	 */
	private void initView() {
		ViewGroup root = ((ViewGroup) this.getWindow().getDecorView());
		imgQqLeft = ((ImageView) root.findViewWithTag("beltato_test_qq_image_left"));
		imgWeixinRight = ((ImageView) root.findViewWithTag("beltato_test_weixin_image_right"));
		if(parentPadding > 0){
			LinearLayout llParent = (LinearLayout) imgQqLeft.getParent();
			llParent.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			llParent.setPadding(0, 0, 0, dip2px(mContext, parentPadding));
		}
		
		if(buttonMarginVertical > 0 || buttonMarginHorizontal > 0){
			View divide = root.findViewWithTag("beltato_ysdk_divide");
			if(divide != null){
				ViewGroup.LayoutParams param = divide.getLayoutParams();
				if (buttonMarginVertical > 0)
					param.height = dip2px(mContext, buttonMarginVertical);
				if (buttonMarginHorizontal > 0)
					param.width = dip2px(mContext, buttonMarginHorizontal);
				Log.e("csl", "登录选这框分割线:" + param.height + "," + param.width);
				divide.setLayoutParams(param);
			}else{
				Log.e("csl", "登录选这框分割线为null");
			}
		}
	}

	private void initListener() {
		imgQqLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener's return value decides whether the dialog closes; false keeps it
				// open, for example to allow another choice. With no listener, a tap simply
				// dismisses.
				if (listener != null) {
					if (listener.onLoginWaySelect(LOGIN_QQ))
						dismiss();
				} else
					dismiss();
			}
		});

		imgWeixinRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					if (listener.onLoginWaySelect(LOGIN_WEIXIN))
						dismiss();
				} else
					dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// When not cancellable, back does nothing. Otherwise the dialog closes and the listener is
		// told through onCancle.
		if (canCancel) {
			super.onBackPressed();
			if (listener != null) {
				listener.onCancle();
			}
			dismiss();
		}
	}

	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * Values in dp read from the config; -1 means not configured.
	 */
	int parentPadding = -1;
	int buttonMarginVertical = -1;
	int buttonMarginHorizontal = -1;
	
	boolean needShadow = false;
	
	/**
	 * Runs after the content is set, so the window is stretched full screen with a transparent
	 * background. The area behind is dimmed by half only when "shadow" is true in the config.
	 */
	@Override
    protected void onStart()
    {
        super.onStart();
        //设置宽高占满屏幕
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        //设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //背景透明度
        lp.alpha = 1f;
        //背景黑度
        lp.dimAmount = needShadow?0.5f:0.0f;
        getWindow().setAttributes(lp);
        //设置背景黑暗度
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        // Clearing these flags lets the dialog take focus and input-method focus.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);    
    }
	
	/**
	 * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, truncated to 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5);
	}
}
