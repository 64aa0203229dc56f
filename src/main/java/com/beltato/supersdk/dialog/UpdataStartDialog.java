/*
 * First step of the update flow. It shows the app name and package size and routes to the next
 * dialog. On each resume, querySize reads the server's Content-Length on a worker thread and posts
 * it to handler, which formats the info text. JumpDialog then checks the disk. A ".temp" file
 * beside the target means a partial download, so the Wi-Fi prompt offers to resume it. A complete
 * file goes straight to the install dialog. Confirming the prompt queues the download once
 * connected and switches to the loading dialog. Declining pauses the task.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseBlurDialog2;
import com.beltato.supersdk.download.DownloadStartButton;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.utils.download.BaseDownloadOperate;
import com.beltato.supersdk.utils.download.DownloadInfo;
import com.beltato.supersdk.utils.download.intf.IConnectedCallBack;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 确认更新Dialog
 */
@SuppressLint("ValidFragment")
public class UpdataStartDialog extends BaseBlurDialog2 implements View.OnClickListener {

    View contentView;
    private DownloadStartButton kp_up_step_one_tv;
    private ImageView kp_start_down_close_iv;
    TextView app_info_text_tv;
    View btnBrowser;

    /**
     * Only this constructor makes the dialog non-cancelable. The Context constructor leaves the
     * default.
     */
    public UpdataStartDialog() {
        this.setCancelable(false);
    }

    public UpdataStartDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_update_text");

        kp_up_step_one_tv = (DownloadStartButton) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_up_step_one_tv");
        kp_start_down_close_iv = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_start_down_close_iv");
        app_info_text_tv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "app_info_text_tv");

        // The button gets the shared DownloadInfo, which the Wi-Fi prompt later reads back through
        // getDownloadInfo.
        kp_up_step_one_tv.setDownloadInfo(DialogManager2.getInstance().getDownloadInfo());

        btnBrowser = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_forget_pwd_bt");
        return contentView;
    }

    /**
     * Both run on every resume, so coming back to this dialog re-reads the size and re-checks the
     * files on disk.
     */
    @Override
    public void onResume() {
        super.onResume();
        querySize();
        JumpDialog();
    }

    private void querySize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(DialogManager2.getInstance().getDownloadInfo().getUrl());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(15000);
                    // getContentLength opens the connection and returns -1 when the length is
                    // unknown. Integer division later turns that into 0 MB.
                    int totalSize = conn.getContentLength();
                    conn.disconnect();
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = totalSize;
                    handler.sendMessage(msg);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (app_info_text_tv != null) {
                try {
                    // Size is shown in whole megabytes, truncated. For example, 5,767,168 bytes /
                    // 1,048,576 = 5.5, which shows as 5. If formatting throws, the raw template
                    // string is shown instead.
                    String information = String.format(ReflectResource.getInstance(mContext).getString("super_update_apkinfo"), DialogManager2.getInstance().getDownloadInfo().getGameName(), msg.arg1 / (1024 * 1024));
                    app_info_text_tv.setText(information);
                } catch (Exception e) {
                    app_info_text_tv.setText(ReflectResource.getInstance(mContext).getString("super_update_apkinfo"));
                }
            }
        }
    };

    private void JumpDialog() {
        DownloadInfo downloadInfo = DialogManager2.getInstance().getDownloadInfo();
        File file = new File(downloadInfo.getSaveDir(), downloadInfo.getSaveName());
        String filePath = file.getAbsolutePath();
        // The partial file is the full path plus ".temp", e.g. /dir/game.apk.temp.
        File tempFile = new File(filePath + UpdataStartDialog.POSTFIX_FILE_NAME);
        // The temp file is checked first, so when both files exist the resume prompt wins over
        // installing.
        if (tempFile.exists()) {
            shouNoWifiTipsDialog();
        } else if (file.exists()) {
            DialogManager2.getInstance().showInstallDialog(mContext);
            DialogManager2.getInstance().dismissStartDialog();
        }
    }

    public static final String POSTFIX_FILE_NAME = ".temp";

    private void shouNoWifiTipsDialog() {
        WifiDownloadDialog.show(mContext, new WifiDownloadDialog.OnWifiDownloadListener() {
            @Override
            public void onChose(boolean isConfirm) {
                if (isConfirm) {
                    // The task is added only inside doTask, after connectThenRun calls back. The
                    // loading dialog is shown right away, without waiting for that callback.
                    BaseDownloadOperate.connectThenRun(mContext, kp_up_step_one_tv.getDownloadInfo(), new IConnectedCallBack() {
                        @Override
                        public void doTask() {
                            BaseDownloadOperate.addNewDownloadTask(mContext, kp_up_step_one_tv.getDownloadInfo());
                        }
                    });
                    DialogManager2.getInstance().showLoadingDialog(mContext);
                    DialogManager2.getInstance().dismissStartDialog();
                } else {
                    BaseDownloadOperate.pauseDownloadTask(mContext, kp_up_step_one_tv.getDownloadInfo());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == kp_up_step_one_tv.getId()) {
            // Unlike JumpDialog, this branch does not check for a ".temp" file, and it opens the
            // install dialog without dismissing this one.
            File file = new File(DialogManager2.getInstance().getDownloadInfo().getSaveDir(), DialogManager2.getInstance().getDownloadInfo().getSaveName());
            if (file.exists()) {
                DialogManager2.getInstance().showInstallDialog(mContext);
            } else {
                shouNoWifiTipsDialog();
            }
        } else if (id == kp_start_down_close_iv.getId()) {
            // Status 1 makes the pause dialog's continue button reopen this start dialog.
            DialogManager2.getInstance().setDownloadStatus(1);
            DialogManager2.getInstance().showPauseDialog(mContext);
            DialogManager2.getInstance().dismissStartDialog();
        } else if (id == btnBrowser.getId()) {
            try {
                Uri uri = Uri.parse(DialogManager2.getInstance().getDownloadInfo().getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        kp_up_step_one_tv.setOnClickListener(this);
        kp_start_down_close_iv.setOnClickListener(this);
        btnBrowser.setOnClickListener(this);
    }

    @Override
    public void removeListener() {
        super.removeListener();
        kp_up_step_one_tv.setOnClickListener(null);
        kp_start_down_close_iv.setOnClickListener(null);
        btnBrowser.setOnClickListener(null);
    }
}
