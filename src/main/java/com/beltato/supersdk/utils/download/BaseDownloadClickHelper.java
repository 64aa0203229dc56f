package com.beltato.supersdk.utils.download;

import android.view.View;

import com.beltato.supersdk.utils.download.intf.IDownloadView;

/** What a click on a download view does, chosen by DownloadInfo.onClick from the download's state. */
public abstract class BaseDownloadClickHelper<T extends DownloadInfo> {

	protected final IDownloadView<T> mView;
	protected T mInfo;

	public BaseDownloadClickHelper(IDownloadView<T> view) {
		mView = view;
	}

	public void setDownloadInfo(T info) {
		mInfo = info;
	}

	/** Starts the download, or continues it from what is already saved. */
	public void onStartClick() {
		BaseDownloadOperate.addNewDownloadTask(((View) mView).getContext(), mInfo);
	}

	public void onPauseClick() {
		mView.pause();
	}

	/** A click once the file is complete. */
	public abstract void onDownloadedClick();
}
