/*
 * Payment exit confirmation dialog kept as one lazily built shared instance. Callers set the title
 * and OnExitListener through getInstance and then show it. The view is built from the layout, and
 * the title text is replaced only when it is non-empty. Cancel, quit and the back key all close
 * through customDismiss and clear the static instance, so the next getInstance builds a fresh
 * dialog with a fresh title and listener.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 支付退出弹窗
 */
@SuppressLint("ValidFragment")
public class QuickPayDialog extends BaseBlurDialog implements DialogInterface.OnKeyListener {
    private String title = "";
    public OnExitListener exitListener;
    private View contentView;
    private boolean isShow = false;

    /**
     * Cleared on every close path below. While it is set, getInstance returns it and ignores the
     * context passed in.
     */
    private static QuickPayDialog instance = null;

    public static QuickPayDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (QuickPayDialog.class) {
                instance = new QuickPayDialog(context);
            }
        }
        return instance;
    }

    @SuppressLint("ValidFragment")
    public QuickPayDialog(Context context) {
        super(context);
    }

    /**
     * Read only when the view is built, so it must be set before the dialog is shown.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置退出弹窗的回调监听
     */
    public void setExitListener(OnExitListener exitListener) {
        this.exitListener = exitListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initViews();
        return contentView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_pay_quick");
        // An empty or null title leaves the layout's default title text.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_supersdk_quickbox_title");
            tvTitle.setText("" + title);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        getDialog().setOnKeyListener(this);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDismiss();
                // Dropping the instance makes the next getInstance create a new dialog instead of
                // reusing this one.
                instance = null;
            }
        };
        ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_cancel").setOnClickListener(listener);
        View.OnClickListener quitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then calls the listener if one is set; the cancel button never
                // calls it.
                customDismiss();
                if (exitListener != null) {
                    exitListener.onExit();
                }
                instance = null;
            }
        };
        ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_quit").setOnClickListener(quitListener);
    }

    @Override
    public void customShow() {
        // isShow is set here and cleared in dismiss, so it follows customShow and dismiss calls
        // only.
        isShow = true;
        super.customShow();
    }

    @Override
    public void dismiss() {
        isShow = false;
        super.dismiss();
    }

    @Override
    public void removeListener() {
        super.removeListener();
    }

    /**
     * 退出弹窗回调
     */
    public interface OnExitListener {
        public void onExit();
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release of the back key is handled. Returning true consumes it, so the default
        // back handling does not also run.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    customDismiss();
                    instance = null;
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}
