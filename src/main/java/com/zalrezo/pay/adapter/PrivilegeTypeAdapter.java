/*
 * Cells of the VIP centre's privilege grid, one per privilege type, each with the type's icon and
 * name. The list given to the constructor is held by reference. Cells are inflated once by
 * resource name and their widgets cached in a holder on the tag.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.model.response.VipPTypeListResult;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PrivilegeTypeAdapter extends BaseListAdapter<VipPTypeListResult> {

	public PrivilegeTypeAdapter(Context context, ArrayList<VipPTypeListResult> privilegeTypes) {
		super(context, privilegeTypes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrivilegeTypeHolder holder;
		if (convertView == null) {
			convertView = ReflectResource.getInstance(mContext).getLayoutView("kp_privilege_type_item");
			holder = new PrivilegeTypeHolder();
			holder.iconImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_privilege_type_iv");
			holder.nameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_privilege_type_tv");
			convertView.setTag(holder);
		} else {
			holder = (PrivilegeTypeHolder) convertView.getTag();
		}
		VipPTypeListResult privilegeType = items.get(position);
		//特权类型图标
		ImageLoader.getInstance().displayImage(privilegeType.getImgPath(), holder.iconImage, ImageLoaderOptions.getListOptions(mContext));
		//特权类型名称
		holder.nameText.setText(privilegeType.getPTypeName());
		return convertView;
	}

	class PrivilegeTypeHolder {
		ImageView iconImage;
		TextView nameText;
	}
}
