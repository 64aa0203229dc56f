/*
 * Rows of two vouchers side by side, for the landscape voucher lists. Each row is a map with the
 * keys "left" and "right"; a row whose "right" is missing shows its left card only. The cards are
 * the portrait list's voucher cards: a VoucherListAdapter over a one-slot list draws each card, so
 * both lists show a voucher the same way. A card view stays in its half of the row and is bound
 * again when the row is recycled.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrezo.pay.model.response.VouchersResult;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.HashMap;

public class VoucherPairAdapter extends BaseAdapter {

	private Context context;
	/**
	 * 两两一行的代金券
	 */
	private ArrayList<HashMap<String, VouchersResult>> list;
	/**
	 * The voucher a card is being drawn for, the only item of cardAdapter.
	 */
	private ArrayList<VouchersResult> cardSlot = new ArrayList<VouchersResult>();
	private VoucherListAdapter cardAdapter;

	/**
	 * The list is kept by reference; the caller adds rows and notifies.
	 */
	public VoucherPairAdapter(Context context, ArrayList<HashMap<String, VouchersResult>> list) {
		this.context = context;
		this.list = list;
		cardSlot.add(null);
		cardAdapter = new VoucherListAdapter(context, cardSlot);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		VoucherPairHolder holder;
		if (convertView == null) {
			convertView = ReflectResource.getInstance(context).getLayoutView("pay_voucher_pair_item");
			holder = new VoucherPairHolder();
			holder.leftBox = (ViewGroup) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_voucher_left_fl");
			holder.rightBox = (ViewGroup) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_voucher_right_fl");
			convertView.setTag(holder);
		} else {
			holder = (VoucherPairHolder) convertView.getTag();
		}
		HashMap<String, VouchersResult> pair = list.get(i);
		bindCard(holder.leftBox, pair.get("left"));
		bindCard(holder.rightBox, pair.get("right"));
		return convertView;
	}

	/**
	 * Draws the voucher into its half of the row, reusing the card already there. A missing voucher
	 * leaves the half empty but still taking its width, so a lone left card keeps its size.
	 */
	private void bindCard(ViewGroup box, VouchersResult voucher) {
		if (voucher == null) {
			box.setVisibility(View.INVISIBLE);
			return;
		}
		box.setVisibility(View.VISIBLE);
		cardSlot.set(0, voucher);
		View card = box.getChildCount() > 0 ? box.getChildAt(0) : null;
		View bound = cardAdapter.getView(0, card, box);
		if (card == null) {
			box.addView(bound, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	class VoucherPairHolder {
		ViewGroup leftBox;
		ViewGroup rightBox;
	}
}
