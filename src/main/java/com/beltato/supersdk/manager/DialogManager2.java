/*
 * Keeps one instance of each SDK dialog in a lazily created singleton, so any screen can show or
 * hide them by name. Each show method reuses the cached dialog if there is one. Each dismiss
 * method closes it and drops the reference, so the next show builds a fresh one. A reused update
 * dialog is closed first and then shown again, so only one copy is on screen. Download state is
 * stored here too: the package info, a status code and the pending-install flag. onResume uses
 * that state to bring the install dialog back after the game returns to the foreground.
 */
package com.beltato.supersdk.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.callback.NoticeListener;
import com.beltato.supersdk.netcallback.DeepLoginCallback;
import com.beltato.supersdk.dialog.PreviewphotosDialog;
import com.beltato.supersdk.dialog.UpdataInstallDialog;
import com.beltato.supersdk.dialog.UpdataPauseDialog;
import com.beltato.supersdk.dialog.UpdataStartDialog;
import com.beltato.supersdk.dialog.UpdateLoadingDialog;
import com.beltato.supersdk.dialog.VerifyActivationCodeDialog;
import com.beltato.supersdk.pay.LoadingDialog;
import com.beltato.supersdk.utils.download.DownloadInfo;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * Dialog管理
 *
 */
public class DialogManager2 {
    private LoadingDialog baseDialog;
    private static DialogManager2 instance;
    /**
     * Static, unlike the other dialog fields, and built on the activity passed to
     * showProgressDialog.
     */
    private static ProgressDialog progressDialog;
    private VerifyActivationCodeDialog verifyActivationCodeDialog = null;
    private PreviewphotosDialog previewPhotosDialog;

    private UpdataStartDialog startDialog;
    private UpdataPauseDialog pauseDialog;
    private UpdateLoadingDialog loadingDialog;
    private UpdataInstallDialog installDialog;

