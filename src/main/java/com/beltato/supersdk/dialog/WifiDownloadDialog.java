/*
 * Asks the user whether to download without Wi-Fi, and reports the answer through
 * OnWifiDownloadListener.onChose. The static show method checks Wi-Fi first. When Wi-Fi is enabled
 * it reports true at once and builds no dialog; otherwise it creates the dialog and calls
 * customShow. onCreateView inflates the layout into contentView, and initListener later wires the
 * two buttons on that same view, so it depends on onCreateView having run. Each button dismisses
 * the dialog before it reports, and the back key only dismisses, with no callback.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltato.supersdk.base.BaseBlurDialog2;
import com.beltato.supersdk.utils.TelephoneUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class WifiDownloadDialog extends BaseBlurDialog2 implements DialogInterface.OnKeyListener{

    @SuppressLint("ValidFragment")
    public WifiDownloadDialog(Context context, OnWifiDownloadListener listener) {
        super(context);
        this.setOnWifiDownloadListener(listener);
    }

    public interface OnWifiDownloadListener{
        void onChose(boolean isOk);
    }

    /**
     * May stay null; both button handlers check it before they report the choice.
     */
    public OnWifiDownloadListener wifiDownloadListener;

    public void setOnWifiDownloadListener(OnWifiDownloadListener listener){
        this.wifiDownloadListener=listener;
    }

    private View contentView;//布局内容



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initViews();
        return contentView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * 初始化界面控件
     */
    protected void initViews() {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_float_down_msg");
    }

    /**
     * 初始化控件的监听
     */
    @Override
    public void initListener() {
        super.initListener();
        // Sends key events to onKey below, so the back key dismisses the dialog.
        getDialog().setOnKeyListener(this);
        View.OnClickListener btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(wifiDownloadListener!=null){
                    wifiDownloadListener.onChose(false);
                }
            }
        };

        // Cancel and OK differ only in the value they report, false here and true below.
        ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_download_cancel").setOnClickListener(btnListener);
        ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_download_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(wifiDownloadListener!=null){
                    wifiDownloadListener.onChose(true);
                }
            }
        });
    }

    @Override
    public void removeListener() {
        super.removeListener();
    }


    /**
     * 已连接WiFi时直接回调确认，否则显示对话框
     */
    public static void show(Context context, OnWifiDownloadListener listener){
        // The listener must be non-null, because this branch calls it without a check.
        if(TelephoneUtil.isWifiEnable(context)){
            listener.onChose(true);
        }else{
            WifiDownloadDialog dialog = new WifiDownloadDialog(context, listener);
            dialog.customShow();
        }
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            dismiss();
            break;
        default:
            break;
        }
        // Returning false leaves the key event unconsumed, so the dialog's own key handling still
        // runs after dismiss.
        return false;
    }

}
