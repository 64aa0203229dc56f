/*
 * Shows download progress for the update. The DownloadButton is bound to the shared DownloadInfo.
 * It reports positions through a ProgressBarCallBack, which forwards each one to the progress bar.
 * Each resume asks BaseDownloadOperate to add the download task. The stop icon records status 2
 * and opens the pause dialog, and this dialog is not dismissed.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.beltato.supersdk.base.BaseBlurDialog2;
import com.beltato.supersdk.callback.ProgressBarCallBack;
import com.beltato.supersdk.download.DownloadButton;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.utils.download.BaseDownloadOperate;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class UpdateLoadingDialog extends BaseBlurDialog2 implements View.OnClickListener {

    View contentView;

    DownloadButton kp_download_info_tv;
    ProgressBar kp_download_pb;
    ImageView kp_stop_down_iv;

    public UpdateLoadingDialog(Context mContext) {
        super(mContext);
    }

    public UpdateLoadingDialog() {
    }

    @Override
    public void initListener() {
        super.initListener();
        // Only the stop icon gets a click listener, and removeListener does not clear it.
        kp_stop_down_iv.setOnClickListener(this);
    }

    @Override
    public void removeListener() {
        super.removeListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_update_loading");

        kp_download_info_tv = (DownloadButton) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_download_info_tv");
        kp_download_pb = (ProgressBar) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_download_pb");
        kp_stop_down_iv = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_stop_down_iv");

        kp_download_info_tv.setContext(mContext);

        kp_download_pb = (ProgressBar) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_download_pb");
        kp_download_info_tv.setmProgressBarCallBack(new ProgressBarCallBack() {
            @Override
            public void forward(int position) {
                // The field is read when each progress update arrives, so the callback uses
                // whatever bar the field holds at that moment.
                kp_download_pb.setProgress(position);
            }
        });
        kp_download_info_tv.setDownloadInfo(DialogManager2.getInstance().getDownloadInfo());
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including when the user returns to this dialog after the pause
        // dialog.
        BaseDownloadOperate.addNewDownloadTask(mContext, DialogManager2.getInstance().getDownloadInfo());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == kp_stop_down_iv.getId()) {
            // Status 2 matches no case in the pause dialog's continue switch, so continue there
            // only closes the pause dialog.
            DialogManager2.getInstance().setDownloadStatus(2);
            DialogManager2.getInstance().showPauseDialog(mContext);
        }
    }

}
