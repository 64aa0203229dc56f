/*
 * Pause and exit prompt for the update download. Exit (the text button, since the close icon is
 * made invisible) removes the system DownloadManager task whose id is stored in "DownLoadSp"
 * preferences. It then pauses the SDK download task and ends the process. Continue reads the
 * status code that the calling dialog stored in DialogManager2. Status 3 reopens the install
 * dialog, and 1 or -1 reopens the start dialog. The pause dialog is then dismissed.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseBlurDialog2;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.utils.download.BaseDownloadOperate;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 下载暂停Dialog
 */
@SuppressLint("ValidFragment")
public class UpdataPauseDialog extends BaseBlurDialog2 implements View.OnClickListener {

    View contentView;
    ImageView kp_close_updata_iv;
    TextView kp_esc_updata_tv;
    TextView kp_continue_updata_tv;

    public UpdataPauseDialog(Context mContext) {
        super(mContext);
    }

    public UpdataPauseDialog() {
    }

    @Override
    public void initListener() {
        super.initListener();
        kp_close_updata_iv.setOnClickListener(this);
        kp_esc_updata_tv.setOnClickListener(this);
        kp_continue_updata_tv.setOnClickListener(this);
    }

    @Override
    public void removeListener() {
        super.removeListener();
        kp_close_updata_iv.setOnClickListener(null);
        kp_esc_updata_tv.setOnClickListener(null);
        kp_continue_updata_tv.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == kp_close_updata_iv.getId() || kp_esc_updata_tv.getId() == id) {
            // The id is stored as a string. The default "-1" means no task was recorded, and a
            // stored value that is not numeric makes Long.valueOf throw.
            long downLoadTaskId = Long.valueOf(mContext.getSharedPreferences("DownLoadSp", Context.MODE_PRIVATE).getString("DownLoadId", "-1"));
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downLoadTaskId != -1) {
                downloadManager.remove(downLoadTaskId);
            }
            BaseDownloadOperate.pauseDownloadTask(mContext, DialogManager2.getInstance().getDownloadInfo());
            // Ends the process only after both download tasks have been cleaned up, so the app
            // exits without an active download.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (kp_continue_updata_tv.getId() == id) {
            // Example: the loading dialog sets status 2, which matches no case, so continue only
            // dismisses this dialog and opens no other one.
            switch (DialogManager2.getInstance().getDownloadStatus()) {
                case 3:
                    DialogManager2.getInstance().showInstallDialog(mContext);
                    break;
                case -1:
                case 1:
                    DialogManager2.getInstance().showStartDialog(mContext);
                    break;
            }
            DialogManager2.getInstance().dismissPauseDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_update_both");

        kp_close_updata_iv = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_close_updata_iv");
        kp_esc_updata_tv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_esc_updata_tv");
        kp_continue_updata_tv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_continue_updata_tv");
        // INVISIBLE keeps the icon's layout space, but the icon cannot be tapped, so only the esc
        // text takes the exit path.
        kp_close_updata_iv.setVisibility(View.INVISIBLE);
        return contentView;
    }
}
