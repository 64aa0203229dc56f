/*
 * Rows of the pay record page: order number, amount, pay time and pay state of each PayRecardResult.
 * The list given to the constructor is held by reference; updatePayRecords swaps in the list of a
 * new answer and redraws. Rows are inflated once by resource name and their widgets cached in a
 * holder on the tag.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.pay.model.response.PayRecardResult;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.List;

public class PayRecordAdapter extends BaseListAdapter<PayRecardResult> {

	public PayRecordAdapter(Context context, List<PayRecardResult> payRecords) {
		super(context, payRecords);
	}

	/**
	 * 替换支付记录并刷新，传入null时显示空列表
	 */
	public void updatePayRecords(List<PayRecardResult> payRecords) {
		setItems(payRecords);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayRecordHolder holder;
		if (convertView == null) {
			convertView = ReflectResource.getInstance(mContext).getLayoutView("pay_record_list_item");
			holder = new PayRecordHolder();
			holder.orderText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_record_order_tv");
			holder.amountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_record_amount_tv");
			holder.timeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_record_time_tv");
			holder.statusText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_record_status_tv");
			convertView.setTag(holder);
		} else {
			holder = (PayRecordHolder) convertView.getTag();
		}
		PayRecardResult record = items.get(position);
		//订单号
		holder.orderText.setText("订单号：" + record.getOrderid());
		//金额
		holder.amountText.setText(record.getAmount() + "元");
		//支付时间
		holder.timeText.setText(record.getPaytime());
		//支付状态
		holder.statusText.setText(record.getPaystatus());
		return convertView;
	}

	class PayRecordHolder {
		TextView orderText;
		TextView amountText;
		TextView timeText;
		TextView statusText;
	}
}