    /**
     * Starts at -1. The manager only stores and returns this value and never reads it itself.
     */
    private int downloadStatus = -1;
    private boolean pendingShow = false;// 稍后安装按钮是否已被按下
    private DownloadInfo downloadInfo;// 需要安装的包的信息

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo info) {
        downloadInfo = info;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int status) {
        downloadStatus = status;
    }

    public void setPendingShow(boolean pendingShow) {
        this.pendingShow = pendingShow;
    }

    /**
     * Created on the first call and reused afterwards, so all dialog and download state lives in
     * this one instance.
     */
    public static DialogManager2 getInstance() {
        if (instance == null) {
            instance = new DialogManager2();
        }
        return instance;
    }

    /**
     * 构造方法
     */
    private DialogManager2() {
    }

    /**
     * Call this from the host activity's onResume. The install dialog is shown only when download
     * info is set and pendingShow is true. pendingShow is then cleared, so the dialog appears once
     * per press of the later-install button and not on every resume. Exceptions from showing are
     * printed and swallowed.
     */
    public void onResume(Activity context) {
        Log.i("DialogManagerTest", "onResume");
        try {
            if (getDownloadInfo() != null && pendingShow) {
                DialogManager2.getInstance().showInstallDialog(context);
                pendingShow = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示验证码Dialog
     * @Title: showVerifyActivationCodeDialog
     * @param deepLoginCallback
     * @param imgBase64String
     * @void
     */
    public void showVerifyActivationCodeDialog(Context context, DeepLoginCallback deepLoginCallback, String imgBase64String) {

        // The dialog is built only once, with the first callback and image. Later calls reuse it
        // and ignore their new arguments until dismissVerifyActivationCodeDialog clears the field.
        if (verifyActivationCodeDialog == null) {
            verifyActivationCodeDialog = new VerifyActivationCodeDialog(context, deepLoginCallback, imgBase64String);
        }
        verifyActivationCodeDialog.customShow();
    }

    /**
     * 隐藏验证码dialog
     * @void
     */
    public void dismissVerifyActivationCodeDialog() {
        if (verifyActivationCodeDialog != null) {
            verifyActivationCodeDialog.customDismiss();
        }
        // Cleared even when nothing was showing, so the next show always builds a new dialog with
        // fresh arguments.
        verifyActivationCodeDialog = null;
    }

    /**
     * 公共dialog loading
     *
     * @void
     */
    public void dismissBaseDialog() {
        if (baseDialog != null) {
            baseDialog.dismiss();
        }
        baseDialog = null;
    }

    /**
     * 图片预览dialog show
     *
     * @param notice
     */
    public PreviewphotosDialog showPreviewPhotosDialog(Activity activity, NoticeListener notice, String imgBase64String) {
        // A reused dialog is dismissed before it is shown again. Like the verify dialog, it keeps
        // the notice and image it was first built with.
        if (previewPhotosDialog == null || previewPhotosDialog.getOwnerActivity() != activity) {
            previewPhotosDialog = new PreviewphotosDialog(activity, notice, imgBase64String);
            previewPhotosDialog.setOwnerActivity(activity);
        } else {
            previewPhotosDialog.dismiss();
        }
        // Showing on a finishing activity is skipped, but the dialog is still returned to the
        // caller.
        if (!activity.isFinishing()) {
            previewPhotosDialog.show();
        }
        return previewPhotosDialog;
    }

    /**
     * 图片预览dialog 隐藏
     */
    public void dismissPreviewPhotosDialog() {
        if (previewPhotosDialog != null) {
            previewPhotosDialog.dismiss();
        }
        previewPhotosDialog = null;
    }

    /**
     * @public @Title: showProgressDialog
     * @Description: dialog加载
     * @param message 提示信息
     * @return ProgressDialog return type
     */
    public ProgressDialog showProgressDialog(String message, Activity activity) {
        try {

            // Title and message are applied only when the dialog is first built. A later call with
            // a different message keeps the old text until dismissProgressDialog clears the static
            // field.
            if (progressDialog == null) {

                progressDialog = new ProgressDialog(activity);

                progressDialog.setTitle(ReflectResource.getInstance(activity).getString("super_dialog_title"));
                progressDialog.setMessage(message);
            }
            // The isShowing check stops a repeated call from showing the same dialog twice.
            if (!activity.isFinishing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }

        } catch (Exception e) {
            String msg = e == null ? "showProgressDialog Exception" : e.getMessage();
            LogUtil.e("DialogManager", msg);
        }
        // Returns null if building the dialog threw before the field was set.
        return progressDialog;
    }

    /**
     * @public @Title: dismissProgressDialog
     * @return void return type
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = null;
    }


    /**
     * 显示安装dialog
     *
     * @param context
     * @return
     */
    public UpdataInstallDialog showInstallDialog(Context context) {
        // All four update dialogs follow this pattern: create the dialog on the first call,
        // otherwise dismiss the cached one with state loss allowed, then show it again on the
        // given context.
        if (installDialog == null) {
            installDialog = new UpdataInstallDialog();
        } else {
            installDialog.dismissAllowingStateLoss();
        }

        installDialog.dialogFragmentShow(context);

        return installDialog;
    }


    /**
     * 消失安装dialog
     */
    public void dismissInstallDialog() {
        if (installDialog != null) {
            installDialog.dismissAllowingStateLoss();
        }
        installDialog = null;
    }


    /**
     * 显示下载暂停dialog
     *
     * @param context
     * @return
     */
    public UpdataPauseDialog showPauseDialog(Context context) {
        if (pauseDialog == null) {
            pauseDialog = new UpdataPauseDialog();
        } else {
            pauseDialog.dismissAllowingStateLoss();
        }

        pauseDialog.dialogFragmentShow(context);

        return pauseDialog;
    }


    /**
     * 消失下载暂停dialog
     */
    public void dismissPauseDialog() {
        if (pauseDialog != null) {
            pauseDialog.dismissAllowingStateLoss();
        }
        pauseDialog = null;
    }


    /**
     * 显示Loading dialog
     *
     * @param context
     * @return
     */
    public UpdateLoadingDialog showLoadingDialog(Context context) {
        if (loadingDialog == null) {
            loadingDialog = new UpdateLoadingDialog();
        } else {
            loadingDialog.dismissAllowingStateLoss();
        }

        loadingDialog.dialogFragmentShow(context);
        return loadingDialog;
    }


    /**
     * 消失Loading dialog
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = null;

    }


    /**
     * 显示下载开始 dialog
     *
     * @param context
     * @return
     */
    public UpdataStartDialog showStartDialog(Context context) {
        if (startDialog == null) {
            startDialog = new UpdataStartDialog();
        } else {
            startDialog.dismissAllowingStateLoss();
        }

        startDialog.dialogFragmentShow(context);

        return startDialog;
    }


    /**
     * 消失下载开始 dialog
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void dismissStartDialog() {
        if (startDialog != null) {
            startDialog.dismissAllowingStateLoss();
        }
        startDialog = null;
    }


}
