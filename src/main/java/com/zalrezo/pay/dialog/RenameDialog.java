/*
 * Shows a dialog where the user types a new username and sends it as a rename request. On confirm,
 * CheckUtil vets the text locally. Only a name that passes is sent through AccountRequester. The
 * result arrives later through a RenameCallBack that onCreate registers with CallbackRegistry
 * before any click is possible. Success swaps this dialog for a NewLoginSuccessDialog carrying the
 * new name, and failure stays open with a toast.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.base.BaseNothingDialog;
import com.zalrezo.pay.callback.RenameCallBack;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.util.CheckUtil;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * Class Description: 修改用户名dialog
 */
public class RenameDialog extends BaseNothingDialog implements
        android.view.View.OnClickListener {

    private View contentView;
    private EditText usernameEdit;
    private View confirmButton;

    public RenameDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_login_new");
        setContentView(contentView);
        initView();
        initListener();
    }

    private void initView() {
        usernameEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_login_username");
        confirmButton = ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_login_new");
    }

    private void initListener() {
        // Registered in onCreate, before the confirm listener is attached, so any rename request
        // this dialog sends already has a handler for its result.
        CallbackRegistry.getInstance().setRenameCallBack(new RenameCallBack() {
            @Override
            public void onRenameSuccess(String newName) {
                RenameDialog.this.dismiss();
                // The new name from the server result, not the typed text, is passed on.
                new NewLoginSuccessDialog(mContext).setNewName(newName).show();
            }

            @Override
            public void onRenameFail(String msg) {
                LogUtil.d("csl_rename", "result msg2:" + msg);
                // An empty or null server message falls back to a generic failure text.
                ToastUtil.showToast(TextUtils.isEmpty(msg) ? "操作失败" : msg, mContext);
            }
        });
        confirmButton.setOnClickListener(this);
    }

    private void submitRename() {
        String loginName = usernameEdit.getText().toString();
        // A name that fails the check is never sent. The user sees a resource-loaded hint instead.
        if (CheckUtil.checkUserName(loginName)) {
            AccountRequester.requestRename(mContext, loginName);
        } else {
            ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("kp_login_rename_str"), mContext);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that is not the confirm button closes through DialogManager rather than
        // dismissing this instance directly.
        if (v.getId() == confirmButton.getId()) {
            submitRename();
        } else {
            DialogManager.getInstance().closeBindingHomeDialog();
        }
    }

}
