/*
 * Shows the VIP customer service dialog: a grid of private-service entries taken from the
 * PrivilegeSetResult given to the constructor. The grid adapter and the click handler both read
 * the same PSList, so a clicked position maps straight to its entry, which is opened in a custom
 * tips dialog together with the privilege ID. The back button closes the dialog through
 * DialogManager.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.response.CustomBean;
import com.zalrezo.pay.model.response.PSList;
import com.zalrezo.pay.model.response.PrivilegeSetResult;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;

/**
 * VIP 客服中心
 */
public class VipServiceView extends BaseDialog {

	View contentView;
	TextView backButton;
	GridView serverTypeGrid;
	com.zalrezo.pay.adapter.ServerListAdapter serverTypeAdapter;
	ArrayList<CustomBean> list = new ArrayList<CustomBean>();
	/**
	 * Must be non-null with its private-service list present; onCreate reads it to fill the grid.
	 */
	private PrivilegeSetResult privilegeSetResult;

	public VipServiceView(Context context, PrivilegeSetResult privilegeSetResult) {
		super(context);
		this.privilegeSetResult = privilegeSetResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext)
				.getLayoutView("kp_vip_service");
		setContentView(contentView);

		backButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "btn_back");
		serverTypeGrid = (GridView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "server_type_gv");
		// 监听
		initListeners();
		initAdapters();
	}

	private void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().closeVipCustomServiceDialog();
			}
		});
		serverTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 客服设置
				PSList psList = privilegeSetResult.getPrivateService()
						.getPSList().get(position);
				// The privilege ID is turned into a string by joining it to an empty string.
				DialogManager.getInstance().showCustomTipsDialog(mContext,
						"" + privilegeSetResult.getPrivilegeInfo().getID(),
						psList);
			}
		});
	}

	private void initAdapters() {
		// Built from the same PSList that the click handler indexes, which keeps grid positions
		// and list entries in step.
		serverTypeAdapter = new com.zalrezo.pay.adapter.ServerListAdapter(
				mContext,
				privilegeSetResult.getPrivateService().getPSList());
		serverTypeGrid.setAdapter(serverTypeAdapter);
	}

	@Override
	public View getContentView() {
		// Content is set in onCreate instead, so this always returns null.
		return null;
	}
}
