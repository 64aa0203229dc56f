/*
 * Subclasses supply one display method per download state plus the info accessors, while this base
 * class only manages a local broadcast receiver. registerDownloadReceiver and
 * unregisterDownloadReceiver are meant to be called as a pair, because the receiver is registered
 * with the LocalBroadcastManager of the view's context and kept in mReceiver until it is removed.
 */
package com.beltato.supersdk.utils.download.abst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.beltato.supersdk.utils.download.BaseDownloadOperate;
import com.beltato.supersdk.utils.download.DownloadInfo;
import com.beltato.supersdk.utils.download.intf.IDownloadView;

/**
 * Shows each state of a download on its view. While registered, it hears the engine's state
 * broadcasts and hands a changed download that concerns the view back to the view, which displays it.
 */
public abstract class ADownloadDisplayHelper<T extends DownloadInfo> {

	protected final IDownloadView<T> mView;
	/**
	 * Null while unregistered; it also guards against registering a second receiver.
	 */
	private BroadcastReceiver mReceiver;

	public ADownloadDisplayHelper(IDownloadView<T> view) {
		mView = view;
	}

	public abstract void onDownloadNewDisplay();

	public abstract void onDownloadWaitDisplay();

	public abstract void onDownloadingDisplay();

	public abstract void onDownloadPausingDisplay();

	public abstract void onDownloadPausedDisplay();

	public abstract void onDownloadCancelingDisplay();

	public abstract void onDownloadFailedDisplay();

	public abstract void onDownloadedDisplay();

	public abstract void onDownloadNoneDisplay();

	public abstract void onDownloadConnectDisplay();

	public abstract void setDownloadInfo(T info);

	public abstract T getDownloadInfo();

	public void registerDownloadReceiver() {
		if (mReceiver != null) {
			return;
		}
		// Each broadcast carries only the download's identification, so the current info is looked
		// up again in BaseDownloadOperate. It is dropped when the view holds no info yet or when
		// checkDownloadState rejects it.
		mReceiver = new BroadcastReceiver() {
			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Context context, Intent intent) {
				DownloadInfo info = BaseDownloadOperate.getDownloadInfo(
						intent.getStringExtra(BaseDownloadOperate.EXTRA_IDENTIFICATION));
				if (info != null && mView.getDownloadInfo() != null && mView.checkDownloadState((T) info)) {
					mView.setDownloadInfo((T) info);
				}
			}
		};
		// The view is cast to View to reach a Context, so mView must be an Android View; any other
		// implementation fails here with ClassCastException.
		LocalBroadcastManager.getInstance(((View) mView).getContext())
				.registerReceiver(mReceiver, new IntentFilter(BaseDownloadOperate.ACTION_DOWNLOAD_STATE));
	}

	public void unregisterDownloadReceiver() {
		if (mReceiver != null) {
			LocalBroadcastManager.getInstance(((View) mView).getContext()).unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
