package com.beltato.supersdk.utils.download;

import android.content.Context;

import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory.State;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one download over HTTP into "<saveDir>/<saveName>.temp", continuing a temp file already
 * there with a Range request, and renames it to the save name once complete. Pause keeps the temp
 * file; cancel deletes it. DownloadInfo names the worker class; a subclass keeps this constructor.
 */
public class DownloadWorker implements Runnable {

	/** The suffix of a file still being downloaded. */
	public static final String POSTFIX_FILE_NAME = ".temp";
	static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	/** Least time between two progress reports, in ms. */
	private static final long PROGRESS_INTERVAL = 200;

	final Context mContext;
	final DownloadInfo mInfo;
	private volatile boolean mPaused;
	private volatile boolean mCanceled;

	public DownloadWorker(Context context, DownloadInfo info) {
		mContext = context;
		mInfo = info;
	}

	static File tempFile(DownloadInfo info) {
		return new File(new File(info.getSaveDir(), info.getSaveName()).getPath() + POSTFIX_FILE_NAME);
	}

	/** Takes effect when the current read returns (at the latest after the read timeout). */
	public void pause() {
		mPaused = true;
	}

	public void cancel() {
		mCanceled = true;
	}

	boolean isStopping() {
		return mPaused || mCanceled;
	}

	@Override
	public void run() {
		File file = new File(mInfo.getSaveDir(), mInfo.getSaveName());
		File temp = tempFile(mInfo);
		long done = temp.length();
		long total = 0;
		State end;
		boolean complete = false;
		HttpURLConnection conn = null;
		try {
			if (!isStopping()) {
				BaseDownloadOperate.onWorkerState(this, State.CONNECT, done, total);
				file.getParentFile().mkdirs();
				conn = (HttpURLConnection) new URL(mInfo.getUrl()).openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					done = 0; // the server sends the whole file
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					if (code == 416) {
						temp.delete(); // the saved part does not fit the file: start again next time
					}
					throw new IOException("HTTP " + code);
				}
				long length = conn.getContentLength();
				total = length < 0 ? 0 : done + length;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(temp, done > 0);
				try {
					BaseDownloadOperate.onWorkerState(this, State.DOWNLOADING, done, total);
					byte[] buffer = new byte[8192];
					long reported = System.currentTimeMillis();
					int n = 0;
					while (!isStopping() && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						if (System.currentTimeMillis() - reported >= PROGRESS_INTERVAL) {
							reported = System.currentTimeMillis();
							BaseDownloadOperate.onWorkerState(this, State.DOWNLOADING, done, total);
						}
					}
					complete = n == -1;
				} finally {
					out.close();
					in.close();
				}
				if (complete && total > 0 && done != total) {
					throw new IOException("got " + done + " of " + total + " bytes");
				}
			}
			end = complete && !mCanceled ? State.DOWNLOADED : null;
			if (end == State.DOWNLOADED) {
				file.delete();
				if (!temp.renameTo(file)) {
					throw new IOException("rename " + temp);
				}
				total = done;
			}
		} catch (IOException e) {
			end = isStopping() ? null : State.FAILED;
			LogUtil.e("DownloadWorker", mInfo.getUrl() + ": " + e);
		} catch (Exception e) {
			end = isStopping() ? null : State.NONE;
			LogUtil.e("DownloadWorker", mInfo.getUrl() + ": " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (end == null) {
			if (mCanceled) {
				temp.delete();
				end = State.NEW;
			} else {
				end = State.PAUSED;
			}
			done = temp.length();
		}
		BaseDownloadOperate.onWorkerState(this, end, done, total);
	}
}
