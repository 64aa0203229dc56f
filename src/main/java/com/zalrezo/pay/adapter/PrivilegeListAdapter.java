/*
 * Rows of VIP privileges, each with its icon, name and description, for the privilege centre's
 * pages and the privilege settings list. The list given to the constructor is held by reference;
 * setData swaps in a new list and redraws. Rows are inflated once by resource name and their
 * widgets cached in a holder on the tag.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.model.response.NewUCUserInfoResult.PrivilegeListBean;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PrivilegeListAdapter extends BaseListAdapter<PrivilegeListBean> {

	public PrivilegeListAdapter(Context context, List<PrivilegeListBean> privileges) {
		super(context, privileges);
	}

	/**
	 * 替换特权列表并刷新，传入null时显示空列表
	 */
	public void setData(List<PrivilegeListBean> privileges) {
		setItems(privileges);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrivilegeHolder holder;
		if (convertView == null) {
			convertView = ReflectResource.getInstance(mContext).getLayoutView("kp_privilege_list_item");
			holder = new PrivilegeHolder();
			holder.iconImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_privilege_icon_iv");
			holder.nameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_privilege_name_tv");
			holder.descText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_privilege_desc_tv");
			convertView.setTag(holder);
		} else {
			holder = (PrivilegeHolder) convertView.getTag();
		}
		PrivilegeListBean privilege = items.get(position);
		//特权图标
		ImageLoader.getInstance().displayImage(privilege.getImgPath(), holder.iconImage, ImageLoaderOptions.getListOptions(mContext));
		//特权名称
		holder.nameText.setText(privilege.getPName());
		//特权说明
		holder.descText.setText(privilege.getPDesc());
		return convertView;
	}

	class PrivilegeHolder {
		ImageView iconImage;
		TextView nameText;
		TextView descText;
	}
}
