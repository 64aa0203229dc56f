/*
 * Runs a purchase from the game's pay request through to the third-party pay channel. pay()
 * validates the params, checks a re-entry flag and wraps the caller's callback for stats. The
 * steps then chain through network callbacks: the anti-addiction check, mapping the game goods id
 * to a channel goods id, choosing a pay method, and finally startPay(), which may create a server
 * order before handing off to the IPay component. The "pay_interface_status" flag in StatusHelper
 * is shared state that marks a pay interface as open. init() must run first, because startPay()
 * does nothing while payChannel is null.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.netcallback.AntiAddictCallback;
import com.beltato.supersdk.netcallback.GoodsListCallback;
import com.beltato.supersdk.netcallback.OrderCreateCallback;
import com.beltato.supersdk.netcallback.PayMethodCallback;
import com.beltato.supersdk.netcallback.RequestHelper;
import com.beltato.supersdk.dialog.SingleNotifyDialog;
import com.beltato.supersdk.face.IPay;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.model.GoodsInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.pay.PayWaysDialog;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.InterfaceStatsParams;
import com.beltato.supersdk.utils.StatusHelper;
import com.beltato.supersdk.utils.ToastUtil;

import java.util.Map;

/**
 * SDK下的支付管理器,控制支付流程
 * 
 */
public class PayController {

    /**
     * Pay component built by ComponentFactory in init(); it is null until then, and startPay()
     * silently returns while it is null.
     */
    private IPay payChannel;
    /**
     * Lazily created by getInstance() on its first call and reused afterwards.
     */
    private static PayController instance;

    public static PayController getInstance() {
        if (instance == null) {
            instance = new PayController();
        }
        return instance;
    }

    public void init() {
        payChannel = (IPay) ComponentFactory.getInstance().createComponent(KPSuperConstants.TYPE_PAY);
    }

    /**
     * Lets the user pick among the pay ways whose resource URLs came back from PayMethodCallback;
     * the dialog carries the same params and callback for the rest of the flow.
     */
    public void showChannelDialog(Activity act, String[] resUrls, PayParams params, String poolNoStr,
            KPPayCallBack payCallBack) {
        PayWaysDialog dialog = new PayWaysDialog(act, resUrls, params, poolNoStr, payCallBack);
        dialog.customShow();
    }

