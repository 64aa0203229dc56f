/*
 * Checks one payment order's status with the server for Bodyguard. doProtect stores the listener
 * and reports failure at once if the user is not logged in or the platform value is not 1 or 2.
 * Otherwise it picks an order control by orderState and passes itself as that control's callback.
 * Either result callback forwards to the stored listener. The order id serves as the target id, so
 * Bodyguard tracks repeats and counts per order.
 */
package com.telmerio.ysdk.protect.order;

import android.text.TextUtils;

import com.telmerio.ysdk.CLog;
import com.telmerio.ysdk.YSDKSDK;
import com.telmerio.ysdk.config.ExtraParams;
import com.telmerio.ysdk.http.UnknowOrderControl;
import com.telmerio.ysdk.http.UploadOrderControl;
import com.telmerio.ysdk.protect.OnProtectListener;
import com.telmerio.ysdk.protect.Regulation;
import com.telmerio.ysdk.protect.Target;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.model.params.PayParams;

/**
 * 主动查询订单执行对象, 需要实现与保镖的交接机制
 */
public class PayParamsTarget implements Target
        , UploadOrderControl.OnUpdateOrderResultListener, UnknowOrderControl.OnUnknowOrderResultListener {

    /**
     * Returned as the proposer; it must equal Bodyguard's proposer, or the target is dropped
     * instead of checked.
     */
    private String applicant;
    private PayParams params;
    /**
     * Set on every doProtect call; a result that arrives before the first call is ignored.
     */
    private OnProtectListener protectListener = null;
    private Regulation regulation = null;
    /**
     * When true, success means only that the HTTP request succeeded. When false, it means the
     * server's own result.
     */
    private boolean isFile = false;
    private int orderState = 0;

    public PayParamsTarget(PayParams params, boolean isFile, int orderState, String applicant) {
        this.params = params;
        this.applicant = applicant;
        this.isFile = isFile;
        this.orderState = orderState;
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public PayParamsTarget setRegulation(Regulation regulation) {
        this.regulation = regulation;
        return this;
    }

    @Override
    public void onUnknowOrderResult(boolean httpsuccess, boolean success, String message) {
        if (protectListener != null) {
            // The chosen flag is passed as the result: true ends the target's checks, and false
            // puts it back in Bodyguard's queue.
            protectListener.onProtectEnd(this, isFile ? httpsuccess : success);
        }
    }

    @Override
    public void onUpdateOrderResult(boolean httpSuccess, boolean success, String message) {
        if (protectListener != null) {
            protectListener.onProtectEnd(this, isFile ? httpSuccess : success);
        }
    }

    @Override
    public String getProposer() {
        return applicant;
    }

    @Override
    public String getIdCard() {
        // The target id is the order id, so params must be non-null for any Bodyguard lookup.
        return params.getOrderid();
    }

    private static final String TAG = "PayParamsTarget";

    @Override
    public void doProtect(OnProtectListener listener) {

        protectListener = listener;
        if (TextUtils.isEmpty(KPSuperConstants.USER_OPENID)) {
            CLog.d("test_pay", "queryOneOrder->超级SDK未登录, 或者登录类型不对, 停止查询订单");
            // Reporting failure re-queues the target, so checks go on until Bodyguard's count
            // limit.
            listener.onProtectEnd(PayParamsTarget.this, false);
            return;
        }

        int loginType = YSDKSDK.getInstance().getPlatform().val();
        // Only platform values 1 and 2 go on to a query.
        if (!(loginType == 1 || loginType == 2)) {
            CLog.d("test_pay", "queryOneOrder->未登录, 或者登录类型不对, 停止查询订单");
            listener.onProtectEnd(PayParamsTarget.this, false);
            return;
        }
        CLog.d(TAG, "判断当前订单状态:" + toString());
        if (orderState == ExtraParams.ORDER_STATE_HASPAY) {
            UploadOrderControl mUploadOrderControl = new UploadOrderControl(YSDKSDK.getInstance().mContext, PayParamsTarget.this);
            YSDKSDK.getInstance().queryOrder(mUploadOrderControl, loginType, params, isFile);
        } else if (orderState == ExtraParams.ORDER_STATE_UNKNOW) {
            UnknowOrderControl mUnknowOrderControl = new UnknowOrderControl(YSDKSDK.getInstance().mContext, PayParamsTarget.this);
            YSDKSDK.getInstance().queryOrder(mUnknowOrderControl, loginType, params, isFile);
        } else {
            // Any state other than the two constants uses UploadOrderControl with the extra
            // "payerror" argument.
            UploadOrderControl mUploadOrderControl = new UploadOrderControl(YSDKSDK.getInstance().mContext, "payerror", PayParamsTarget.this);
            YSDKSDK.getInstance().queryOrder(mUploadOrderControl, loginType, params, isFile);
        }

    }

    @Override
    public Regulation getRegulation() {
        // With no regulation set, each call returns a new LoginRegulation; it holds no state, so
        // every call gives the same waits.
        return regulation == null ? new LoginRegulation() : regulation;
    }

    @Override
    public String toString() {
        // Used by the log in doProtect; it shows only the order id from params.
        return "PayParamsTarget{" +
                "params=" + params.getOrderid() +
                ", applicant='" + applicant + '\'' +
                ", regulation=" + regulation +
                ", isFile=" + isFile +
                ", orderState=" + orderState +
                '}';
    }
}
