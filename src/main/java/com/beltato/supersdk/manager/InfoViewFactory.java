/*
 * Builds status overlays (loading, load failed, no data) from one named layout loaded through
 * ReflectResource. Each overlay is placed beside a given view so that it fills that view's parent.
 * Every create method inflates a new view, sets its text, hides it with GONE and attaches it;
 * callers make it visible when needed. Calling a create method twice adds two separate overlays.
 */
package com.beltato.supersdk.manager;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 初始化提示View
 * 
 *
 */
public class InfoViewFactory {


	
	
	/**
	 * Adds the overlay to parentView's own parent, not to parentView, and sizes it to fill that
	 * parent. Nothing is attached when parentView has no parent. The view is added before its
	 * layout params are read, because addView gives a child default params when it has none, and
	 * the copy constructors below need a non-null source.
	 */
	private static void addViewToParent(View view,View parentView){
		ViewGroup ParentView = (ViewGroup) parentView.getParent();
		if (ParentView != null) {
			if (ParentView instanceof RelativeLayout) {
				((RelativeLayout) ParentView).addView(view);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						view.getLayoutParams());
				// -1 is RelativeLayout.TRUE, the value that turns the rule on.
				params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				view.setLayoutParams(params);
			} else if (ParentView instanceof LinearLayout) {
				((LinearLayout) ParentView).addView(view);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						view.getLayoutParams());
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				params.gravity = Gravity.CENTER;
				view.setLayoutParams(params);
			} else if (ParentView instanceof FrameLayout) {
				((FrameLayout) ParentView).addView(view);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						view.getLayoutParams());
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				params.gravity = Gravity.CENTER;
				view.setLayoutParams(params);
			}else{
					// Any other container type throws here, before the view is added.
					throw new IllegalArgumentException(
							"ParentView.getClass() :" + String.valueOf(ParentView.getClass())+  ",  ParentView must be a RelativeLayout or LinearLayout  or FrameLayout!!!");
			}
		}
	}


	/**
	 * 创建加载中的view
	 * 
	 *
	 */
	public static View createLoadingView(Context context, View parentView) {

		View paymentLayout = ReflectResource.getInstance(context).getLayoutView("pay_viewfactory_info_view");
		TextView infoTextView = (TextView) ReflectResource.getInstance(context)
				.getWidgetView(paymentLayout, "beltato_viewfactory_info_textview");
		infoTextView.setText("正在努力加载中");

		ImageView infoImageView = (ImageView) ReflectResource.getInstance(context).getWidgetView(paymentLayout,
				"beltato_viewfactory_info_img");
		infoImageView.setVisibility(View.VISIBLE);
		infoImageView.setImageDrawable(ReflectResource.getInstance(context).getDrawable("ani_loading_dialog"));
		
		// The cast requires the drawable resource to be an animation list. Any other drawable type
		// throws ClassCastException at this point.
		AnimationDrawable animationDrawable =   (AnimationDrawable) infoImageView.getDrawable();
		animationDrawable.start();
		
		
		paymentLayout.setVisibility(View.GONE);
		addViewToParent(paymentLayout, parentView);
		return paymentLayout;

	}

	/**
	 * 创建加载失败的view
	 * 
	 *
	 */
	public static View createFailView(Context context, View parentView, View.OnClickListener reloadBtnOnClickListener) {
		View paymentLayout = ReflectResource.getInstance(context).getLayoutView("pay_viewfactory_info_view");
		TextView infoTextView = (TextView) ReflectResource.getInstance(context)
				.getWidgetView(paymentLayout, "beltato_viewfactory_info_textview");
		infoTextView.setText("加载失败,请重试");
		// The reload click goes to the whole overlay, not to a single button.
		paymentLayout.setOnClickListener(reloadBtnOnClickListener);
		paymentLayout.setVisibility(View.GONE);
		addViewToParent(paymentLayout, parentView);
		return paymentLayout;

	}
	/**
	 * 创建加载成功 但是没有数据 的view
	 * 
	 *
	 */
	public static View createEmptyView(Context context, View parentView, View.OnClickListener reloadBtnOnClickListener) {
		View paymentLayout = ReflectResource.getInstance(context).getLayoutView("pay_viewfactory_info_view");
		TextView infoTextView = (TextView) ReflectResource.getInstance(context)
				.getWidgetView(paymentLayout, "beltato_viewfactory_info_textview");
		infoTextView.setText("这个页面暂无数据");
		paymentLayout.setOnClickListener(reloadBtnOnClickListener);
		paymentLayout.setVisibility(View.GONE);
		addViewToParent(paymentLayout, parentView);
		return paymentLayout;

	}

}