    // 开始支付
    public void startPay(final Activity act, final PayParams params, final String poolNoStr, final KPPayCallBack callback) {
        // Without init() the whole call does nothing, and neither the flag nor the callback is
        // touched.
        if (payChannel != null) {

            // 进入支付界面让,同时只能存在一个支付接口
            StatusHelper.getInstance(act).saveBooleanKey("pay_interface_status", true);

            // 第三方支付回调
            final KPPayCallBack CHANNEL_PAY_CALLBACK = new KPPayCallBack() {

                // Each outcome first forwards to the caller and then clears the flag, so a later
                // pay() is no longer refused as a duplicate.
                @Override
                public void onPaySuccess() {
                    LogUtil.d("supersdk_pay", "第三方支付成功");
                    if (callback != null) {
                        callback.onPaySuccess();
                    }
                    StatusHelper.getInstance(act).saveBooleanKey("pay_interface_status", false);
                }

                @Override
                public void onPayFailed() {
                    LogUtil.d("supersdk_pay", "第三方支付失败");
                    if (callback != null) {
                        callback.onPayFailed();
                    }
                    StatusHelper.getInstance(act).saveBooleanKey("pay_interface_status", false);
                }

                @Override
                public void onPayCancel() {
                    if (callback != null) {
                        callback.onPayCancel();
                    }
                    StatusHelper.getInstance(act).saveBooleanKey("pay_interface_status", false);
                }
            };

            LogUtil.d("supersdk_pay", "开始创建订单");

            // 创建订单
            if (KPSuperSDK.getDeepChannel().equals("beltato")) {
                // For the "beltato" deep channel no server order is created here: the caller's
                // poolNoStr goes straight into deepattach and the channel is called at once.
                params.setDeepattach(poolNoStr);
                payChannel.Pay(act, params, CHANNEL_PAY_CALLBACK);
            } else {
                // Other channels create an order first. onCreateSuccess receives its own
                // poolNoStr, which shadows the method parameter, so the server-returned value, not
                // the caller's, ends up in deepattach.
                OrderCreateCallback createCallback = new OrderCreateCallback(act) {

                    @Override
                    public void onCreateSuccess(String orderid, String orderTime, String poolNoStr) {
                        params.setOrderid(orderid);
                        params.setOrderTime(orderTime);
                        params.setDeepattach(poolNoStr);
                        LogUtil.d("supersdk_pay", "开始第三方支付");
                        // 开始支付
                        PayController.this.payChannel.Pay(act, params, CHANNEL_PAY_CALLBACK);
                    }

                    @Override
                    public void onCreateFailed() {
                        // A failed order creation reports onPayFailed, and the pay channel is
                        // never called.
                        if (callback != null) {
                            callback.onPayFailed();
                        }
                    }
                };

                // The order request is posted to the activity's UI thread rather than sent from
                // the calling thread.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RequestHelper.request(act, params, poolNoStr, createCallback);
                    }
                });
            }
        }
    }

    /**
     * 开始超级SDK中的支付业务
     */
    public void pay(final Activity act, PayParams params, final String poolNoStr, final KPPayCallBack callback) throws Exception {
        //检测自定义商品格式
        checkCustomPrice(params);
        CheckSDKUtils.setSuperCheckEnable("kpsuper_pay");

        // 获取支付接口启动状态
        boolean timetag = StatusHelper.getInstance(act).loadBooleanKey("pay_interface_status", false);
        // The unlock thread below holds the application context rather than the activity.
        final Context context = act.getApplicationContext();

        // 开启timelock,只允许唯一activity启动
        new Thread() {
            public void run() {
                try {
                    // Clears the flag 3000 ms after every pay() call, whatever the outcome. For
                    // example, a call at t=0 that finds the flag still set is cancelled, and a
                    // retry after t=3 s proceeds.
                    sleep(3000L);
                    StatusHelper.getInstance(context).saveBooleanKey("pay_interface_status", false);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            };
        }.start();

        // Records a PAY_SUCCESS, PAY_FAIL or PAY_CANCEL stat before forwarding. callback is used
        // without a null check, so pay() needs a non-null callback.
        final KPPayCallBack CALL_BACK = new KPPayCallBack() {

            @Override
            public void onPaySuccess() {
                InterfaceStatsParams.getStats(act).saveAct(InterfaceStatsParams.InterfaceAct.PAY_SUCCESS);
                callback.onPaySuccess();
            }

            @Override
            public void onPayFailed() {
                InterfaceStatsParams.getStats(act).saveAct(InterfaceStatsParams.InterfaceAct.PAY_FAIL);
                callback.onPayFailed();
            }

            @Override
            public void onPayCancel() {
                InterfaceStatsParams.getStats(act).saveAct(InterfaceStatsParams.InterfaceAct.PAY_CANCEL);
                callback.onPayCancel();
            }
        };

        // A set flag means a pay interface is open, or was within the last three seconds, so this
        // request is reported as cancelled without any network call.
        if (timetag) {
            // 触发支付,但支付界面未完成lock
            if (CALL_BACK != null) {
                CALL_BACK.onPayCancel();
            }
        } else {
            // 将计费点的goodsId存起来
            params.setGameGoodsId(params.getGoodsId());

            // 获取防沉迷参数
            checkAddictionAndPay(act, params, poolNoStr, CALL_BACK);
        }
    }

    /**
     * Throws only when a custom price is requested with a null or empty custom text. pay() calls
     * it before reading or setting any state, so invalid params fail with nothing locked.
     */
    public static void checkCustomPrice(PayParams params) throws Exception {
        if (params.isCustomPrice()) {
            if (params.getCustomText() == null || "".equals(params.getCustomText())) {
                //使用自定义商品时,商品名称不能为空
                throw new Exception("使用自定义商品价格时, 商品名称不能为空");
            }
        }
    }

    /**
     * Asks the server for the anti-addiction params; only the second value is used here. Empty
     * means pay freely; otherwise it both switches the age gate on and is the text shown to a
     * blocked minor. If the request fails or returns a code other than 1, onParamsLoaded is never
     * called and the flow stops.
     */
    private void checkAddictionAndPay(final Activity act, final PayParams params, final String poolNoStr,
            final KPPayCallBack callback) {
        // 获取防沉迷参数
        RequestHelper.request(act, new AntiAddictCallback(act) {

            @Override
            public void onParamsLoaded(String loginNotice, String payNotice) {
                if (payNotice != null && !TextUtils.isEmpty(payNotice)) {
                    KPSuperSDK.getAddictionInfo(act, new KPGetAddictInfoListener() {
                        @Override
                        public void onGetAddictInfo(int age) {
                            // An age of -1 is let through like an adult; for example, age 17 shows
                            // the notice and fails, while 18 continues to goods mapping.
                            if (age == -1) {
                                PayController.this.resolveChannelGoods(act, params, poolNoStr, callback);
                            } else {
                                if (age >= 18) {
                                    PayController.this.resolveChannelGoods(act, params, poolNoStr, callback);
                                } else {
                                    LogUtil.d("supersdk_pay", "防沉迷开关开启, 不允许支付");
                                    // 显示提示防沉迷提示框
                                    new SingleNotifyDialog(act).setShowContent(payNotice, true, new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                    // The payment is reported as failed only once the
                                                    // user dismisses the notice dialog.
                                                    if (callback != null) {
                                                        callback.onPayFailed();
                                                    }
                                                }
                                            }).show();
                                }
                            }
                        }
                    });
                } else {
                    PayController.this.resolveChannelGoods(act, params, poolNoStr, callback);
                }
            }
        });
    }

    private void resolveChannelGoods(final Activity act, final PayParams params, final String poolNoStr,
            final KPPayCallBack callback) {
        //开始匹配商品id
        com.beltato.supersdk.utils.LogUtil.d("csl_goodsid", "商品id:" + params.getGoodsId());
        // Without a goods id there is nothing to map, so the goods list request is skipped.
        if (TextUtils.isEmpty(params.getGoodsId())) {
            //payparams中未设置原始计费点商品, 无法为用户进行商品匹配, 不进行查询
            selectPayMethod(act, params, poolNoStr, callback);
        } else {
            //找出所有商品信息, 获得商品id对应的渠道商品Id
            RequestHelper.request(act, new GoodsListCallback(act) {

                @Override
                public void onGoodsLoaded(Map<String, GoodsInfo> goods) {
                    // pay() already copied the game's goods id into gameGoodsId, so overwriting
                    // goodsId below keeps the original. For example, an entry for "g1" whose
                    // channel id is "c1" leaves goodsId "c1" and gameGoodsId "g1", and also sets
                    // count, info and currency name from that entry.
                    String goodsId = params.getGoodsId();
                    if (goods != null) {
                        if (goods.containsKey(goodsId)) {
                            GoodsInfo info = goods.get(goodsId);
                            //如果当前游戏商品对应的渠道商品id存在, 则使用渠道商品id
                            params.setGoodsId(info.getChannelGoodsId());
                            // getGoodsCount() must hold a decimal integer string; otherwise
                            // parseInt throws.
                            PayParams.setChannelGoodsCount(params, Integer.parseInt(info.getGoodsCount()));
                            params.setChannelGoodsInfo(info);
                            params.setCurrencyname(info.getGoodsName());
                            LogUtil.d("goodsid", "商品id转换成功:" + goodsId + "->" + params.getGoodsId());
                        } else {
                            // An unmatched id is not an error: payment continues with the game's
                            // own goods id.
                            LogUtil.d("goodsid", "未匹配到渠道商品ID, 使用原始计费点");
                        }
                        PayController.this.selectPayMethod(act, params, poolNoStr, callback);
                    } else {
                        // A null map is handled like a failed request: a toast is shown, the pay
                        // is reported as failed and selectPayMethod is not reached.
                        onGoodsFailed();
                    }
                }

                @Override
                public void onGoodsFailed() {
                    ToastUtil.showToast("获取商品id错误, 请联系客服", act);
                    if (callback != null) {
                        callback.onPayFailed();
                    }
                }
            });
        }
    }

    private void selectPayMethod(final Activity act, final PayParams params, final String poolNoStr,
            final KPPayCallBack callback) {
        // Non-beltato channels ask the server which pay ways are offered; beltato goes straight to
        // startPay.
        if (!KPSuperSDK.getDeepChannel().equals("beltato")) {
            CLog.d("payParam", "开始判断支付");
            RequestHelper.request(act, new PayMethodCallback(act) {
                @Override
                public void onPayMethodsLoaded(String[] resUrls) {
                    CLog.d("payParam", "判断支付方式返回状态:" + resUrls);
                    // A null or empty list leaves nothing to choose, so the default channel
                    // payment starts directly; otherwise the user picks in PayWaysDialog.
                    if (resUrls != null && resUrls.length != 0) {
                        PayController.this.showChannelDialog(act, resUrls, params, poolNoStr, callback);
                    } else {
                        PayController.this.startPay(act, params, poolNoStr, callback);
                    }
                }
            });
        } else {
            startPay(act, params, poolNoStr, callback);
        }
    }
}
