/*
 * Lets the user install a downloaded update package, open the download URL in a browser, or close
 * and move to the pause dialog. Tapping install hashes the saved file on a worker thread and posts
 * the MD5 to handler. handler compares it with the identification held in DialogManager2's
 * download info. On a match it calls InstallHelper.install; on a mismatch or error it deletes the
 * file, shows a toast, reopens the start dialog and dismisses this one. The runing flag is set
 * while a check is in flight so repeated taps only show a "checking" toast.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.base.BaseBlurDialog2;
import com.beltato.supersdk.install.InstallHelper;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.utils.MD5Util;
import com.beltato.supersdk.utils.PackageUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.io.File;

/**
 * 确认更新Dialog
 */
@SuppressLint("ValidFragment")
public class UpdataInstallDialog extends BaseBlurDialog2 implements View.OnClickListener {

    View contentView;
    TextView kp_up_step_install_tv;

    ImageView kp_close_install_iv;

    View btnBrowser;

    public UpdataInstallDialog() {
    }

    public UpdataInstallDialog(Context context) {
        super(context);
    }

    @Override
    public void initListener() {
        super.initListener();
        kp_up_step_install_tv.setOnClickListener(this);
        kp_close_install_iv.setOnClickListener(this);
        btnBrowser.setOnClickListener(this);
    }

    @Override
    public void removeListener() {
        super.removeListener();
        kp_up_step_install_tv.setOnClickListener(null);
        kp_close_install_iv.setOnClickListener(null);
        btnBrowser.setOnClickListener(null);
    }

    /**
     * Returns false at once, because the real result arrives later through handler. If the thread
     * cannot even be started, it falls back to a plain install of the file and then ends the
     * process.
     */
    private boolean fileMd5Check(final String filepath) {
        runing = true;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(filepath);
                        Message msg = new Message();
                        msg.obj = MD5Util.getFileMd5(file);
                        handler.sendMessage(msg);
                    } catch (Exception e1) {
                        // The empty Message has a null obj, so handler's msg.obj.toString() throws
                        // and its catch branch deletes the file and goes back to the start dialog.
                        runing = false;
                        e1.printStackTrace();
                        handler.sendMessage(new Message());
                    }
                }
            }).start();
        } catch (Exception e) {
            runing = false;
            e.printStackTrace();
            com.beltato.supersdk.utils.LogUtil.e(e.getMessage());
            PackageUtil.installApplicationNormal(mContext, filepath);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return false;
    }

    /**
     * Built with the Callback constructor, the handler binds to the Looper of the thread that
     * constructs the dialog, so the UI work in handleMessage runs there and not on the hashing
     * thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            InstallHelper installHelper = InstallHelper.getInstance();
            installHelper.setActivity(mContext);
            installHelper.setFilepath(filepath);
            try {
                String Md5 = DialogManager2.getInstance().getDownloadInfo().getIdentification();
                LogUtil.d("UpdataInstallDialog", "文件计算MD5：" + msg.obj.toString().toUpperCase());
                LogUtil.d("UpdataInstallDialog", "后台配置MD5：" + Md5.toUpperCase());
                // Both sides are upper-cased, so "ab12" and "AB12" count as equal. A null
                // identification throws and takes the catch path.
                if (msg.obj.toString().toUpperCase().equals(Md5.toUpperCase())) {
                    installHelper.install();
                } else {
                    File file = new File(filepath);
                    if (file.exists()) {
                        file.delete();
                    }
                    ToastUtil.showToast("" + ReflectResource.getInstance(mContext).getString("super_file_error"), mContext);
                    DialogManager2.getInstance().showStartDialog(mContext);
                    DialogManager2.getInstance().dismissInstallDialog();
                }
                // Cleared on success and on mismatch, so a later tap can start a new check.
                runing = false;
            } catch (Exception e) {
                runing = false;
                e.printStackTrace();
                com.beltato.supersdk.utils.LogUtil.e(e.getMessage());
                new File(filepath).delete();
                ToastUtil.showToast("" + ReflectResource.getInstance(mContext).getString("super_file_error"), mContext);
                DialogManager2.getInstance().showStartDialog(mContext);
                DialogManager2.getInstance().dismissInstallDialog();
            }
            return false;
        }
    });
    /**
     * Evaluated once, during construction, by plain string concatenation, so saveDir must already
     * end with a separator. handler reads it only when a message arrives, after construction has
     * finished.
     */
    String filepath = DialogManager2.getInstance().getDownloadInfo().getSaveDir() + DialogManager2.getInstance().getDownloadInfo().getSaveName();
    private boolean runing = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == kp_up_step_install_tv.getId()) {
            DialogManager2.getInstance().getDownloadInfo().getIdentification();
            if (!TextUtils.isEmpty(filepath)) {
                // While a check runs, further taps only toast and do not start a second hashing
                // thread.
                if (runing) {
                    ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("super_file_checking"), mContext);
                } else {
                    fileMd5Check(filepath);
                }
            }
        } else if (v.getId() == kp_close_install_iv.getId()) {
            // Status 3 is what the pause dialog's continue button maps back to this install
            // dialog.
            DialogManager2.getInstance().setDownloadStatus(3);
            DialogManager2.getInstance().showPauseDialog(mContext);
            customDismiss();
        } else if (v.getId() == btnBrowser.getId()) {
            // A bad URL or a missing browser activity throws here. The exception is printed and
            // the dialog stays as it is.
            try {
                Uri uri = Uri.parse(DialogManager2.getInstance().getDownloadInfo().getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty on purpose here: a cancel triggers no change in the download flow.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_update_install");

        kp_up_step_install_tv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_up_step_install_tv");
        kp_close_install_iv = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_close_install_iv");

        // The browser button is looked up by its layout name and is used here as the "open in
        // browser" action.
        btnBrowser = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_forget_pwd_bt");
        return contentView;
    }
}
