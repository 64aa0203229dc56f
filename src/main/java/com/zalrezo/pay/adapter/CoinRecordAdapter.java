/*
 * Rows of the coin record page: what each KPCoinBean was for, its amount and its time. The list
 * given to the constructor is held by reference; updateCoinRecords swaps in the list of a new
 * answer and redraws. Rows are inflated once by resource name and their widgets cached in a
 * holder on the tag.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.pay.model.response.KPCoinBean;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.List;

public class CoinRecordAdapter extends BaseListAdapter<KPCoinBean> {

	public CoinRecordAdapter(Context context, List<KPCoinBean> coinRecords) {
		super(context, coinRecords);
	}

	/**
	 * 替换记录并刷新，传入null时显示空列表
	 */
	public void updateCoinRecords(List<KPCoinBean> coinRecords) {
		setItems(coinRecords);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoinRecordHolder holder;
		if (convertView == null) {
			convertView = ReflectResource.getInstance(mContext).getLayoutView("pay_coin_record_list_item");
			holder = new CoinRecordHolder();
			holder.remarkText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_coin_remark_tv");
			holder.amountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_coin_amount_tv");
			holder.timeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_coin_time_tv");
			convertView.setTag(holder);
		} else {
			holder = (CoinRecordHolder) convertView.getTag();
		}
		KPCoinBean record = items.get(position);
		holder.remarkText.setText(record.getRemark());
		holder.amountText.setText(record.getAmount());
		holder.timeText.setText(record.getTime());
		return convertView;
	}

	class CoinRecordHolder {
		TextView remarkText;
		TextView amountText;
		TextView timeText;
	}
}
