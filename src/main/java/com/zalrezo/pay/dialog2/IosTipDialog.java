/*
 * Shows a tip for iOS users: an image loaded from a URL, plus a message. showIosTip creates the
 * dialog, stores imageUrl and tipMessage, and calls customShow. onCreateView then inflates and
 * fills the layout, so both fields must be set before the view is created. The close button and
 * the back key both dismiss.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ios用户提示
 *
 */
@SuppressLint("ValidFragment")
public class IosTipDialog extends BaseBlurDialog implements OnKeyListener {
    private View contentView;
    private ImageView iosCodeImage;
    private TextView tipText;
    private String imageUrl;
    private String tipMessage;

    @SuppressLint("ValidFragment")
    public IosTipDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews is where contentView is assigned, so it must run before initData reads the
        // views and before the view is returned.
        initViews();
        initData();
        return contentView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    protected void initViews() {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_login_ios_tip");
        iosCodeImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_img_ios_code");
        tipText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_tv_ios_tip");
    }

    private void initData() {
        // The image is handed to Universal Image Loader's singleton with the account image
        // options; the text is set straight away.
        ImageLoader.getInstance().displayImage(imageUrl, iosCodeImage, ImageLoaderOptions.getAccountImageOptions(mContext));
        tipText.setText(tipMessage);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Relies on getDialog() and contentView already existing, which onCreateView provides.
        getDialog().setOnKeyListener(this);
        OnClickListener closeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                IosTipDialog.this.dismiss();
            }
        };
        View closeBth = ReflectResource.getInstance(mContext).getWidgetView(
                contentView, "beltato_btn_close");
        closeBth.setOnClickListener(closeListener);
    }

    @Override
    public void removeListener() {
        super.removeListener();
    }

    /**
     * The fields are written before customShow, so initData sees them when the view is built.
     */
    public static void showIosTip(Context context, String imageUrl, String tipMessage) {
        IosTipDialog iosTipDialog = new IosTipDialog(context);
        iosTipDialog.imageUrl = imageUrl;
        iosTipDialog.tipMessage = tipMessage;
        iosTipDialog.customShow();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key code is checked. Returning false lets default handling continue after the
        // dismiss.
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
