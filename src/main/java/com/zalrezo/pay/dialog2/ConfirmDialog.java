/*
 * Asks the user to confirm or cancel and reports the answer to an optional ChoiceListener.
 * onCreateView loads the layout, finds both buttons and attaches this object as the dialog's key
 * listener. initListener gives each button a handler that reports its choice and then dismisses
 * the dialog. onStart stretches the window to fill the screen.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class ConfirmDialog extends BaseBlurDialog implements DialogInterface.OnKeyListener {

    private View contentView;
    /**
     * Optional. When it is null the buttons still dismiss the dialog but report nothing, so it
     * must be set before the user can tap.
     */
    private ChoiceListener choiceListener;
    private View cancelBtn, commitBtn;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_news_float");
        initViews();
        // Key events from the dialog are sent to onKey below.
        getDialog().setOnKeyListener(this);
        return contentView;
    }

    // 初始化控件及信息
    protected void initViews() {
        cancelBtn = ReflectResource.getInstance(getActivity()).getWidgetView(contentView, "kp_btn_cancel");
        commitBtn = ReflectResource.getInstance(getActivity()).getWidgetView(contentView, "kp_btn_commit");

    }

    @Override
    public void initListener() {
        super.initListener();
        // 用户选择取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel reports false, and the listener runs before dismiss.
                if (choiceListener != null) {
                    choiceListener.onChose(false);
                }
                dismiss();
            }
        });

        // 用户选择确认
        commitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (choiceListener != null) {
                    choiceListener.onChose(true);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            // Sets both dimensions to MATCH_PARENT so the layout covers the whole window; this
            // step is skipped when there is no dialog.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 按返回键
                dismiss();
                break;
        }
        // Returning false leaves every key event to the dialog's default handling.
        return false;
    }

    public interface ChoiceListener {

        /**
         * Receives true for the confirm button and false for cancel.
         */
        void onChose(boolean value);

    }
}
