/*
 * Offers the download of an app described by APKResultInfo and reports the user's choice to
 * OnChoseListener. showDownloadDialog either shows the dialog or, when autoDownLoad is false,
 * reports a yes choice at once without any UI. When shown, initViews records a display stat and
 * finds the widgets. initData then fills in the title, name, icon and one dot-marked line per
 * description entry. OK dismisses, records a download stat and reports true; cancel and back only
 * dismiss, so the listener never receives false from this class.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.model.response.APKResultInfo;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.zalrezo.pay.util.UserStatsParams;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *
 * 下载FLB应用弹窗
 */
@SuppressLint("ValidFragment")
public class DownloadFlbDialog extends BaseBlurDialog implements DialogInterface.OnKeyListener {
    /**
     * May be null, in which case initData leaves the layout's default content as it is.
     */
    private APKResultInfo appInfo;

    private View contentView;//xml视图
    private TextView tvTitle; // 标题
    private TextView appNameView;//应用名称
    private ImageView appIconView; // logo
    private LinearLayout descContainer; // 功能描述
    public OnChoseListener choseListener;

    @SuppressLint("ValidFragment")
    public DownloadFlbDialog(Context context,APKResultInfo appInfo, OnChoseListener choseListener) {
        super(context);
        setChoseListener(choseListener);
        this.appInfo = appInfo;
    }

    public void setChoseListener(OnChoseListener choseListener) {
        this.choseListener = choseListener;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initViews();
        initData();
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
        // Recorded each time the view is created, before the layout is even loaded.
        UserStatsParams.getUserStatsParams(mContext).saveUserAct(UserStatsParams.UserAct.DIALOG_FLB_DOWNLOAD);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_float_down_flb");
        descContainer = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_ll_flb_content");
        tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_tv_flb_title");
        appNameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_tv_flb_name");
        appIconView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_iv_flb_icon");
    }

    /**
     * 初始化dialog数据
     */
    private void initData() {
        if (appInfo != null) {
            tvTitle.setText(appInfo.getTilte());
            appNameView.setText(appInfo.getAppname());
            // The icon loads through the shared ImageLoader with the account image options.
            ImageLoader.getInstance().displayImage("" + appInfo.getAppicon(), appIconView, ImageLoaderOptions.getAccountImageOptions(mContext));
            // A null or empty description list keeps whatever the layout container already holds.
            if (appInfo.getDesc() != null && appInfo.getDesc().size() != 0) {
                // Existing children are cleared so only the given descriptions show, one line per
                // entry in list order.
                descContainer.removeAllViews();
                for (String desc : appInfo.getDesc()) {
                    TextView tvDesc=new TextView(mContext);
                    Drawable selected = ReflectResource.getInstance(mContext).getDrawable("kp_icon_dot");
                    // setCompoundDrawables draws a drawable only within the bounds it already has,
                    // so the bounds are set to its minimum size first; without them the dot would
                    // not appear.
                    selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
                    tvDesc.setCompoundDrawables(selected, null, null, null);
                    // 10 pixels between the dot and the text.
                    tvDesc.setCompoundDrawablePadding(10);
                    tvDesc.setTextColor(Color.BLACK);
                    tvDesc.setText("" + desc);
                    descContainer.addView(tvDesc);
                }
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        getDialog().setOnKeyListener(this);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_download_cancel").setOnClickListener(listener);
        View.OnClickListener downloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The download stat is saved after dismiss and before the listener hears true, the
                // same value the no-dialog path sends.
                UserStatsParams.getUserStatsParams(mContext).saveUserAct(UserStatsParams.UserAct.DOWNLOAD_FLB);
                if (choseListener != null) {
                    choseListener.onChose(true);
                }
            }
        };
        ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_download_ok").setOnClickListener(downloadListener);

    }

    @Override
    public void removeListener() {
        super.removeListener();
    }

    /**
     * autoDownLoad为true时展示下载弹窗，否则直接回调选择结果
     */
    public static void showDownloadDialog(Context context, APKResultInfo apkInfo, boolean autoDownLoad, OnChoseListener choseListener) {
        // With autoDownLoad false the caller gets onChose(true) straight away, as if OK had been
        // pressed, and no stat is recorded.
        if (autoDownLoad) {
            DownloadFlbDialog dialog = new DownloadFlbDialog(context, apkInfo,choseListener);
            dialog.customShow();
        }else{
            if (choseListener != null) {
                choseListener.onChose(true);
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back only dismisses, with no callback. Returning false lets default handling continue.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                break;
            default:
                break;
        }
        return false;
    }

    public interface OnChoseListener {
        /**
         * Only ever called with true in this class.
         */
        void onChose(boolean isDownLoadFlb);
    }

}
