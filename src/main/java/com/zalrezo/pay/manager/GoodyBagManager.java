/*
 * Opens a separate companion app at a given page when it is installed, and otherwise offers to
 * download and install it. jumpToGoodyBag checks cached app info, then fetched info. It either
 * starts the app through open or walks the user through DownloadFlbDialog, an optional
 * DownloadConfirmDialog and downloadApk. downloadApk fetches the file on a background thread and
 * optionally checks its MD5. It reports on the main thread, installing the file unless told to
 * stay silent.
 */
package com.zalrezo.pay.manager;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.ApkInfoCallback;
import com.zalrezo.pay.constants.DownLoadConstants;
import com.zalrezo.pay.dialog2.DownloadConfirmDialog;
import com.zalrezo.pay.dialog2.DownloadFlbDialog;
import com.zalrezo.pay.model.response.APKResultInfo;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.MD5Util;
import com.beltato.supersdk.utils.PackageUtil;
import com.beltato.supersdk.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 福利宝（goody bag）应用：已安装时带着跳转信息打开它，未安装时提示下载安装；
 * 也负责下载APK（可带MD5校验）。
 */
public class GoodyBagManager {

	private static final String TAG = "GoodyBagManager";
	private static final String APK_NAME = "goody_bag.apk";

	private static GoodyBagManager instance;

	/**
	 * 下载结果，按需覆盖
	 */
	public abstract static class ApkDownloadCallback {
		/**
		 * Both methods do nothing by default, so callers override only the outcome they care
		 * about.
		 */
		public void onSuccess(File apkFile) {
		}

		public void onFailed() {
		}
	}

	private GoodyBagManager() {
	}

	public static synchronized GoodyBagManager getInstance() {
		if (instance == null) {
			instance = new GoodyBagManager();
		}
		return instance;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		return PackageUtil.isPackageInstalled(context, packageName);
	}

	/**
	 * 打开福利宝到 jumpInfo 指定的页面（type 为来源：5 礼包，6 代金券）；showDialog 为未安装时是否先弹下载说明
	 */
	public void launch(Context context, boolean showDialog, int type, String jumpInfo) {
		// Always passes direct as false, so a download started from here asks for confirmation
		// first.
		jumpToGoodyBag(context, false, showDialog, type, jumpInfo);
	}

	/**
	 * 打开福利宝；未安装时取应用信息并提示下载（direct 为下载时不弹流量确认）
	 */
	public void jumpToGoodyBag(final Context context, final boolean direct, final boolean showDialog, final int type,
			final String jumpInfo) {
		// Cached info is used without a network call only when its package is installed; otherwise
		// fresh info is requested, which also covers a cached app that is not installed.
		APKResultInfo cached = ApkInfoCallback.getCache().get("2");
		if (cached != null && isPackageInstalled(context, cached.getPackname())) {
			open(context, cached, type, jumpInfo);
			return;
		}
		AccountRequester.requestApkInfo(context, new ApkInfoCallback(context) {
			@Override
			public void onApkInfo(final APKResultInfo info) {
				if (isPackageInstalled(context, info.getPackname())) {
					open(context, info, type, jumpInfo);
					return;
				}
				// showDialog is passed through to the download prompt, and only a positive choice
				// starts the download.
				DownloadFlbDialog.showDownloadDialog(context, info, showDialog, new DownloadFlbDialog.OnChoseListener() {
					@Override
					public void onChose(boolean isDownLoadFlb) {
						if (isDownLoadFlb) {
							download(context, info.getUrl(), info.getMd5(), direct);
						}
					}
				});
			}

			@Override
			public void onGetFail() {
				ToastUtil.showToast("网络加载失败，请稍后重试", context);
			}
		});
	}

	private static void download(final Context context, final String url, final String md5, boolean direct) {
		// Only failures get a toast; success is handled inside downloadApk, which installs because
		// silent is false.
		final ApkDownloadCallback failure = new ApkDownloadCallback() {
			@Override
			public void onFailed() {
				ToastUtil.showToast("下载失败，请稍后重试", context);
			}
		};
		if (direct) {
			downloadApk(context, url, md5, false, failure);
			return;
		}
		DownloadConfirmDialog.show(context, new DownloadConfirmDialog.ChoseListener() {
			@Override
			public void onChose(boolean isSure) {
				if (isSure) {
					ToastUtil.showToast("开始下载", context);
					downloadApk(context, url, md5, false, failure);
				}
			}
		});
	}

	private static void open(Context context, APKResultInfo info, int type, String jumpInfo) {
		Intent intent = new Intent();
		// An activity named by the server wins. Otherwise the package's launcher intent is used.
		// If there is none, the empty intent is started and any ActivityNotFoundException is
		// logged.
		if (!TextUtils.isEmpty(info.getActivity())) {
			intent.setComponent(new ComponentName(info.getPackname(), info.getActivity()));
		} else {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(info.getPackname());
			if (launch != null) {
				intent = launch;
			}
		}
		intent.putExtra("type", type);
		intent.putExtra("jumpinfo", jumpInfo);
		// NEW_TASK is needed because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogUtil.e(TAG, "打开福利宝失败:" + e.getMessage());
		}
	}

	private static void install(Context context, File apkFile) {
		try {
			PackageUtil.installApplicationNormal(context, apkFile.getAbsolutePath());
		} catch (Exception e) {
			LogUtil.e(TAG, "安装失败:" + e.getMessage());
		}
	}

	/**
	 * 在后台下载APK到游戏下载目录（文件名取自地址，福利宝为 goody_bag.apk）；
	 * md5 不为空时校验，不符则删除并算失败；silent 为只下载（预先下好福利宝），否则下完打开安装。结果在主线程回调
	 */
	public static void downloadApk(final Context context, final String url, final String md5, final boolean silent,
			final ApkDownloadCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				// With md5 null and a url ending in /files/app.apk, the file is app.apk. Any
				// non-null md5, even an empty one, uses goody_bag.apk, as does a url with no last
				// segment.
				String name = md5 == null ? Uri.parse(url).getLastPathSegment() : APK_NAME;
				if (TextUtils.isEmpty(name)) {
					name = APK_NAME;
				}
				final File file = new File(DownLoadConstants.getGameDownloadPath(context, name));
				boolean ok = false;
				HttpURLConnection connection = null;
				try {
					File dir = file.getParentFile();
					if (dir != null && !dir.exists()) {
						dir.mkdirs();
					}
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					// Any status other than 200 leaves ok false without an exception, so it is
					// reported as a failure.
					if (connection.getResponseCode() == 200) {
						InputStream in = connection.getInputStream();
						try {
							OutputStream out = new FileOutputStream(file);
							try {
								byte[] buffer = new byte[8192];
								int n;
								while ((n = in.read(buffer)) != -1) {
									out.write(buffer, 0, n);
								}
							} finally {
								out.close();
							}
						} finally {
							in.close();
						}
						// An empty md5 skips the check; a mismatch, compared ignoring case,
						// deletes the downloaded file so it cannot be installed later.
						ok = TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(MD5Util.getFileMd5(file));
						if (!ok) {
							file.delete();
						}
					}
				} catch (Exception e) {
					LogUtil.e(TAG, "下载失败:" + e.getMessage());
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				final boolean success = ok;
				// Results are posted to the main looper, so install and callbacks run on the UI
				// thread; on success, install runs before onSuccess.
				main.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							if (!silent) {
								install(context, file);
							}
							if (callback != null) {
								callback.onSuccess(file);
							}
						} else if (callback != null) {
							callback.onFailed();
						}
					}
				});
			}
		}.start();
	}
}
