/*
 * Turns a coin top-up amount into a PayOrder and PaySetting at a fixed rate of one coin per unit.
 * It then hands them to BeltatoMainPay.pay on the Activity behind the given Context. Example:
 * amount 30 gives order amount 30, goods count 30, currency name 金豆, proportion 1 and no custom
 * price.
 */
package com.zalrezo.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.main.BeltatoMainPay;
import com.zalrezo.pay.model.PayOrder;
import com.zalrezo.pay.model.PaySetting;
import com.beltato.supersdk.utils.LogUtil;

/**
 * 金豆充值：用户中心里充值 amount 元的金豆（1元1金豆），走与游戏支付相同的收银台，
 * 结果交给 CallbackRegistry 中当时登记的支付回调（充值页打开前已清空）
 */
public class CoinPayManager {

	public static void startPay(Context context, int amount) {
		// Without an Activity the top-up is only logged, and no pay callback fires.
		Activity activity = scanForActivity(context);
		if (activity == null) {
			LogUtil.e("CoinPayManager", "没有可用的Activity");
			return;
		}
		PayOrder order = new PayOrder();
		order.setAmount(amount);
		order.setGamename(PayConstants.GAME_NAME);
		order.setGoodsCount(amount);
		order.setGoodsCurrency("金豆");
		order.setDeepAttach("");
		PaySetting setting = new PaySetting();
		setting.setCurrencyname("金豆");
		setting.setProportion(1);
		setting.setCustomPrice(false);
		// Passes the registry's current pay callback back in, because pay re-registers whatever it
		// receives.
		BeltatoMainPay.pay(activity, order, setting, CallbackRegistry.getInstance().getPayCallBack());
	}

	/**
	 * Unwraps ContextWrapper layers through getBaseContext until an Activity appears. A Context
	 * with no Activity underneath, such as the application context, ends in null.
	 */
	private static Activity scanForActivity(Context context) {
		if (context == null)
			return null;
		else if (context instanceof Activity)
			return (Activity) context;
		else if (context instanceof ContextWrapper)
			return scanForActivity(((ContextWrapper) context).getBaseContext());
		return null;
	}
}
