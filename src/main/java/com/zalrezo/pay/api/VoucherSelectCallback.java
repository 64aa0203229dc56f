/*
 * Picks the voucher that saves the most on a given payment amount. onHttpResult drops stale
 * replies, decodes the voucher list, checks the code and copies the rdata entries into a list for
 * calcResult. getCheapVoucher keeps every voucher tied for the largest saving, and sortVoucher
 * orders them by timeout. The first of them, or null if none, goes to onGetLargestSuccess. A
 * failed code or a parsing exception calls onGetFail instead.
 */
package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.http.HttpToolkit;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.model.response.VouchersResult;
import com.zalrezo.pay.model.response.VouchersResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.beltato.log.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class VoucherSelectCallback extends VoucherListCallback {

	/**
	 * The amount being paid; each voucher's saving is measured against this value and capped by
	 * it.
	 */
	private double amount = 0;

	public VoucherSelectCallback(Context context, double payAmount) {
		super(context);
		this.amount = payAmount;
	}

	public abstract void onGetLargestSuccess(VouchersResult voucher);

	/**
	 * Left empty; results are delivered through onGetLargestSuccess instead.
	 */
	@Override
	public void onGetSuccess(String resultString) {

	}

	public final void calcResult(ArrayList<VouchersResult> listVouchers) {
		List<VouchersResult> useMaxVoucher = getCheapVoucher(listVouchers);

		sortVoucher(useMaxVoucher);

		// The result is null only when the list is empty or every saving is negative. A zero
		// saving ties with the starting maximum of 0, so it is still kept.
		onGetLargestSuccess(useMaxVoucher.isEmpty() ? null : useMaxVoucher.get(0));

	}

	@Override
	public void onHttpResult(int resultCode, String resultString) {

		// 如果不是最新的请求，则舍弃回调
		if (!checkNewest()) {
			return;
		}

		if (resultCode != 200) {
			LogUtil.d("voucherlist", resultCode + "请求失败接口返回:" + resultString);
			onfailure(resultString);
			return;
		} else {
			LogUtil.d("voucherlist", "请求成功接口返回:" + resultString);

			try {
				ResultWrapper<VouchersResultWrapper> retWrapper = (ResultWrapper<VouchersResultWrapper>) HttpToolkit
						.dataSwitchAndDecodeData(resultString, VouchersResultWrapper.class);

				// mContext comes from the parent class; a failed code check ends with onGetFail,
				// not onfailure.
				if (CheckUtil.checkCode(retWrapper, mContext) == false) {
					onGetFail();
					return;
				} else {

					ArrayList<VouchersResult> listVouchers = new ArrayList<VouchersResult>();
					// Missing or empty data gives an empty list, so the caller still gets
					// onGetLargestSuccess(null).
					if (retWrapper.getData() != null && retWrapper.getData().getRdata() != null
							&& retWrapper.getData().getRdata().size() != 0) {
						for (int i = 0; i < retWrapper.getData().getRdata().size(); i++) {
							listVouchers.add(retWrapper.getData().getRdata().get(i));
						}
					}

					calcResult(listVouchers);

				}

			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("voucherlist", "解析数据失败:" + e.getMessage());
				onGetFail();

			}

		}
	}

	private List<VouchersResult> getCheapVoucher(List<VouchersResult> listVouchers) {
		List<VouchersResult> useMaxVoucher = new ArrayList<VouchersResult>();

		double maxValue = 0;

		for (int i = 0; i < listVouchers.size(); i++) {

			VouchersResult result = listVouchers.get(i);

			// For a discount voucher, residual is the fraction of the price still paid. Example:
			// amount 100 and residual "0.8" give 80, a saving of 20. With mostdiscount "15" the
			// saving is capped at 15; with "0" there is no cap and it stays 20.
			if (result.getVouchertype() == 1) {// 折扣劵

				BigDecimal bigPay = new BigDecimal(Double.valueOf(amount));

				BigDecimal bigDiscount = new BigDecimal(Double.valueOf(result.getResidual()) * amount);

				BigDecimal bigMostDiscount = new BigDecimal(Double.valueOf(result.getMostdiscount()));

				double payAmount = bigPay.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

				double discountPrice = bigDiscount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

				// The saving is taken from the unrounded values and rounded to 2 places only at
				// the end.
				double reductPrice = bigPay.subtract(bigDiscount).setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();// 减免价格
				double usePrice = 0;
				if (Double.valueOf(result.getMostdiscount()) != 0 && reductPrice >= Double.valueOf(result.getMostdiscount())) {
					// 最多减免价格不为0 且 计算的减免价格大于等于最多抵扣的价格
					usePrice = Double.valueOf(result.getMostdiscount());
				} else {
					usePrice = reductPrice;
				}

				// A strictly larger saving restarts the list, and an equal one is added, so all
				// tied vouchers reach the sort.
				if (usePrice > maxValue) {
					useMaxVoucher.clear();
					useMaxVoucher.add(listVouchers.get(i));
					// 更新最优的抵扣金额
					maxValue = usePrice;
				} else if (usePrice == maxValue) {
					useMaxVoucher.add(listVouchers.get(i));
				}

			} else {
				// 计算最多能省多少钱
				double maxPrice = Double.parseDouble(result.getResidual()) >= amount ? amount : Double.parseDouble(result
						.getResidual());
				if (maxPrice > maxValue) {
					useMaxVoucher.clear();
					useMaxVoucher.add(listVouchers.get(i));
					// 更新最大的抵扣金额
					maxValue = maxPrice;
				} else if (maxPrice == maxValue) {
					useMaxVoucher.add(listVouchers.get(i));
				}
			}

		}

		return useMaxVoucher;

	}

	/**
	 * Sorts in place in ascending timeout order. Collections.sort is stable, so tied timeouts keep
	 * the server's order.
	 */
	private void sortVoucher(List<VouchersResult> listVouchers) {
		// 按过期时间排序
		Collections.sort(listVouchers, new Comparator() {

			@Override
			public int compare(Object o1, Object o2) {

				return compareTimeout((VouchersResult) o1, (VouchersResult) o2);
			}

			public int compareTimeout(VouchersResult o1, VouchersResult o2) {
				int cc = 0;
				try {
					// If compareTo throws, for example on a null timeout, the pair counts as equal
					// instead of breaking the sort.
					cc = o1.getTimeout().compareTo(o2.getTimeout());
				} catch (Exception e) {
				}

				return cc;
			}

		});
	}

}
