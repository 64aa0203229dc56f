package com.beltato.supersdk.utils.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory.State;
import com.beltato.supersdk.utils.download.intf.IConnectedCallBack;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts, pauses and cancels downloads (call on the main thread). Workers run one at a time on a
 * background thread; every state change is made on the main thread and broadcast locally under
 * ACTION_DOWNLOAD_STATE with the download's identification, which the display helpers hear.
 */
public class BaseDownloadOperate {

	public static final String ACTION_DOWNLOAD_STATE = "com.beltato.supersdk.download.STATE";
	public static final String EXTRA_IDENTIFICATION = "identification";
	private static final String TAG = "BaseDownloadOperate";

	/** Every download the engine has been given, by identification. */
	private static final Map<String, DownloadInfo> sInfos = new HashMap<String, DownloadInfo>();
	/** The worker of each download that is waiting or under way. */
	private static final Map<String, DownloadWorker> sWorkers = new HashMap<String, DownloadWorker>();
	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

	public static DownloadInfo getDownloadInfo(String identification) {
		return sInfos.get(identification);
	}

	/** Queues the download, or does nothing while it is waiting, under way, or complete on disk. */
	public static void addNewDownloadTask(Context context, DownloadInfo info) {
		if (info == null || sWorkers.containsKey(info.getIdentification())
				|| info.getState().getState() == State.DOWNLOADED && new File(info.getSaveDir(), info.getSaveName()).exists()) {
			return;
		}
		sInfos.put(info.getIdentification(), info);
		DownloadWorker worker;
		try {
			worker = info.getDownloadWorkerClassName().getConstructor(Context.class, DownloadInfo.class)
					.newInstance(context.getApplicationContext(), info);
		} catch (Exception e) {
			LogUtil.e(TAG, "no worker: " + e);
			change(context, info, State.NONE);
			return;
		}
		sWorkers.put(info.getIdentification(), worker);
		change(context, info, State.WAIT);
		sExecutor.execute(worker);
	}

	/** Reaches the download's URL on a background thread, then runs callBack; the download fails if it can't. */
	public static void connectThenRun(final Context context, final DownloadInfo info, final IConnectedCallBack callBack) {
		if (info.getState().getState() == State.DOWNLOADED && !new File(info.getSaveDir(), info.getSaveName()).exists()) {
			// the file is gone (the install check deletes a bad one): it is to be downloaded anew
			info.setdSize(0);
			change(context, info, State.NEW);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean connected = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
					conn.setConnectTimeout(DownloadWorker.CONNECT_TIMEOUT);
					conn.setReadTimeout(DownloadWorker.CONNECT_TIMEOUT);
					connected = conn.getResponseCode() < 400;
					conn.disconnect();
				} catch (Exception e) {
					LogUtil.e(TAG, "connect " + info.getUrl() + ": " + e);
				}
				final boolean ok = connected;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							callBack.doTask();
						} else if (!sWorkers.containsKey(info.getIdentification())) {
							sInfos.put(info.getIdentification(), info);
							change(context, info, State.FAILED);
						}
					}
				});
			}
		}).start();
	}

	/** Stops the download and keeps what is saved, so it can continue from there. */
	public static void pauseDownloadTask(Context context, DownloadInfo info) {
		DownloadWorker worker = info == null ? null : sWorkers.get(info.getIdentification());
		if (worker != null) {
			change(context, info, State.PAUSING);
			worker.pause();
		}
	}

	/** Stops the download and drops what is saved. */
	public static void cancelDownloadTask(Context context, DownloadInfo info) {
		DownloadWorker worker = info == null ? null : sWorkers.get(info.getIdentification());
		if (worker != null) {
			change(context, info, State.CANCELING);
			worker.cancel();
		} else if (info != null) {
			DownloadWorker.tempFile(info).delete();
			info.setdSize(0);
			change(context, info, State.NEW);
		}
	}

	/** From a worker's thread: the new state and sizes, applied on the main thread. */
	static void onWorkerState(final DownloadWorker worker, final State state, final long dSize, final long fSize) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				DownloadInfo info = worker.mInfo;
				boolean current = sWorkers.get(info.getIdentification()) == worker;
				boolean end = state != State.CONNECT && state != State.DOWNLOADING;
				if (end && current) {
					sWorkers.remove(info.getIdentification());
				}
				info.setdSize(dSize);
				info.setfSize(fSize);
				// progress that arrives after pause or cancel keeps the pausing/canceling state
				change(worker.mContext, info, end || !worker.isStopping() ? state : info.getState().getState());
			}
		});
	}

	private static void change(Context context, DownloadInfo info, State state) {
		info.setState(state);
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent(ACTION_DOWNLOAD_STATE).putExtra(EXTRA_IDENTIFICATION, info.getIdentification()));
	}
}
