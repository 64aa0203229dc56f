/*
 * Exit confirmation dialog that may replace its default exit view with an advert carousel.
 * initViews builds the layout and asks for adverts. When the callback returns images, it hides the
 * default view and shows the carousel, and tapping an item opens the matching web link and
 * dismisses. initListener wires cancel and close to a plain dismiss, and the exit button to
 * dismiss, release of BeltatoMainPay and then the ExitCallBack. showExitDialog builds a new instance
 * on every call and shows it.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.callback.ExitCallBack;
import com.zalrezo.pay.main.BeltatoMainPay;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.AdvertCallback;
import com.beltato.supersdk.utils.CLog;
import com.zalrezo.pay.widget.carousel.CarouselView;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.List;

/**
 *
 * 退出弹窗
 *
 */
@SuppressLint("ValidFragment")
public class ExitDialog extends BaseBlurDialog implements DialogInterface.OnKeyListener {
    private View contentView;
    private View exitView;
    private CarouselView cvList;
    /**
     * May be null; the exit button checks before calling it.
     */
    public ExitCallBack exitCallBack;

    public void setExitCallBack(ExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
    }

    @SuppressLint("ValidFragment")
    public ExitDialog(Context context,ExitCallBack exitCallBack) {
        super(context);
        setExitCallBack(exitCallBack);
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
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_game_quick");
        cvList = (CarouselView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "cv_list");
        exitView = ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_tv_exit");
        // The request is sent every time the view is built. Until it returns, or if it returns
        // nothing, the default exit view stays visible.
        AccountRequester.requestAdvert(mContext, "1", new AdvertCallback(mContext) {
            @Override
            public void onResult(final List<String> data, final List<String> webs) {
                CLog.d("advert",data+";"+webs);
                // A null or empty image list leaves the default exit view in place and the
                // carousel untouched.
                if(data!=null&&data.size()!=0){
                	exitView.setVisibility(View.GONE);
                    cvList.setVisibility(View.VISIBLE);
                    cvList.setData(data);
                    cvList.setOnItemClickListener(new CarouselView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // position is used to index webs, so webs must have at least as many
                            // entries as data, in the same order.
                            DialogManager.getInstance().showAdvertWebDialog(ExitDialog.this.mContext,webs.get(position), "");
                            // The dialog closes once the advert page has been asked for.
                            ExitDialog.this.dismiss();
                        }
                    });
                }
            }
        });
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
        ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_cancel").setOnClickListener(listener);
        ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_close").setOnClickListener(listener);
        View.OnClickListener exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses, releases BeltatoMainPay, and only then tells the caller the exit
                // succeeded, so the callback runs after the release.
                dismiss();
                BeltatoMainPay.release();
                if(exitCallBack!=null){
                	exitCallBack.onExitSueecss();
                }
            }
        };
        ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_exit").setOnClickListener(exitListener);
    }

    @Override
    public void removeListener() {
        super.removeListener();
    }

    /**
     * 展示退出弹窗
     */
    public static void showExitDialog(Context context,ExitCallBack callBack) {
        ExitDialog dialog = new ExitDialog(context,callBack);
        dialog.customShow();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back closes the dialog. Returning false leaves the key unconsumed, so default handling
        // still runs.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                break;
            default:
                break;
        }
        return false;
    }
}
